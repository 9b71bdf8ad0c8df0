package com.cytedex.express.view.AZView

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over rows sorted by group letter.
 */
abstract class AZBaseAdapter<T, VH : RecyclerView.ViewHolder>(dataList: List<AZItemEntity<T>>) : RecyclerView.Adapter<VH>() {
    /**
     * Assigning a new list does not notify the RecyclerView. The caller must do that.
     */
    var mDataList: List<AZItemEntity<T>> = dataList

    override fun getItemCount() = mDataList.size

    fun getSortLetters(position: Int): String = mDataList[position].sortLetters

    /** The first row of the letter's group, or -1. */
    fun getSortLettersFirstPosition(letter: String): Int = mDataList.indexOfFirst { it.sortLetters == letter }
}
