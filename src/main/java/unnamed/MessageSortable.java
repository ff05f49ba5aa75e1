package unnamed;

/** A chat message that tells which kind of row shows it. */
public interface MessageSortable {
    /**
     * The value picks the row layout, so each kind needs a distinct value.
     */
    int getItemType();
}
