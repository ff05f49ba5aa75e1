/*
 * Shows the products filed under one custom product type of a website in a list, and lets the user
 * add products from their library, delete a selection, drag to reorder or move one item to the
 * front. Arguments are read in initViews, and the list is fetched when the fragment first becomes
 * visible: loadProducts requests it and showProducts fills the adapter. Each change is sent to the
 * server through HttpManager, and on success a WebsiteProductBus event carrying this fragment's
 * type id is posted, so that other instances reload themselves. The selectedProducts set and each
 * product's isChoose flag are kept in step by every selection path.
 */
package com.briterel.aa.ui.fragments.website;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.adapter.WebsiteProductAdapter;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteProduct;
import com.briterel.aa.entry.WebsiteProductBus;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.WebsiteChooseProductActivity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.DensityUtils;
import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ViewIds;

public class WebsiteProductFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initViews, so every lifecycle method that reads it assumes onViewCreated has
     * already run.
     */
    public WebsiteProductAdapter productAdapter;
    public RecyclerView recyclerView;
    public TextView editButton;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView selectAllButton;
    public View sortButton;
    public View topButton;
    public View normalBottomBar;
    public View sortBottomBar;
    public View actionBar;
    public View sortDoneView;
    public View addButton;
    public View placeholderView;
    public ViewGroup loadingContainer;
    public String websiteId;
    public String productTypeId;
    public WebsiteInfo.Theme theme;
    public LoadingDialog loadingDialog = null;
    /**
     * Holds the products ticked for deletion. Insertion order is kept, so getSelectedIds joins the
     * ids in the order they were ticked.
     */
    public Set<WebsiteProduct> selectedProducts = new LinkedHashSet<>();
    /**
     * Read from the "isAll" argument, and stays "0" when that argument is absent.
     */
    public String isAllFlag ="0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_website_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        EventBus.getDefault().register(this);
        if (productAdapter.getData().size() == 0) {
            loadProducts();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        selectAllButton.setSelected(false);
        deleteButton.setText(String.format("删除(%s)", 0));
        clearSelection();
        productAdapter.setEditMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results are ignored when there is no data Intent or the result is not RESULT_OK.
        if (requestCode == 100) {
            List<String> productIds = data.getStringArrayListExtra("ProductBean");
            addProducts(productIds);
        } else if (requestCode == 101) {
            int position = data.getIntExtra("callback_position", -1);
            boolean isDelete = data.getBooleanExtra("callback_delete", false);
            WebsiteContent result = data.getParcelableExtra("callback_data");
            // A position of -1, the default when no position was sent, means the content is new,
            // so it is inserted at the top instead of replacing a row.
            if (position >= 0) {
                if (isDelete) {
                    // Queues the returned row for deletion and goes through the same confirmation
                    // as a manual delete.
                    selectedProducts.add(productAdapter.getData().get(position));
                    confirmDelete();
                } else {
                    WebsiteProduct product = new WebsiteProduct(result);
                    productAdapter.getData().set(position, product);
                    // Adapter positions count the header rows, so with one header, data index 2 is
                    // redrawn at adapter position 3.
                    productAdapter.notifyItemChanged(position + productAdapter.getHeaderLayoutCount());
                    notifyProductsChanged();
                }
            } else {
                WebsiteProduct product = new WebsiteProduct(result);
                productAdapter.addProductAt(0, product);
                notifyProductsChanged();
            }
        }
    }

    public final void addProducts(List<String> addProductIds) {
        // A null or empty list returns before the trailing-comma trim below, which would otherwise
        // run on an empty builder.
        if (null == addProductIds || addProductIds.size() == 0) {
            return;
        }
        loadingDialog = new LoadingDialog(requireActivity());
        loadingDialog.show("添加中...");
        Map<String, Object> params = new HashMap<>();
        params.put("customProductTypeId", productTypeId);
        params.put("websiteId", websiteId);
        StringBuilder builder = new StringBuilder(20);
        for (String str : addProductIds) {
            builder.append(str);
            builder.append(",");
        }
        // Removes the trailing comma, so ids a and b are sent as "a,b".
        builder.delete(builder.length() - 1, builder.length());
        params.put("productIds", builder.toString());
        HttpManager.getInstance().request(ApiEndpoints.joinProductTypeUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE", params, new RequestCallback<List<WebsiteContent>>(this) {
            @Override
            public void onError(int code, int bizCode, String msg, String showMsg) {
                dismissLoadingDialog();
                showToastSafely(msg);
            }

            @Override
            public void onSuccess(List<WebsiteContent> response) {
                dismissLoadingDialog();
                // The server's returned list is not used. The whole list is refetched instead, and
                // other tabs are told to refresh.
                loadProducts();
                notifyProductsChanged();
            }
        });
    }

    public final void initViews(View parent) {
        Bundle bundle = getArguments();

        // getArguments must have been set with "id", "Theme" and "WebsiteId", since the bundle is
        // dereferenced without a check.
        productTypeId = bundle.getString("id");
        theme = bundle.getParcelable("Theme");
        websiteId = bundle.getString("WebsiteId");
        isAllFlag = bundle.getString("isAll","0");
        loadingContainer = parent.findViewById(ViewIds.loading_container);
        recyclerView = parent.findViewById(ViewIds.product_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        productAdapter = new WebsiteProductAdapter(this, theme, websiteId, recyclerView);
        recyclerView.setAdapter(productAdapter);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A zero change duration makes the row redraws triggered by selection toggles appear at
        // once instead of cross-fading.
        itemAnimator.setChangeDuration(0L);

        addButton = parent.findViewById(ViewIds.add_product);
        placeholderView = parent.findViewById(ViewIds.placeholder);
        addButton.setOnClickListener(this);

        View headerView = View.inflate(getActivity(), LayoutRes.website_product_header, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the header a top margin of 30dp, converted to pixels for the current screen
        // density.
        params.topMargin = DensityUtils.dp2px(getActivity(), 30.0F);
        headerView.setLayoutParams(params);
        headerView.setVisibility(View.VISIBLE);
        productAdapter.addHeaderView(headerView);
        // Keeps the header on screen even when the list has no products.
        productAdapter.setHeaderWithEmptyEnable(true);
        productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index here, which is why the header count is added before any
                // adapter call below.
                WebsiteProduct product = (WebsiteProduct) productAdapter.getData().get(position);
                if (productAdapter.isEditMode()) {
                    // In the non-selecting state, only the menu view on a row other than the first
                    // acts. It passes adapter positions, for example data index 3 with one header
                    // becomes a swap of adapter positions 4 and 1, so the product lands at the
                    // first data slot.
                    if (view.getId() == ViewIds.productMenu && position != 0) {
                        int headerSize = productAdapter.getHeaderLayoutCount();
                        moveProduct(false, position + headerSize, headerSize);
                    }
                    return;
                }
                // Outside that state, a tap toggles the product in and out of selectedProducts and
                // flips isChoose to match. Select-all lights up only when every product is ticked.
                if (product.isChoose) {
                    selectedProducts.remove(product);
                } else {
                    selectedProducts.add(product);
                }
                product.isChoose = !product.isChoose;
                productAdapter.notifyItemChanged(position + productAdapter.getHeaderLayoutCount());
                selectAllButton.setSelected(selectedProducts.size() == productAdapter.getData().size());
                deleteButton.setText(String.format("删除(%s)", selectedProducts.size()));
            }
        });
        productAdapter.setMoveListener(new WebsiteProductAdapter.MoveListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // Drag moves have already reordered the adapter, so isSort true tells moveProduct
                // not to swap again.
                moveProduct(true, fromPosition, toPosition);
            }
        });
        editButton = parent.findViewById(ViewIds.edit);
        deleteButton = parent.findViewById(ViewIds.delete);
        selectAllButton = parent.findViewById(ViewIds.select_all);
        cancelButton = parent.findViewById(ViewIds.cancel);
        actionBar = parent.findViewById(ViewIds.action_bar);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        normalBottomBar = parent.findViewById(ViewIds.normal_bottom_bar);
        sortButton = normalBottomBar.findViewById(ViewIds.sort_button);
        sortButton.setOnClickListener(this);
        topButton = normalBottomBar.findViewById(ViewIds.top_button);
        topButton.setOnClickListener(this);
        sortBottomBar = parent.findViewById(ViewIds.sort_bottom_bar);
        sortDoneView = sortBottomBar.findViewById(ViewIds.sort_done);
        ImageView imageView = sortDoneView.findViewById(ViewIds.sort_done_icon);
        TextView textView = sortDoneView.findViewById(ViewIds.sort_done_text);
        // The callback captures the two sort-done views so their look can follow the list becoming
        // empty or non-empty.
        productAdapter.setDataChangeListener(() -> updateActionState(imageView, textView));
    }

    private void updateActionState(ImageView imageView, TextView textView) {
        // With no products, the sort-done control is greyed and stops taking clicks, and the
        // action bar is hidden. It is re-armed once data returns.
        if (productAdapter.getData().size() == 0) {
            imageView.setColorFilter(Color.parseColor("#dddddd"));
            textView.setTextColor(Color.parseColor("#dddddd"));
            sortDoneView.setOnClickListener(null);
            actionBar.setVisibility(View.GONE);
        } else {
            imageView.setColorFilter(Color.parseColor("#1C97FE"));
            textView.setTextColor(Color.parseColor("#1C97FE"));
            sortDoneView.setOnClickListener(this);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    public void notifyProductsChanged() {
        // The event carries this fragment's type id. onProductChanged ignores events with its own
        // id, so only the other instances reload.
        EventBus.getDefault().post(new WebsiteProductBus(productTypeId));
    }

    @OnLoad
    public final void loadProducts() {
        // The blocking loader appears only when the list is empty, so a refresh of a filled list
        // runs without it. Any dialog still open is dismissed first so the field does not lose
        // track of a showing dialog.
        if (productAdapter.getData().size() == 0) {
            if (null != loadingDialog) {
                dismissLoadingDialog();
            }
            loadingDialog = new LoadingDialog(requireActivity(), loadingContainer, this);
            loadingDialog.show(getString(StringResources.loading));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("customProductTypeId", productTypeId);
        HttpManager.getInstance().request(ApiEndpoints.customProductByTypeUrl, params, new DataWrapperCallback<List<WebsiteContent>>(this) {
            @Override
            public void onError(int code, int bizCode, String msg, String showMsg) {
                super.onError(code, bizCode, msg, showMsg);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<WebsiteContent> response) {
                dismissLoadingDialog();
                showProducts(response);
            }
        });
    }

    public final void showProducts(List<WebsiteContent> list) {
        // New data always clears the selection and resets the delete count, because the old
        // product objects are replaced.
        selectedProducts.clear();
        selectAllButton.setSelected(false);
        deleteButton.setText("删除(0)");
        actionBar.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        productAdapter.setNewData(WebsiteProduct.makeWebsiteProduct(list));
    }

    public final void moveProduct(final boolean isSort, int fromPosition, final int toPosition) {
        // Fewer than two products leaves nothing to order. This check also guarantees the id
        // builder below is non-empty before its last comma is trimmed.
        if (productAdapter.getData().size() < 2) {
            showToastSafely("两条以上产品才可排序");
            return;
        }
        if (!isSort) {
            productAdapter.swapItemPositions(fromPosition, toPosition);
        }
        // The full current order is sent, not just the moved pair. Join ids 7, 3 and 9 in that
        // order become "7,3,9".
        StringBuilder builder = new StringBuilder(60);
        for (WebsiteProduct product : productAdapter.getData()) {
            builder.append(product.joinId);
            builder.append(",");
        }
        builder.delete(builder.length() - 1, builder.length());

        final LoadingDialog dialog = new LoadingDialog(requireActivity());
        dialog.show(getString(StringResources.sorting));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", websiteId);
        params.put("ids", builder.toString());
        HttpManager.getInstance().request(ApiEndpoints.rankCustomProductUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE", params, new BaseResponseCallback<DataResponse<String>>(this) {
            @Override
            public void onError(int code, int bizCode, String msg, DataResponse<String> response) {
                super.onError(code, bizCode, msg, response);
                dialog.dismiss();
                // roll back the local move
                productAdapter.swapItemPositions(toPosition, fromPosition);
                // Only the drag path forces a full redraw after swapping back.
                if (isSort) {
                    productAdapter.notifyDataSetChanged();
                }
                // Prefers the server's data text for the toast, and falls back to msg when the
                // response or its data is null.
                showToastSafely(null == response || null == response.data ? msg : response.data);
            }

            @Override
            public void onSuccess(DataResponse<String> response) {
                dialog.dismiss();
                // Both drag and move-to-front finish by leaving the sort bar showing, and the
                // toast text depends on isSort.
                productAdapter.restoreBackup(false);
                normalBottomBar.setVisibility(View.GONE);
                sortBottomBar.setVisibility(View.VISIBLE);
                showToastSafely(isSort ? "修改排序成功" : "置顶成功");
                notifyProductsChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sortButton) {
            // Entering sort mode keeps a copy of the current order before the sort bar appears.
            productAdapter.backupItems();
            normalBottomBar.setVisibility(View.GONE);
            sortBottomBar.setVisibility(View.VISIBLE);
        } else if (v == topButton) {

        } else if (v == addButton) {
            Intent intent = new Intent(getContext(), WebsiteChooseProductActivity.class);
            intent.putExtra("customProductTypeId", productTypeId);
            intent.putExtra("title", "从我的产品库添加");
            // Request code 100 is matched in onActivityResult to add the chosen ids.
            startActivityForResult(intent, 100);
        } else if (v == sortDoneView) {
            sortBottomBar.setVisibility(View.GONE);
            normalBottomBar.setVisibility(View.VISIBLE);
            // Sorting ends on the order the moves have saved.
            productAdapter.restoreBackup(false);
        } else if (v == editButton) {
            editButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            // setEditMode(false) is the selecting state, in which row taps tick products.
            productAdapter.setEditMode(false);
        } else if (v == cancelButton) {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            selectAllButton.setSelected(false);
            deleteButton.setText("删除(0)");
            // clearSelection resets isChoose on each selected product, so no ticked rows remain
            // after cancel.
            clearSelection();
            productAdapter.setEditMode(true);
        } else if (v == deleteButton) {
            // Delete with nothing ticked does nothing, so no empty id string is ever sent.
            if (selectedProducts.size() == 0) {
                return;
            }
            confirmDelete();
        } else if (v == selectAllButton) {
            if (productAdapter.getData().size() == 0) {
                return;
            }
            // Works as a toggle: when all are ticked it unticks all, otherwise it ticks every
            // product. For example, with 3 products and 1 ticked, all 3 become ticked and the
            // label shows 3.
            if (selectedProducts.size() == productAdapter.getData().size()) {
                selectedProducts.clear();
                for (WebsiteProduct product : productAdapter.getData()) {
                    product.isChoose = false;
                }
            } else {
                selectedProducts.clear();
                for (WebsiteProduct product : productAdapter.getData()) {
                    product.isChoose = true;
                    selectedProducts.add(product);
                }
            }
            selectAllButton.setSelected(selectedProducts.size() == productAdapter.getData().size());
            productAdapter.notifyDataSetChanged();
            deleteButton.setText(String.format("删除(%s)", selectedProducts.size()));
        }
    }

    public final void clearSelection() {
        // Flags are reset through the set, so only rows that were selected are touched before the
        // set is emptied.
        for (WebsiteProduct product : selectedProducts) {
            product.isChoose = false;
        }
        selectedProducts.clear();
    }

    public final void confirmDelete() {
        // The positive button is labelled with the cancel string and only dismisses. The negative
        // button, labelled with the confirm string, runs the deletion.
        new AlertDialog.Builder(getActivity())
                .setTitle("确定删除？")
                .setPositiveButton(getActivity().getString(StringResources.cancel), (dialog, which) -> dismissDialog(dialog, which))
                .setNegativeButton(getActivity().getString(StringResources.confirm), (dialog, which) -> deleteSelectedProducts(dialog, which))
                .create()
                .show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteSelectedProducts(DialogInterface dialog, int which) {
        dialog.dismiss();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(getActivity().getString(StringResources.deleting));

        final Map<String, Object> params = new HashMap<>();
        params.put("websiteId", websiteId);
        // Sends the selected join ids as one comma-joined string.
        params.put("id", getSelectedIds());
        HttpManager.getInstance().request(ApiEndpoints.deleteJoinProductTypeUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE", params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int code, int bizCode, String msg, DataResponse<Object> ds) {
                super.onError(code, bizCode, msg, ds);
                dismissLoadingDialog();
                // Shows the response message when a body arrived, and the transport message
                // otherwise.
                showToastSafely(ds != null ? ds.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                dismissLoadingDialog();
                List<WebsiteProduct> products = productAdapter.getData();
                // Removes from the adapter's own list. This works because the set was filled with
                // objects taken from that list, and removeAll matches them by equals.
                products.removeAll(selectedProducts);
                selectedProducts.clear();
                deleteButton.setText(String.format("删除(%s)", 0));
                // When the list becomes empty, the header returns to the plain edit button and the
                // action bar is hidden.
                if (products.size() == 0) {
                    editButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                }
                productAdapter.notifyDataSetChanged();
                Toast.makeText(requireContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                notifyProductsChanged();
            }
        });
    }

    public final String getSelectedIds() {
        // With nothing selected it returns an empty string. Otherwise it returns the ids with the
        // last comma cut off.
        if (selectedProducts.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (WebsiteProduct p : selectedProducts) {
                sb.append(p.joinId);
                sb.append(",");
            }
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field makes repeated calls harmless and lets loadProducts tell whether a
            // dialog is open.
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChanged(WebsiteProductBus bus) {
        if (!TextUtils.equals(bus.getTabId(), productTypeId)) {
            loadProducts();
        }
    }
}
