/*
 * Maps stored answer codes 0–9 to food choices; of returns null for any other code.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class UserFood(val value: Int) {
    Fish(0),
    Egg(1),
    Chicken(2),
    Mutton(3),
    IdlyDosa(4),
    Drinks(5),
    Soups(6),
    Rice(7),
    Sweets(8),
    NotAnswered(9);

    companion object {
        fun of(value: Int) = values().firstOrNull { it.value == value }
    }
}
