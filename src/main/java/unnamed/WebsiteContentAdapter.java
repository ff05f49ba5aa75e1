package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.fqtd.R;

/**
 * The product cards of one micro-website tab, drawn in the website's colour theme: price in the
 * price colour, tag in the tag colour, the two buttons filled with the button colour.
 */
public class WebsiteContentAdapter extends BaseQuickAdapter<WebsiteContent, BaseViewHolder> {
    public WebsiteInfo.Theme theme;

    public WebsiteContentAdapter(Context context, WebsiteInfo.Theme theme) {
        super(R.layout.item_website_content);
        this.mContext = context;
        this.theme = theme;
    }

    public void setTheme(WebsiteInfo.Theme theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteContent item) {
        int defColor = mContext.getResources().getColor(R.color.blue);
        helper.setText(R.id.content_name, item.productName)
                .setText(R.id.content_profile, item.profile)
                .setText(R.id.content_price, item.price)
                .setTextColor(R.id.content_price, parseColor(theme.productPriceColor, defColor));
        ImageLoader.load(mContext, item.shortMobImg, helper.<ImageView>getView(R.id.content_image), R.drawable.productPlaceholder);

        TextView tag = helper.getView(R.id.content_tag);
        tag.setText(item.tag);
        tag.setTextColor(parseColor(theme.productTagColor, defColor));
        helper.setGone(R.id.content_tag, !TextUtils.isEmpty(item.tag));

        bindButton(helper.getView(R.id.content_button_one), item.buttonOne, defColor);
        bindButton(helper.getView(R.id.content_button_two), item.buttonTwo, defColor);
    }

    private void bindButton(TextView button, String text, int defColor) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(theme.productBtnColor, defColor));
        background.setCornerRadius(mContext.getResources().getDimension(R.dimen.radius_large));
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
    }

    /** A missing or malformed colour gives defColor. */
    private static int parseColor(String value, int defColor) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return defColor;
        }
    }
}
