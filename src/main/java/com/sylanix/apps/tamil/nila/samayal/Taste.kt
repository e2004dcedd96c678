/*
 * Seven tastes keyed by stored integers 0–6, all but None mapped to a drawable; of turns a stored
 * value back into a Taste, or null when no entry matches.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class Taste(val value: Int) {
    None(0),
    Sweet(1),
    Sour(2),
    Uvarpu(3),
    Thuvarpu(4),
    Bitter(5),
    Spice(6);

    val drawableResourceId: Int? get() {
        return when(this) {
            None -> null
            Sweet -> R.drawable.sugarcane
            Sour -> R.drawable.tamarind
            Uvarpu -> R.drawable.salt
            Thuvarpu -> R.drawable.nava_palam
            Bitter -> R.drawable.bitter_gourd
            Spice -> R.drawable.red_chilli
        }
    }

    companion object {
        fun of(value:Int): Taste? {
            return values().firstOrNull { it.value == value }
        }
    }
}
