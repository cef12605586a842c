/*
 * Hosts the VIS live-play fragment for one device channel. onCreate locks the orientation from
 * Constant.isLandscapeMode, reads the device id and channel number from the intent, copies them
 * into the fragment's arguments and places the fragment in root_layout through a fragment
 * transaction. Orientation changes toggle the window's full-screen flag. An EventBus subscription,
 * registered in onCreate and dropped in onDestroy, closes the screen when its device is deleted.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.routertemp.api.constant.Constant
import com.hikvision.hikconnect.sdk.app.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeviceDeleteEvent

@Route(path = "/liveplay/vislive")
class VisLivePlayActivity : BaseActivity() {

    private var deviceId: String? = null
    private var channelNo: Int = 0
    private var fragment: VisLivePlayFragment? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This reads the activity's current configuration rather than newConfig. Landscape sets
        // FLAG_FULLSCREEN, and portrait clears it by writing 0 under the same mask.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window?.setFlags(
                0, WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation =
            if (!Constant.isLandscapeMode) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

        setContentView(R.layout.vis_live_play_activity)
        EventBus.getDefault().register(this)

        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // A missing channel extra defaults to 1, and the fragment scrolls to channelNo - 1, so the
        // default selects the first camera.
        channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)

        fragment = VisLivePlayFragment().apply {
            arguments = Bundle().apply {
                // A device id extra is required here, because the !! throws in onCreate when it is
                // absent.
                putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", this@VisLivePlayActivity.deviceId!!)
                putInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", this@VisLivePlayActivity.channelNo)
            }
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.root_layout, fragment!!)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDelete(event: DeviceDeleteEvent) {
        // Only the deletion of this screen's own device closes it.
        if (event.deviceId == deviceId) {
            finish()
        }
    }
}
