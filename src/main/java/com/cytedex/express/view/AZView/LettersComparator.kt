package com.cytedex.express.view.AZView

/**
 * Orders rows by their group letter, with "#" after Z.
 */
class LettersComparator : Comparator<AZItemEntity<String>> {
    override fun compare(a: AZItemEntity<String>, b: AZItemEntity<String>): Int = when {
        a.sortLetters == b.sortLetters -> 0
        // "#" sorts after every letter, even though it comes before "A" in plain string order.
        a.sortLetters == "#" -> 1
        b.sortLetters == "#" -> -1
        else -> a.sortLetters.compareTo(b.sortLetters)
    }
}
