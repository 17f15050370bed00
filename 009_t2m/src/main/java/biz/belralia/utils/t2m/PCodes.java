/*
 * Maps each platform constant to a distinct numeric code and lets callers look constants up by
 * that code. valueOf(int) scans all constants rather than using ordinals, which differ from the
 * codes because the codes skip 6 to 19 and 26 to 37. cpu4Set and legacySet split the constants
 * into two disjoint groups that together cover all of them.
 */
package biz.belralia.utils.t2m;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public enum PCodes
{

    EFIVE_25(4),
    EFIVE_100(5),
    EWON_FLEXY_10X(20),
    EWON_FLEXY_20X(21),
    EWON_COSY_131(22),
    EWON_COSY_ABB(23),
    EWON_FLEXY_205(24),
    EWON_COSY_PLUS(25),
    TM_C(38),
    EWON_COSY_141(39),
    EWON_COSY_141_MPI(40),
    TM_E(41),
    TM_H(42),
    EWON_4101CD(43),
    EWON_2101CD_MPI(44),
    EWON_4101CD_MPI(45),
    EWON_2101CD(46),
    EWON_4001CD(47),
    EWON_2001CD_MPI(48),
    EWON_4001CD_MPI(49),
    EWON_2001CD(50),
    TM_E_BIS(51),
    EWON_4104CD(52),
    EWON_2104CD_MPI(53),
    EWON_4104CD_MPI(54),
    EWON_2104CD(55),
    EWON_4005CD(56),
    EWON_2005CD_MPI(57),
    EWON_4005CD_MPI(58),
    EWON_2005CD(59),
    EWON_4005CD_16(60),
    EWON_1112(61),
    EWON_1012(62),
    EWON_W330B(63),
    EWON_X1(64),
    EWON_SIM(65),
    EWON_4001_MPI(66),
    EWON_4101_MPI(67),
    EWON_2001_MPI(68),
    EWON_2101_MPI(69),
    EWON_500_MPI(70),
    EWON_4102(71),
    EWON_2101(72),
    EWON_4101(73),
    EWON_2005(74),
    EWON_4005(75),
    EWON_SIMWIN(76),
    EWON_SIMLIN(77),
    EWON_FLEXY_PSEUDO(78),
    EWON_1002(79),
    EWON_4000_4(80),
    EWON_4000(81),
    EWON_2000(82),
    EWON_1000(83),
    EWON_SEE(84),
    EWON_SDL(85),
    EWON_2001(86),
    EWON_500(87),
    EWON_4001(88),
    EWON_4002(89),
    EWON_500_V2(90),
    EWON_4001_V2(91);

    private int code;

    @Override
    public String toString()
    {
        // Produces text such as EWON_COSY_PLUS PCode(25).
        return MessageFormat.format("{0} PCode({1})", super.toString(), Integer.valueOf(code));
    }

    private PCodes(final int code)
    {
        this.code = code;
    }

    public static PCodes valueOf(final int code)
    {
        // Codes are distinct, so findAny yields the single match; an unknown code such as 6 throws
        // an IllegalArgumentException with no message.
        return Arrays.stream(values())
                .filter(m -> m.code == code)
                .findAny()
                .orElseThrow(IllegalArgumentException::new);
    }

    public static Set<PCodes> cpu4Set()
    {
        // EnumSet.of returns a new EnumSet on each call, which the cast in legacySet relies on.
        return EnumSet.of(EWON_COSY_PLUS);
    }

    public static Set<PCodes> legacySet()
    {
        return EnumSet.complementOf((EnumSet<PCodes>) cpu4Set());
    }
}
