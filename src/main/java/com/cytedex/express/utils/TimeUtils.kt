/*
 * Formats Unix times given in seconds, multiplying by 1000 for Date. Each call builds a new
 * SimpleDateFormat, which uses the device's default time zone.
 */
package com.cytedex.express.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date labels for times given in seconds.
 */
object TimeUtils {

    private fun format(pattern: String, seconds: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))

    fun getYMD(seconds: Long): String = format("yyyy-MM-dd", seconds)

    fun getYYMMDD(seconds: Long): String = format("yyyy年MM月dd日", seconds)

    fun getYYMMDDHHMM(seconds: Long): String = format("yyyy-MM-dd HH:mm", seconds)

    fun getYearByTime(seconds: Long): String = format("yyyy", seconds)
}
