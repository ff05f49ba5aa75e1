/*
 * Binds one upcoming-product card of BaseQuickAdapter to a NewProductBean, with the product image,
 * name, company, launch time and an urge button. The adapter is built once with a fixed compact
 * flag, and convert then runs for every row the list shows.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.briterel.aa.entry.NewProductBean;
import com.briterel.fqtd.R;

/**
 * Cards of upcoming products ("新品预告") with the urge state. The compact variant (home strip)
 * leaves out the company and the launch time.
 */
public class NewProductAdapter extends BaseQuickAdapter<NewProductBean, BaseViewHolder> {
    /**
     * Set once in the constructor. convert passes it to setGone for the company and time views, so
     * all rows of one adapter look alike.
     */
    public final boolean compact;

    public NewProductAdapter(Context context) {
        this(context, false);
    }

    public NewProductAdapter(Context context, boolean compact) {
        super(R.layout.item_new_product);
        this.mContext = context;
        this.compact = compact;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewProductBean item) {
        ImageView image = helper.getView(R.id.new_product_image);
        // Loads with the view's own context and shows home_placeholder in the image view.
        ImageLoader.load(image.getContext(), item.getImg(), image, R.drawable.home_placeholder);
        helper.setText(R.id.new_product_name, item.getProductName())
                .setText(R.id.new_product_company, item.getCompanyName())
                .setText(R.id.new_product_time, item.getOnlineTime())
                .setGone(R.id.new_product_company, !compact)
                .setGone(R.id.new_product_time, !compact)
                .setText(R.id.new_product_urge, item.isIsUrge() ? "已催上架" : "催上架");
        // A product already urged gets the "已催上架" label and a disabled button, so it can't be
        // urged twice from this card.
        helper.getView(R.id.new_product_urge).setEnabled(!item.isIsUrge());
    }
}
