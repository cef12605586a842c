package com.hikvision.hikconnect.playui.base.page

import android.content.res.Configuration
import android.view.View
import unnamed.PlayComponent
import unnamed.PlayController

/**
 * Holds a page's components. Each finds its views as it is added, in container or else in the
 * page's view, and hears of the current window and of configuration changes.
 */
open class ComponentManager(private val fragment: PlayFragment, private val container: View?) {
    private val components = ArrayList<PlayComponent>()

    fun addComponents(vararg added: PlayComponent) {
        components += added
        val root = container ?: fragment.view ?: return
        added.forEach { it.onCreateView(root) }
    }

    fun onWindowChanged(controller: PlayController?) = components.forEach { it.onWindowChanged(controller) }

    fun onConfigurationChanged(newConfig: Configuration) = components.forEach { it.onConfigurationChanged(newConfig) }
}
