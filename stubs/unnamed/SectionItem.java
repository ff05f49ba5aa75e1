// Stands for com.chad.library.adapter.base.entity.SectionEntity (BaseRecyclerViewAdapterHelper 2.x, not served on
// Maven Central): an item of a SectionQuickAdapter, either a section header or a row carrying t.
package unnamed;

public abstract class SectionItem<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionItem(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
