package unnamed;

import android.text.style.RelativeSizeSpan;

/** Spans for money amounts: the digits after the decimal point are drawn smaller. */
public final class SpanFactory {
    private SpanFactory() {
    }

    public static RelativeSizeSpan createSizeSpan() {
        // Three quarters of the surrounding text size, e.g. 16 sp digits become 12 sp.
        return new RelativeSizeSpan(0.75f);
    }
}
