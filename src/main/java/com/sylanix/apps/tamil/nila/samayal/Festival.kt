/*
 * Maps integer codes 0 to 9 to festival tags, and of scans the constants and returns null for an
 * unmatched code.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class Festival(val value: Int) {
    None(0),
    Diwali(1),
    Pongal(2),
    NavRathiri(3),
    Vinayakar(4),
    Krishnar(5),
    FastingDays(6),
    NewYear(7),
    Birthday(8),
    Common(9);

    companion object {
        fun of(value: Int): Festival? {
            return values().find { it.value == value }
        }
    }
}
