/*
 * Maps stored integer codes 0 to 3 to cooking skill levels, and of returns null for any other
 * code.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class CookSkill(val value: Int) {
    None(0),
    Novice(1),
    Intermediate(2),
    Expert(3);

    companion object {
        fun of(value: Int): CookSkill? {
            return values().find { it.value == value }
        }
    }
}
