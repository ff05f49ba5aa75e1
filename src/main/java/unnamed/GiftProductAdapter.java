package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.briterel.aa.entry.GiftProductBean;
import com.briterel.fqtd.R;

/** Rows of the gift page (theme tab code "01"): cover, name, description and insurer of each gift product. */
public class GiftProductAdapter extends BaseQuickAdapter<GiftProductBean, BaseViewHolder> {

    public GiftProductAdapter() {
        super(R.layout.item_product_gift);
    }

    @Override
    public void convert(BaseViewHolder holder, GiftProductBean item) {
        // The description falls back to the feature text when it is null or empty.
        holder.setText(R.id.giftName, item.productName)
                .setText(R.id.giftDescription, TextUtils.isEmpty(item.description) ? item.feature : item.description)
                .setText(R.id.giftCompany, item.companyName);
        ImageView cover = holder.getView(R.id.giftCover);
        // ImageLoader.load also sets the placeholder as the error image, so a cover that fails to
        // load keeps showing it.
        ImageLoader.load(cover.getContext(), item.mobileCover, cover, R.drawable.product_placeholder);
    }
}
