/*
 * Maps numeric codes to article types; no constant holds 10.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class ArticleType(val value: Int) {
    Type1(1),
    Type2(2),
    Type3(3),
    Type4(4),
    Type5(5),
    Type6(6),
    Type7(7),
    Type8(8),
    Type9(9),
    Type11(11),
    Type12(12),
    Type13(13),
    Type14(14);

    companion object {
        /**
         * Searches the constants in order and returns null when no value matches, so of(10) and
         * of(0) both give null.
         */
        fun of(value: Int): ArticleType? {
            return values().find { it.value == value }
        }
    }

}
