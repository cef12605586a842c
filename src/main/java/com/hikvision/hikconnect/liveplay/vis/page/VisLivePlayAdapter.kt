/*
 * Play-page adapter whose cells are VisPlayView instances wrapped in
 * PlayPageController.PageHolder. Each new view copies the adapter's ratio field, so
 * updateInnerRatio both changes it for future cells and pushes it into the PlayView children
 * already attached, then requests a new layout.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import unnamed.BasePlayAdapter
import unnamed.PlayPageController

class VisLivePlayAdapter(context: Context) : BasePlayAdapter(context) {
    /**
     * 9 / 16f gives 0.5625, because the f makes the division float; integer 9 / 16 would be 0.
     */
    private var ratio = 9 / 16f

    inner class VisPlayView(context: Context) : PlayView(context) {
        init {
            setInnerRatio(ratio)
        }

        override fun updatePlayStatusView() {
            super.updatePlayStatusView()
            // After the base update, the play icon stays visible only in the ENCRYPT and FAILURE
            // states.
            if (playController?.playStatus != PlayStatus.ENCRYPT
                && playController?.playStatus != PlayStatus.FAILURE
            ) {
                playIcon?.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlayPageController.PageHolder(VisPlayView(context))
    }

    fun updateInnerRatio(r: Float) {
        ratio = r
        val childCount = recyclerView?.childCount ?: 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = recyclerView?.getChildAt(i)
                if (view is PlayView) {
                    view.setInnerRatio(ratio)
                }
            }
        }
        recyclerView?.requestLayout()
    }
}
