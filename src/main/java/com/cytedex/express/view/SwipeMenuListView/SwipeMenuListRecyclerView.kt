package com.cytedex.express.view.SwipeMenuListView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose rows can be moved by a long press and a drag while setItemDraggable(true).
 */
class SwipeMenuListRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var draggable = false

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = draggable

        override fun onMove(recyclerView: RecyclerView, from: ViewHolder, to: ViewHolder): Boolean {
            adapter?.notifyItemMoved(from.adapterPosition, to.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {}
    })

    init {
        touchHelper.attachToRecyclerView(this)
    }

    fun setItemDraggable(draggable: Boolean) {
        this.draggable = draggable
    }
}
