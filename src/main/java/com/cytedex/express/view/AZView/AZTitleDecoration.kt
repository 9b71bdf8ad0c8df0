/*
 * Group headers come from item offsets: getItemOffsets pushes the first row of each group down by
 * itemHeight, and onDraw paints the header into that gap. Both rely on isGroupStart, which
 * compares a row's letter with the previous row's letter. The adapter's list must therefore be
 * sorted by letter for each letter to get a single header.
 */
package com.cytedex.express.view.AZView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the group letter above the first row of each group of an AZBaseAdapter.
 */
class AZTitleDecoration(private val attributes: TitleAttributes) : RecyclerView.ItemDecoration() {

    /**
     * Sizes are in dp and are scaled by the screen density. A null context falls back to a density
     * of 1, which means raw pixels.
     */
    class TitleAttributes(context: Context?) {
        private val density = context?.resources?.displayMetrics?.density ?: 1f
        var itemHeight = (28 * density).toInt()
        var textPadding = (16 * density).toInt()
        var textSize = 14 * density
        var backgroundColor = Color.parseColor("#EEEEEE")
        var textColor = Color.parseColor("#666666")
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun isGroupStart(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter as? AZBaseAdapter<*, *> ?: return false
        return position == 0 || adapter.getSortLetters(position) != adapter.getSortLetters(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows without an adapter position, such as rows being removed, get no header space.
        outRect.set(0, if (position != RecyclerView.NO_POSITION && isGroupStart(parent, position)) attributes.itemHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? AZBaseAdapter<*, *> ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isGroupStart(parent, position)) continue
            // The header band runs from itemHeight above the row's top down to the row's top,
            // inside the list's horizontal padding.
            val top = child.top - attributes.itemHeight
            paint.color = attributes.backgroundColor
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint)
            paint.color = attributes.textColor
            paint.textSize = attributes.textSize
            // The text's baseline is centred by half the spare height: with a 28 dp band and 14 dp
            // text, it sits 7 dp above the row's top.
            c.drawText(adapter.getSortLetters(position), (parent.paddingLeft + attributes.textPadding).toFloat(),
                child.top - (attributes.itemHeight - attributes.textSize) / 2, paint)
        }
    }
}
