/*
 * Maps integer codes 0 to 5 to cooking-time ranges, each with a display label and a clock icon.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class CookTime(val value: Int) {
    None(0),
    mins5(1),
    mins15(2),
    mins30(3),
    mins60(4),
    more60(5);

    override fun toString(): String {
        return when (this) {
            None -> "-"
            mins5 -> "5 mins"
            mins15 -> "15 mins"
            mins30 -> "30 mins"
            mins60 -> "60 mins"
            more60 -> "60+ mins"
        }
    }

    /**
     * Three icons cover six values: code 3 gives mins30 and clock_30, while None, mins5 and mins15
     * share clock_15.
     */
    val drawableResourceId: Int
        get() = when (this) {
            None, mins5, mins15 -> R.drawable.clock_15
            mins30 -> R.drawable.clock_30
            mins60, more60 -> R.drawable.clock_60
        }

    companion object {
        /**
         * Returns null when no constant has the given code.
         */
        fun of(value: Int): CookTime? {
            return values().find { it.value == value }
        }
    }
}
