package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import unnamed.BasePlayAdapter

/**
 * The play windows of a page, one PlayView per source. A long press drags a window to another
 * place, unless setCanDragChild(false) turns that off.
 */
open class PlayLayout(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val dragHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.START or ItemTouchHelper.END, 0) {
        override fun onMove(view: RecyclerView, from: ViewHolder, to: ViewHolder): Boolean {
            (adapter as BasePlayAdapter).moveWindow(from.bindingAdapterPosition, to.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(holder: ViewHolder, direction: Int) {}
    })

    init {
        dragHelper.attachToRecyclerView(this)
    }

    fun setCanDragChild(canDrag: Boolean) = dragHelper.attachToRecyclerView(if (canDrag) this else null)
}
