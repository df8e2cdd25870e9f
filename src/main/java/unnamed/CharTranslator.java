package unnamed;

/**
 * Windows-1251 (Russian) to Unicode. Bytes below 0x80 are ASCII and stay as they are; 0xC0 to
 * 0xFF are the letters А to я; 0x80 to 0xBF come from the table.
 */
public final class CharTranslator
{
    private static final String HIGH =
        "\u0402\u0403\u201a\u0453\u201e\u2026\u2020\u2021\u20ac\u2030\u0409\u2039\u040a\u040c\u040b\u040f"
        + "\u0452\u2018\u2019\u201c\u201d\u2022\u2013\u2014\ufffd\u2122\u0459\u203a\u045a\u045c\u045b\u045f"
        + "\u00a0\u040e\u045e\u0408\u00a4\u0490\u00a6\u00a7\u0401\u00a9\u0404\u00ab\u00ac\u00ad\u00ae\u0407"
        + "\u00b0\u00b1\u0406\u0456\u0491\u00b5\u00b6\u00b7\u0451\u2116\u0454\u00bb\u0458\u0405\u0455\u0457";

    public static char translate(byte b)
    {
        // Masks the sign: (byte) 0xC0 is -64 and becomes 192.
        int i = b & 0xff;
        if(i < 0x80)
            return (char) i;
        // Letters run contiguously: 0xC0 gives 0x0410 and 0xFF gives 0x044F.
        if(i >= 0xc0)
            return (char) (0x0410 + i - 0xc0);
        // HIGH must hold exactly 64 chars, indexed 0 to 63.
        return HIGH.charAt(i - 0x80);
    }

    /**
     * A char from 0x80 to 0xFF is one Windows-1251 byte that arrived undecoded; other chars are
     * already Unicode.
     */
    public static char translate(char c)
    {
        if(c >= 0x80 && c <= 0xff)
            return translate((byte) c);
        return c;
    }
}
