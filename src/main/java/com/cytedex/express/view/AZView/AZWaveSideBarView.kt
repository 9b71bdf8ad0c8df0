/*
 * Splits the view's height evenly among 27 entries, A to Z and then #, and maps a touch's y
 * position to one of them. The listener hears each new letter while the finger moves. The
 * highlight clears when the finger lifts or the gesture is cancelled.
 */
package com.cytedex.express.view.AZView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The A-Z and # index beside a list: touching a letter reports it.
 */
class AZWaveSideBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun interface OnLetterChangeListener {
        fun onLetterChange(letter: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var listener: OnLetterChangeListener? = null
    private var selected = -1

    fun setOnLetterChangeListener(listener: OnLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val itemHeight = height / letters.size.toFloat()
        paint.textSize = itemHeight * 0.7f
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == selected) Color.parseColor("#1E6FE8") else Color.GRAY
            // The baseline sits 80% of the way down each slot. For example, in a 540 px view each
            // slot is 20 px, so B's baseline is at 36 px.
            canvas.drawText(letter, width / 2f, itemHeight * (i + 0.8f), paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches above or below the view clamp to A or #, so dragging past an edge keeps
        // reporting that end letter.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            // A letter is reported only when it changes, so moving within one slot fires once.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (index != selected) {
                selected = index
                listener?.onLetterChange(letters[index])
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selected = -1
                invalidate()
            }
        }
        // Every touch is consumed, so the whole gesture stays with the bar.
        return true
    }
}
