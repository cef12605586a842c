/*
 * Sets up the fullscreen live-play page's component manager. The fragment goes to the base
 * ComponentManager with a null second argument, and nine components are registered, each built
 * with that same fragment.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import com.hikvision.hikconnect.playui.base.page.ComponentManager

import unnamed.VisSoundComponent
import unnamed.PlayErrorComponent
import unnamed.VisLoadingComponent
import unnamed.VisUnlockComponent
import unnamed.VisRecordComponent
import unnamed.VisCaptureComponent
import unnamed.VisZoomComponent
import unnamed.VisTalkComponent
import unnamed.VisTitleBarComponent

class VisFullscreenComponentManager(val fragment: VisFullscreenPlayFragment) : ComponentManager(fragment, null) {
    init {
        // Every component is created here, during construction. The fragment creates this manager
        // in onViewCreated, so the components exist only after the fragment's view does.
        addComponents(
            VisTitleBarComponent(fragment),
            VisTalkComponent(fragment),
            VisUnlockComponent(fragment),
            VisLoadingComponent(fragment),
            VisCaptureComponent(fragment),
            VisSoundComponent(fragment),
            VisRecordComponent(fragment),
            VisZoomComponent(fragment),
            PlayErrorComponent(fragment)
        )
    }
}
