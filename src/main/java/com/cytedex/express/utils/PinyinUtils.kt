package com.cytedex.express.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinyinUtils {
    /**
     * Toneless lower case. A character with several readings takes its first, and one the helper
     * returns null for stays as it is.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** The text in toneless lower-case pinyin; characters that are not Chinese stay as they are. */
    fun getPingYin(text: String): String = text.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
    }.joinToString("")
}
