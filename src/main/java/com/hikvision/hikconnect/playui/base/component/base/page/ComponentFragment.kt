package com.hikvision.hikconnect.playui.base.component.base.page

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.source.PlaySource
import unnamed.PlayComponent
import unnamed.PlayController
import unnamed.PlayPageCallback

/**
 * A page shown inside a play page (its parent fragment) for one play component: it reaches that
 * play page's current window and source, its main handler, and the component's parts.
 */
abstract class ComponentFragment : Fragment() {
    /** The component whose parts this page shows; the play page sets it as it adds the page. */
    var playComponent: PlayComponent? = null

    val playController: PlayController? get() = getTimeBarFragment()?.currentPlayController

    fun currentPlaySource(): PlaySource? = playController?.playSource

    fun mainHandler(): Handler = getTimeBarFragment()!!.uiHandler

    open fun getTimeBarFragment(): PlayFragment? = parentFragment as? PlayFragment

    /** The listener hears when the play page's current source changes. */
    fun bindListener(listener: PlayPageCallback) = getTimeBarFragment()?.addPageCallback(listener)

    abstract fun initComponents()

    /** The page's view exists and its components are set up. */
    abstract fun onComponentViewCreated(view: View, savedInstanceState: Bundle?)

    abstract fun onFinish()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
        onComponentViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        onFinish()
        super.onDestroy()
    }
}
