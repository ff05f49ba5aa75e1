/*
 * Adapts product-library search records to item_product_search rows: text fields through the
 * holder, the cover through ImageLoader.
 */
package unnamed;

import android.widget.ImageView;

import com.briterel.aa.entry.AllProductList;
import com.briterel.fqtd.R;

/**
 * Rows of a search in the whole product library: image, name, insurer and lowest price.
 */
public class AllProductAdapter extends BaseQuickAdapter<AllProductList.DataBean.RecordsBean, BaseViewHolder> {

    public AllProductAdapter() {
        super(R.layout.item_product_search);
    }

    @Override
    public void convert(BaseViewHolder holder, AllProductList.DataBean.RecordsBean item) {
        holder.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_company, item.getCompanyName())
                .setText(R.id.tv_price, "¥" + item.getLowPrice() + "起");
        ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        // R.drawable.default_logo is passed to the loader along with the image url.
        ImageLoader.load(cover.getContext(), item.getShortMobImg(), cover, R.drawable.default_logo);
    }
}
