/*
 * Reserves a gap under every row equal to the drawable's intrinsic height and paints the drawable
 * into that gap. With no drawable set, rows get no offset and nothing is drawn.
 */
package com.cytedex.express

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the drawable below each row of a list (the callers' lists have one column).
 */
class GridItemDecoration(context: Context?, spanCount: Int) : RecyclerView.ItemDecoration() {
    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Drawables without a fixed size report -1 as their height, so the value is clamped to
        // zero.
        outRect.set(0, 0, 0, drawable?.intrinsicHeight?.coerceAtLeast(0) ?: 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            d.setBounds(child.left, top, child.right, top + d.intrinsicHeight.coerceAtLeast(0))
            d.draw(c)
        }
    }
}
