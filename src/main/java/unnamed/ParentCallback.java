package unnamed;

/**
 * Between the moments assistant's search host and its tab pages: the host hands out its search
 * ({sort type, query key}); a page reloads when the search changes.
 */
public interface ParentCallback {
    default Object getSearchParams() {
        return CallbackUtil.getSearchParams(this);
    }

    /**
     * Does nothing by default; a page overrides it to reload.
     */
    default void onSearchChanged() {
    }
}
