/*
 * Walks the text one code point at a time, so a surrogate pair is tested as a single character,
 * and returns true at the first code point that falls in an emoji range. Null or empty text gives
 * false.
 */
package unnamed;

/** Finds emoji in text: supplementary-plane characters and the symbol blocks emoji live in. */
public class EmojiChecker {

    public boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            // charCount is 2 for supplementary code points (U+1F600 takes two chars), so the loop
            // never tests a lone low surrogate on its own.
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // Every code point from U+1F000 upward counts. 200D, FE0F and 20E3 are the zero-width
        // joiner, the emoji variation selector and the combining keycap.
        return cp >= 0x1F000
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
