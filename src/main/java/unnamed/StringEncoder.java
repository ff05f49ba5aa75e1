package unnamed;

import java.net.URLEncoder;

public final class StringEncoder {
    private StringEncoder() {
    }

    /**
     * URL-encodes the text, e.g. to use a url as a file name; an unknown charset gives the text unchanged.
     */
    public static String encode(String s, String charsetName) {
        try {
            return URLEncoder.encode(s, charsetName);
        } catch (Exception e) {
            return s;
        }
    }
}
