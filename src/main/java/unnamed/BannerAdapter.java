package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteBanner;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner list of the micro-website editor: one row per banner (image, and its link or
 * product), then an "add banner" row that opens the banner editor (request code 11). In edit mode
 * a tap marks a row for deletion. getBanners() is the list that gets saved; the rows are
 * WebsiteBanner copies of it, index for index.
 */
public class BannerAdapter extends BaseQuickAdapter<WebsiteBanner, BaseViewHolder> {
    public final Activity activity;
    public final View addView;
    public List<WebsiteInfo.Banner> banners = new ArrayList<>();
    public Runnable onEditAction;
    public boolean editEnabled;
    public boolean editMode;

    /**
     * The add row is a footer, so it stays after every banner row.
     */
    public BannerAdapter(Activity activity, RecyclerView recyclerView) {
        super(R.layout.item_website_banner);
        this.activity = activity;
        addView = LayoutInflater.from(activity).inflate(R.layout.item_website_banner_add, recyclerView, false);
        addView.setOnClickListener(v -> openAddEditor());
        addFooterView(addView);
    }

    private void openAddEditor() {
        // The result comes back to the activity under request code 11. Type 11 tells the editor it
        // is adding a banner.
        Intent intent = new Intent(activity, WebsiteEditActivity.class);
        intent.putExtra("title", "添加banner");
        intent.putExtra("hint", "链接地址必须以http/https开头");
        intent.putExtra("type", 11);
        activity.startActivityForResult(intent, 11);
    }

    /** Called when the banners have been (re)loaded, so the host can offer or drop its select action. */
    public void setOnEditAction(Runnable action) {
        this.onEditAction = action;
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving edit mode clears the marks; the add row is hidden while in it. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Marks are cleared so that they do not carry over into the next edit session.
            for (WebsiteBanner banner : mData) {
                banner.isSelected = false;
            }
        }
        // The add row is hidden while editing, so only existing banners can be tapped.
        addView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
    }

    public void initBanners(List<WebsiteInfo.Banner> banners) {
        setBanners(banners);
    }

    public List<WebsiteInfo.Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<WebsiteInfo.Banner> banners) {
        // This stores a copy, so later removals do not touch the caller's list; null becomes
        // empty. The rows are not rebuilt until refreshWith runs.
        this.banners = banners == null ? new ArrayList<>() : new ArrayList<>(banners);
    }

    /** Rebuilds the rows from getBanners() and, when editing is enabled, lets the host update its action. */
    public void refreshWith(Activity activity) {
        List<WebsiteBanner> rows = new ArrayList<>(banners.size());
        for (WebsiteInfo.Banner banner : banners) {
            rows.add(new WebsiteBanner(banner, false));
        }
        setNewData(rows);
        // This checks the activity passed in, not the field. The callback is skipped when that
        // activity is finishing.
        if (editEnabled && onEditAction != null && !activity.isFinishing()) {
            onEditAction.run();
        }
    }

    public int getSelectedCount() {
        int count = 0;
        for (WebsiteBanner banner : mData) {
            if (banner.isSelected) {
                count++;
            }
        }
        return count;
    }

    /** Removes the marked rows and their banners. */
    public void deleteSelected() {
        // The loop walks backwards so that removing index i does not shift indexes not yet
        // visited. It only removes the right banners if the rows mirror getBanners() index for
        // index.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).isSelected) {
                mData.remove(i);
                banners.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // The position is a data index, without header rows.
        banners.remove(position);
        mData.remove(position);
        notifyDataSetChanged();
    }

    /** Replaces the banner at the position; it keeps the id and website of the banner it replaces. */
    public void updateAt(WebsiteInfo.Banner banner, int position) {
        WebsiteInfo.Banner old = banners.get(position);
        // The incoming banner object is changed here: it takes the old id and websiteId, so saving
        // updates the existing banner instead of adding one.
        banner.id = old.id;
        banner.websiteId = old.websiteId;
        banners.set(position, banner);
        mData.set(position, new WebsiteBanner(banner, false));
        // The header count turns the data index into an adapter position.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteBanner item) {
        ImageView image = helper.getView(R.id.banner_image);
        ImageLoader.load(image.getContext(), item.bannerImg, image, R.drawable.banner_placeholder);
        // When a product is set, its name is shown instead of the link. Otherwise a placeholder
        // text is shown when there is no link.
        if (!TextUtils.isEmpty(item.productCode)) {
            helper.setText(R.id.banner_link, item.productName);
        } else {
            helper.setText(R.id.banner_link, TextUtils.isEmpty(item.link) ? "无跳转链接" : item.link);
        }
        helper.setGone(R.id.banner_check, editMode);
        helper.getView(R.id.banner_check).setSelected(item.isSelected);
    }
}
