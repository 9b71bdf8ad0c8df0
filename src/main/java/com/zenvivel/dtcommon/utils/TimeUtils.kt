package com.zenvivel.dtcommon.utils

import java.util.Calendar

object TimeUtils {
    /** Whether two times in seconds fall on the same local calendar day. */
    fun checkSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = first * 1000 }
        val b = Calendar.getInstance().apply { timeInMillis = second * 1000 }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
