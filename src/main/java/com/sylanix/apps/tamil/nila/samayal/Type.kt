/*
 * Food type keyed by integers 0–3 that picks a diet symbol and a footer image and maps a per-type
 * category number onto one global Category sequence.
 */
package com.sylanix.apps.tamil.nila.samayal

import kotlin.random.Random

enum class Type(val value: Int) {
    Veg(0),
    NonVeg(1),
    Diet(2),
    None(3);

    val drawableResourceId: Int
        get() = if ( isNonVegetarian() ) R.drawable.non_veg_symbol else R.drawable.veg_symbol

    /**
     * A new draw on every read: NonVeg always gets the non-veg footer, and other types pick one of
     * four images, with 0 falling to footer_veg.
     */
    val footerDrawableResourceId: Int
        get() = if ( isNonVegetarian() ) R.drawable.footer_non_veg
        else when (Random.nextInt(0, 4)) {
            1 -> R.drawable.footer_drinks
            2 -> R.drawable.footer_deserts
            3 -> R.drawable.footer_common_recipe
            else -> R.drawable.footer_veg
        }

    // Category ids run on in one sequence: veg 1-18, non-veg 19-24, the rest from 25
    fun getCategory(id: Int): Category = when (value) {
        // For example, Veg 5 maps to 5, NonVeg 3 to 21, and Diet or None 2 to 26; out-of-range ids
        // give Category.None, and !! throws if Category.of finds nothing.
        0 -> if ( 1 > id || 18 < id ) Category.None else Category.of(id)!!
        1 -> if ( 1 > id || 6 < id ) Category.None else Category.of(id + 18)!!
        else -> if ( 1 > id || 17 < id ) Category.None else Category.of(id + 24)!!
    }

    private fun isNonVegetarian() = this == NonVeg

    companion object {
        fun of(value:Int): Type? {
            return values().firstOrNull { it.value == value }
        }
    }
}
