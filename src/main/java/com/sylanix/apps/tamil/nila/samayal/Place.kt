/*
 * Maps integer codes to Place constants, and the companion lookup turns a stored code back into
 * its enum.
 */
package com.sylanix.apps.tamil.nila.samayal

@Suppress("unused")
enum class Place(val value: Int) {
    None(0),
    NorthIndian(1),
    Bengal(2),
    TamilNadu(3),
    Andhra(4),
    Malayalam(5),
    Kannada(6),
    Western(7),
    Common(8);

    companion object {
        private val values = Place.values()

        /**
         * Scans the cached values array in order and returns null for any code with no constant,
         * e.g. of(9).
         */
        fun of(value: Int): Place? {
            for (item in values) {
                if (item.value == value) {
                    return item
                }
            }
            return null
        }
    }
}
