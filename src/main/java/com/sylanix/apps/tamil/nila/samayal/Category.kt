/*
 * Maps integer codes to recipe categories: 0 is None, 1 to 18 are vegetarian, 19 to 24 are
 * non-vegetarian and 25 to 41 are diet groups.
 */
package com.sylanix.apps.tamil.nila.samayal

enum class Category(val value: Int) {
    /**
     * None holds 0, a matched constant distinct from the null that of returns for unknown codes.
     */
    None(0),

    VegMixedRice(1),
    VegTiffin(2),
    VegSweets(3),
    VegBakery(4),
    VegPowder(5),
    VegChutney(6),
    VegPachadi(7),
    VegSambar(8),
    VegRasam(9),
    VegKoottu(10),
    VegThuvaiyal(11),
    VegPoriyal(12),
    VegSpicyTiffin(13),
    VegPickels(14),
    VegSundal(15),
    VegRoasted(16),
    VegCoolDrinks(17),
    VegSoups(18),

    NonVegChicken(19),
    NonVegMutton(20),
    NonVegFish(21),
    NonVegNandu(22),
    NonVegSoups(23),
    NonVegEgg(24),

    DietLiquids(25),
    DietRice(26),
    DietTiffin(27),
    DietThuvaiyal(28),
    DietSalads(29),
    DietRasam(30),
    DietHerbalTiffin(31),
    DietPachadi(32),
    DietPowder(33),
    DietHeartPatients(34),
    DietBloodSugar(35),
    DietSugarPatients(36),
    DietDigestive(37),
    DietWeightGain(38),
    DietWeightLoss(39),
    DietTraditional(40),
    DietHerbals(41);

    companion object {
        /**
         * This walks the constants in declaration order. of(0) returns None, while a code like 42
         * returns null, so callers must handle both outcomes separately.
         */
        fun of(value: Int): Category? {
            return values().find { it.value == value }
        }
    }

}
