/*
 * Lists posters from dataTimesUrl in a two-column grid, and each card's save and share buttons
 * call openPoster with mode 1 or 2. openPoster asks createPosterImgUrl to make the cards for that
 * poster. keepCard then downloads each card image into the cache on a background thread, and
 * PosterActionDialog opens with the result back on the main thread. A card that cannot be fetched
 * or written is replaced by a failure message instead of a path.
 */
package com.briterel.aa.ui.activities.poster;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.PosterEntity;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.PosterActionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BackgroundExecutor;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ViewIds;

/**
 * 海报中心: the posters of the day; saving or sharing one first has the server make the user's
 * product card and personal card for it, kept as images in the cache for PosterActionDialog.
 */
public class PosterCenterActivity extends BaseActivity {

    public PosterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_poster_center);
        setSimpleHeader("海报中心");
        RecyclerView recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Kept in a field so the request callback can put the loaded posters into it.
        recyclerView.setAdapter(adapter = new PosterAdapter());
        loadPosters();
    }

    @OnLoad
    public final void loadPosters() {
        // A local dialog is enough here, because the callbacks capture it and no other code needs
        // it.
        LoadingDialog loading = new LoadingDialog(this, findViewById(ViewIds.contentContainer), this);
        loading.showLoading(getString(StringResources.loading));
        HttpManager.getInstance().get(ApiEndpoints.dataTimesUrl, null, new RequestCallback<List<PosterEntity>>(this) {
            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                super.onError(id, code, msg, needLogin);
                loading.showError(msg);
            }

            @Override
            public void onSuccess(List<PosterEntity> posters) {
                super.onSuccess(posters);
                loading.dismiss();
                adapter.setNewData(posters);
            }
        });
    }

    /** Mode 1 saves the image, mode 2 shares it to WeChat. */
    public final void openPoster(PosterEntity poster, int mode) {
        // Made without a container, unlike the list's loading view. It stays up through the
        // request and both card downloads, and is dismissed on failure or once both cards are
        // kept.
        LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.loading));
        Map<String, Object> params = new HashMap<>();
        params.put("id", poster.getId());
        params.put("productCode", poster.getProductCode());
        HttpManager.getInstance().post(ApiEndpoints.createPosterImgUrl, params, new RequestCallback<PosterEntity>(this) {
            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                super.onError(id, code, msg, needLogin);
                loading.dismiss();
                showToast(msg);
            }

            @Override
            public void onSuccess(PosterEntity created) {
                super.onSuccess(created);
                // keepCard downloads images and writes files, so it runs on the background
                // executor. The dialog is then shown through runOnUiThread, because views may only
                // be touched on the main thread.
                BackgroundExecutor.getInstance().execute(() -> {
                    // Both card fields are overwritten in place, each with a cache path or the
                    // server's unchanged text, before the dialog receives the poster.
                    created.setProductCard(keepCard(created.getProductCard(), "poster_product_" + created.getId()));
                    created.setUserCard(keepCard(created.getUserCard(), "poster_user_" + created.getId()));
                    runOnUiThread(() -> {
                        loading.dismiss();
                        new PosterActionDialog(PosterCenterActivity.this, created, mode, "1", created.getId()).show();
                    });
                });
            }
        });
    }

    /**
     * A card the server made (an image address) is kept as a file in the cache and its path given
     * back; any other text is the server's word on why there is no card, and stays as it is.
     */
    public final String keepCard(String card, String name) {
        // A null card comes back as null, and any text not starting with http comes back
        // unchanged.
        if (card == null || !card.startsWith("http")) {
            return card;
        }
        Bitmap bitmap = ImageLoader.loadBitmap(this, card, 0);
        if (bitmap == null) {
            return "卡片加载失败";
        }
        // Named after the poster id, so opening the same poster again overwrites the same two
        // files instead of adding new ones.
        File file = new File(getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write returns the same message as a failed download, so the dialog sees a
            // single failure text.
            return "卡片加载失败";
        }
        return file.getAbsolutePath();
    }

    /**
     * An inner class, so each card's buttons can call the activity's openPoster.
     */
    public class PosterAdapter extends BaseQuickAdapter<PosterEntity, BaseViewHolder> {
        public PosterAdapter() {
            super(LayoutRes.item_poster, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, PosterEntity poster) {
            holder.setText(ViewIds.posterTitle, poster.getTitle());
            ImageLoader.load(PosterCenterActivity.this, poster.getUrl(), (ImageView) holder.getView(ViewIds.posterImage));
            holder.getView(ViewIds.posterSave).setOnClickListener(v -> openPoster(poster, 1));
            View share = holder.getView(ViewIds.posterShare);
            // Only "0" hides sharing; any other value, including null, shows the button.
            share.setVisibility("0".equals(poster.getIsShare()) ? View.GONE : View.VISIBLE);
            share.setOnClickListener(v -> openPoster(poster, 2));
        }
    }
}
