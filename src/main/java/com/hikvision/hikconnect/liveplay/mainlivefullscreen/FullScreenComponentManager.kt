package com.hikvision.hikconnect.liveplay.mainlivefullscreen

import com.hikvision.hikconnect.liveplay.mainlivefullscreen.page.FullScreenLivePlayFragment
import com.hikvision.hikconnect.playui.base.page.ComponentManager
import unnamed.PlayErrorComponent
import unnamed.VisCaptureComponent
import unnamed.VisLoadingComponent
import unnamed.VisRecordComponent
import unnamed.VisSoundComponent
import unnamed.VisZoomComponent

/** The main live full-screen page's components: the general play ones, with sound, capture and record in the bottom bar. */
class FullScreenComponentManager(fragment: FullScreenLivePlayFragment) : ComponentManager(fragment, null) {
    init {
        addComponents(
            VisLoadingComponent(fragment),
            PlayErrorComponent(fragment),
            VisZoomComponent(fragment),
            VisSoundComponent(fragment),
            VisCaptureComponent(fragment),
            VisRecordComponent(fragment)
        )
    }
}
