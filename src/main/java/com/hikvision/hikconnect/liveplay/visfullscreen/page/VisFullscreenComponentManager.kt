package com.hikvision.hikconnect.liveplay.visfullscreen.page

import com.hikvision.hikconnect.playui.base.page.ComponentManager

import unnamed.VisSoundComponent
import unnamed.PlayErrorComponent
import unnamed.VisLoadingComponent as PlayLoadingComponent
import unnamed.VisUnlockComponent
import unnamed.VisRecordComponent as PlayRecordComponent
import unnamed.VisCaptureComponent as PlayCaptureComponent
import unnamed.VisZoomComponent as PlayZoomComponent
import unnamed.VisTalkComponent
import unnamed.VisTitleBarComponent

/**
 * Every component is built with this fragment as its host, and all are registered once, when the
 * manager is constructed, as a single fixed set.
 */
class VisFullscreenComponentManager(val fragment: VisFullscreenPlayFragment) : ComponentManager(fragment, null) {
    init {
        addComponents(
            VisTitleBarComponent(fragment),
            VisTalkComponent(fragment),
            VisUnlockComponent(fragment),
            PlayLoadingComponent(fragment),
            PlayCaptureComponent(fragment),
            VisSoundComponent(fragment),
            PlayRecordComponent(fragment),
            PlayZoomComponent(fragment),
            PlayErrorComponent(fragment)
        )
    }
}
