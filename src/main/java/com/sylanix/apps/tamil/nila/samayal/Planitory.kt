/*
 * Maps the numeric values 0 to 9 to entries; of returns the matching entry, or null when none
 * matches.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class Planitory(val value: Int) {
    None(0),
    Mon(1),
    Tue(2),
    Wed(3),
    Thu(4),
    Fri(5),
    Sat(6),
    Sun(7),
    Summer(8),
    Winter(9);

    companion object {
        private val values = Planitory.values()
        fun of(value: Int) = values.firstOrNull { it.value == value }
    }
}
