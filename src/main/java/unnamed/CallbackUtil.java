package unnamed;

/** The default body of ParentCallback.getSearchParams: a page that hosts no search has none to hand out. */
public final class CallbackUtil {
    private CallbackUtil() {
    }

    public static Object getSearchParams(ParentCallback callback) {
        // This always returns null and ignores the callback. Callers must handle having no search
        // params.
        return null;
    }
}
