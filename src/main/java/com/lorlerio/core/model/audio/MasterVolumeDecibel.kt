/*
 * Lists the master volume steps from 0 to 47 plus an Invalid marker, and maps raw integers back to
 * entries, returning Invalid for any value that has no entry.
 */
package com.lorlerio.core.model.audio

enum class MasterVolumeDecibel(
    val value: Int
) {
    Decibel0(0),
    Decibel1(1),
    Decibel2(2),
    Decibel3(3),
    Decibel4(4),
    Decibel5(5),
    Decibel6(6),
    Decibel7(7),
    Decibel8(8),
    Decibel9(9),
    Decibel10(10),
    Decibel11(11),
    Decibel12(12),
    Decibel13(13),
    Decibel14(14),
    Decibel15(15),
    Decibel16(16),
    Decibel17(17),
    Decibel18(18),
    Decibel19(19),
    Decibel20(20),
    Decibel21(21),
    Decibel22(22),
    Decibel23(23),
    Decibel24(24),
    Decibel25(25),
    Decibel26(26),
    Decibel27(27),
    Decibel28(28),
    Decibel29(29),
    Decibel30(30),
    Decibel31(31),
    Decibel32(32),
    Decibel33(33),
    Decibel34(34),
    Decibel35(35),
    Decibel36(36),
    Decibel37(37),
    Decibel38(38),
    Decibel39(39),
    Decibel40(40),
    Decibel41(41),
    Decibel42(42),
    Decibel43(43),
    Decibel44(44),
    Decibel45(45),
    Decibel46(46),
    Decibel47(47),
    /**
     * The LiveUpdate1 setter uses ordinal rather than value, so entries must stay declared in
     * ascending value order.
     */
    Invalid(0xFF);

    companion object {
        /**
         * The map is keyed on value, so fromInt(48) gives Invalid, not the entry whose ordinal is
         * 48.
         */
        private val map = entries.associateBy(MasterVolumeDecibel::value)
        fun fromInt(type: Int): MasterVolumeDecibel {
            return map[type] ?: Invalid
        }
    }
}
