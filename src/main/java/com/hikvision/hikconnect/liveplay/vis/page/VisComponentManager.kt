/*
 * Builds the component set for the VIS live-play page: construction creates fifteen components,
 * each bound to the owning VisLivePlayFragment, and registers them with the base ComponentManager
 * in a single addComponents call. The fragment creates this manager and passes it to
 * setComponentManager before it installs the layout manager, adapter or play sources, so every
 * component already exists when playback is set up.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import com.hikvision.hikconnect.playui.base.page.ComponentManager
import unnamed.VisCaptureComponent
import unnamed.VisFullScreenComponent
import unnamed.VisLoadingComponent
import unnamed.VisMessageComponent
import unnamed.VisOrientationComponent
import unnamed.VisQualityComponent
import unnamed.VisRecordComponent
import unnamed.VisSceneSwitchComponent
import unnamed.VisSoundComponent
import unnamed.VisStatusComponent
import unnamed.VisTalkComponent
import unnamed.VisTitleBarComponent
import unnamed.VisUnlockComponent
import unnamed.VisWindowModeComponent
import unnamed.VisZoomComponent

class VisComponentManager(val fragment: VisLivePlayFragment) :
    ComponentManager(fragment, null) {
    init {
        // Each component is built with the same fragment instance, so all of them read from and
        // act on one page.
        addComponents(
            VisTitleBarComponent(fragment),
            VisTalkComponent(fragment),
            VisUnlockComponent(fragment),
            VisCaptureComponent(fragment),
            VisRecordComponent(fragment),
            VisSoundComponent(fragment),
            VisQualityComponent(fragment),
            VisWindowModeComponent(fragment),
            VisFullScreenComponent(fragment),
            VisLoadingComponent(fragment),
            VisZoomComponent(fragment),
            VisSceneSwitchComponent(fragment),
            VisStatusComponent(fragment),
            VisMessageComponent(fragment),
            VisOrientationComponent(fragment)
        )
    }

}
