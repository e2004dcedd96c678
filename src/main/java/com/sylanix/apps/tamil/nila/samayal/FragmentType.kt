/*
 * Maps codes 1 to 7 to fragment types, and since no constant uses 0, of(0) returns null.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class FragmentType(val value: Int) {
    Type1(1),
    Type2(2),
    Type3(3),
    Type4(4),
    Type5(5),
    Type6(6),
    Type7(7);

    companion object {
        fun of(value: Int): FragmentType? {
            return values().find { it.value == value }
        }
    }
}
