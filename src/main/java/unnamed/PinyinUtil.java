package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/** Pinyin helpers for sorting and indexing Chinese names. */
public final class PinyinUtil {
    private PinyinUtil() {
    }

    /**
     * The upper-case first pinyin letter of the text's first character ("中国人寿" gives "Z"); a
     * Latin letter gives itself; anything else, or empty text, gives "#".
     */
    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char first = text.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            // Locale.ENGLISH keeps the upper-casing independent of the device locale; in a Turkish
            // locale, for example, "i" would become a dotted capital I.
            return String.valueOf(first).toUpperCase(Locale.ENGLISH);
        }
        // A character with several readings gives several entries; only the first is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            return pinyin[0].substring(0, 1).toUpperCase(Locale.ENGLISH);
        }
        return "#";
    }
}
