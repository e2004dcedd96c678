/*
 * Maps integer codes 0 to 11 to deity tags, with None at 0 and All at 11, and of returns null
 * otherwise.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class God(val value: Int) {
    None(0),
    Ganapathi(1),
    Krishna(2),
    Shiva(3),
    Perumal(4),
    Goddess(5),
    Murugan(6),
    SriRamar(7),
    Anjaneyar(8),
    Islam(9),
    Christian(10),
    All(11);

    companion object {
        fun of(value: Int): God? {
            return values().find { it.value == value }
        }
    }
}
