package com.cytedex.express.view.AZView

/**
 * A list row with its A-Z group letter ("#" for anything else).
 */
class AZItemEntity<T> {
    var value: T? = null
    /**
     * Rows without a letter fall into "#", which LettersComparator sorts last.
     */
    var sortLetters: String = "#"
    var mIcon: String? = null
    var expressCode: String = ""
}
