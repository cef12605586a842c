/*
 * Supplies the main live page's adapter, in which every window is a plain PlayView inside a
 * PlayPageController page holder.
 */
package com.hikvision.hikconnect.liveplay.mainlive.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import unnamed.BasePlayAdapter
import unnamed.PlayPageController

/** The main live page's windows: plain PlayViews. */
class MainLivePlayAdapter(context: Context) : BasePlayAdapter(context) {
    /**
     * The view type is ignored, so every row gets the same kind of holder, built on the adapter's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PlayPageController.PageHolder(PlayView(context))
}
