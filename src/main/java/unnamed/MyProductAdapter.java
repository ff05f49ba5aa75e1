/*
 * Binds each product search record to one row of the item_product_search layout: it writes the
 * product name, company name and a price text into the text views, and loads the mobile cover into
 * the image view through ImageLoader, using the activity it was given.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.briterel.aa.entry.MyProductList;
import com.briterel.fqtd.R;

/**
 * Rows of a search in my product library: cover, name, insurer and lowest price.
 */
public class MyProductAdapter extends BaseQuickAdapter<MyProductList.DataBean.RecordsBean, BaseViewHolder> {
    public final Activity activity;

    public MyProductAdapter(Activity activity) {
        super(R.layout.item_product_search);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, MyProductList.DataBean.RecordsBean item) {
        holder.setText(R.id.tv_title, item.getProductName())
                .setText(R.id.tv_company, item.getCompanyName())
                .setText(R.id.tv_price, "¥" + item.getLowPrice() + "起");
        ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        ImageLoader.load(activity, item.getMobileCover(), cover, R.drawable.default_logo);
    }
}
