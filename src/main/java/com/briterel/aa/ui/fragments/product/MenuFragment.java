/*
 * Full-screen product filter shown as a popup over the activity. On view creation it reads the
 * product tab, preselected tag ids, company codes and a product total from its arguments. It then
 * fetches companies and product tags one after the other and builds grouped sections with the
 * preselected items already marked. Each tap on a tag toggles it and queries the first page of
 * matching products, updating the count and reporting to resultListener when set. Any dismissal of
 * the popup (close icon, root tap, total text) removes the fragment; onDestroyView drops the
 * dismiss listener first so no second removal starts.
 */
package com.briterel.aa.ui.fragments.product;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.GiftProductBean;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.widget.HeaderLayout;
import com.briterel.fqtd.R;
import com.briterel.request.AbstractHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.ProductFilterAdapter;
import unnamed.ProductFilterData;

public class MenuFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private ProductTab tab;
    private Set<String> selectedTagIds;  // 选中的标签 (从外部添加进来的)
    private Set<String> selectedCompanyCodes; // 选中的保险公司
    private final List<ProductFilterTag> selectedTags = new ArrayList<>();  // 选中的标签 (操作列表)
    private final List<ProductFilterTag> selectedCompanies = new ArrayList<>();  // 选中的保险公司
    private ProductFilterAdapter filterAdapter;
    private TextView totalText;
    private ViewGroup contentLayout;
    private ProductListCallback resultListener;
    /**
     * Holds the latest read/list callback so it can be cancelled before the next query, keeping an
     * older response from overwriting the count.
     */
    private AbstractHttpCallback pendingRequest;

    /**
     * Receives the page of products, the total, and the exact tag id and company code arrays that
     * produced them.
     */
    public interface ProductListCallback {
        void onResult(List<?> datas, int total, JSONArray tagIds, JSONArray companyCodes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's own inflated view becomes the popup content; onActivityCreated runs after
        // onViewCreated, so getView is already set.
        popupWindow = new PopupWindow(requireContext());
        popupWindow.setContentView(getView());
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        // With clipping off the popup may extend over the whole screen, matching the full-size
        // width and height set above.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(this);
        // Anchored at the top of the activity's content view, with no offset.
        popupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null) {
            // The listener is removed first so this dismiss does not call onDismiss and start
            // another remove transaction while the view is already being destroyed.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDismiss() {
        // Removing the fragment leads to onDestroyView, which disposes of the popup.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four argument keys are expected; getArguments or either missing list being null
        // would throw here, because the HashSet constructor rejects null.
        tab = getArguments().getParcelable("tab");

        // Kept as sets for fast contains checks while the sections are built.
        selectedTagIds = new HashSet<>(getArguments().getStringArrayList("SELECTED_TAG"));
        selectedCompanyCodes = new HashSet<>(getArguments().getStringArrayList("SELECTED_COMPANY"));

        initViews(view);
        loadFilterTags();
    }

    private void initViews(View view) {
        // Header titled "全部筛选" with a single close icon whose click dismisses the popup.
        HeaderLayout.HeaderLayoutBuilder.create(getContext()).setupWithIntMenu(view,
                null,
                "全部筛选",
                null,
                true,
                new int[]{R.mipmap.close_icon},
                this::onHeaderCloseClick);

        totalText = view.findViewById(R.id.total);
        // Starts from the TOTAL argument, 0 if absent, until the first query returns its own
        // total.
        totalText.setText("查看" + getArguments().getInt("TOTAL", 0) + "个产品");
        totalText.setOnClickListener(this);

        contentLayout = view.findViewById(R.id.content_layout);

        RecyclerView rv = view.findViewById(R.id.recyclerView);
        filterAdapter = new ProductFilterAdapter(rv);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take all three columns; every other item takes one cell, so
                // three tags fit per row.
                return filterAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(filterAdapter);

        filterAdapter.setOnItemClickListener(new ProductFilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, ProductFilterAdapter.FilterViewHolder holder, ProductFilterTag tag, int position) {
                // Taps on section headers change nothing and start no query.
                if (tag.isHeader) return;

                // 产品标签
                if (TextUtils.isEmpty(tag.companyName)) {
                    // isChoose still holds the state before the tap: a chosen tag leaves the list,
                    // an unchosen one joins it, and the flag is flipped below.
                    if (tag.isChoose) {
                        selectedTags.remove(tag);
                    } else {
                        selectedTags.add(tag);
                    }
                } else {
                    // 公司标签
                    if (tag.isChoose) {
                        selectedCompanies.remove(tag);
                    } else {
                        selectedCompanies.add(tag);
                    }
                }

                tag.isChoose = !tag.isChoose;
                filterAdapter.notifyItemChanged(position);

                // Every toggle queries again, so the count always matches the current selection.
                loadProducts();
            }
        });

        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.content).setOnClickListener(this);

        view.setOnClickListener(view1 -> onRootClick(view1));
    }

    @OnLoad
    private void loadFilterTags() {
        // One dialog covers contentLayout across both requests; it is dismissed only after the
        // second succeeds.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), contentLayout, this);

        loadingDialog.show(getString(R.string.loading));
        // Product tags are requested only after companies succeed, so a failure in either leaves
        // the filter list empty and shows the error in the dialog.
        HttpManager.getInstance()
                .post(ApiEndpoints.baseUrl + "/app/productBase/getCompanies", null, new RequestCallback<List<ProductFilterTag>>(this) {
                    @Override
                    public void onError(int code, int httpCode, String showContent, String error) {
                        super.onError(code, httpCode, showContent, error);
                        loadingDialog.showError(showContent);
                    }

                    @Override
                    public void onSuccess(List<ProductFilterTag> companies) {
                        HttpManager.getInstance()
                                .post(ApiEndpoints.baseUrl + "/app/productBase/getProductTags", null, new RequestCallback<List<ProductFilterTag>>(MenuFragment.this) {

                                    @Override
                                    public void onError(int code, int httpCode, String showContent, String error) {
                                        super.onError(code, httpCode, showContent, error);
                                        loadingDialog.showError(showContent);
                                    }

                                    @Override
                                    public void onSuccess(List<ProductFilterTag> datas) {
                                        // Each server group becomes a header tag with the group's
                                        // name and index i, and its child tags go into that
                                        // header's tagList; for two groups the headers get indexes
                                        // 0 and 1 and the company section gets 2.
                                        ProductFilterData data = new ProductFilterData();
                                        for (int i = 0; i < datas.size(); i++) {
                                            ProductFilterTag tag = new ProductFilterTag(true, "");    // 分组
                                            tag.name = datas.get(i).name;
                                            tag.sectionGroupIndex = i;
                                            List<ProductFilterTag> tagList = datas.get(i).tagList;
                                            for (ProductFilterTag tag1 : tagList) {     // 分组下的tags.
                                                // Preselected tags are marked and also seeded into
                                                // selectedTags, so the next query keeps them.
                                                if (selectedTagIds.contains(tag1.id)) {
                                                    tag1.isChoose = true;
                                                    selectedTags.add(tag1);
                                                }
                                                tag1.sectionGroupIndex = i;
                                            }
                                            tag.tagList.addAll(datas.get(i).tagList);
                                            data.items.add(tag);
                                        }

                                        // 保险公司
                                        ProductFilterTag tag = new ProductFilterTag(true, "");
                                        // The company section always comes last, with index
                                        // datas.size().
                                        tag.name = "保险公司";
                                        tag.sectionGroupIndex = datas.size();
                                        for (ProductFilterTag tag1 : companies) {
                                            // Companies are matched by companyCode, while product
                                            // tags match by id.
                                            if (selectedCompanyCodes.contains(tag1.companyCode)) {
                                                tag1.isChoose = true;
                                                selectedCompanies.add(tag1);
                                            }
                                            tag1.sectionGroupIndex = datas.size();
                                        }
                                        tag.tagList.addAll(companies);
                                        data.items.add(tag);

                                        filterAdapter.setData(data);

                                        loadingDialog.dismiss();
                                    }

                                });
                    }
                });
    }

    private void loadProducts() {
        Map<String, Object> params = new HashMap<>();
        // Always asks for the first page of 20 products within the tab given by tab.id.
        params.put("firstTag", tab.id);
        params.put("pageSize", 20);
        params.put("pageNo", 1);

        // Both arrays follow the order in which tags were selected and are passed unchanged to the
        // listener.
        final JSONArray tagIds = new JSONArray();
        for (ProductFilterTag tag : selectedTags) {
            tagIds.put(tag.id);
        }
        params.put("tagIds", tagIds);

        final JSONArray companyCodes = new JSONArray();
        for (ProductFilterTag tag : selectedCompanies) {
            companyCodes.put(tag.companyCode);
        }
        params.put("companyCodes", companyCodes);

        // Cancels the previous list request before a new one is sent.
        if (pendingRequest != null) pendingRequest.cancel();

        // Tabs whose code is "01" query the gift endpoint with GiftProductBean data; all other
        // tabs use read/list.
        if ("01".equals(tab.code)) {
            HttpManager.getInstance().postJson(ApiEndpoints.baseUrl + "/app/productBase/queryGiftPage", params, new BaseResponseCallback<GiftProductBean.ProductData>(this) {
                @Override
                public void onSuccess(GiftProductBean.ProductData data) {
                    totalText.setText("查看" + data.total + "个产品");
                    // resultListener is never assigned in this class; the result is reported only
                    // when it is set.
                    if (resultListener != null) {
                        resultListener.onResult(data.data, data.total, tagIds, companyCodes);
                    }
                }
            });
        } else {
            // The callback is stored in pendingRequest as it is passed, so the next query can
            // cancel it.
            HttpManager.getInstance().postJson(ApiEndpoints.baseUrl + "/app/productBase/read/list", params, pendingRequest = new BaseResponseCallback<ProductListBean.ProductData>(this) {
                @Override
                public void onSuccess(ProductListBean.ProductData data) {
                    super.onSuccess(data);
                    totalText.setText("查看" + data.total + "个产品");
                    if (resultListener != null) {
                        resultListener.onResult(data.data, data.total, tagIds, companyCodes);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset) {
            // Reset does nothing when nothing is selected, which avoids a needless query.
            if (selectedTags.size() != 0 || selectedCompanies.size() != 0) {
                // Flags are cleared through the lists before the lists are emptied, since
                // afterwards those tags can no longer be reached.
                for (ProductFilterTag tag : selectedTags) {
                    tag.isChoose = false;
                }
                for (ProductFilterTag tag : selectedCompanies) {
                    tag.isChoose = false;
                }
                filterAdapter.notifyDataSetChanged();

                selectedTags.clear();
                selectedCompanies.clear();
                // Queries again with empty tag and company arrays.
                loadProducts();
            }
        } else if (v.getId() == totalText.getId()) {
            // Tapping the count closes the filter; onDismiss then removes the fragment.
            popupWindow.dismiss();
        }
    }

    private void onHeaderCloseClick(View v, int pos) {
        // The close icon dismisses the popup like the other exits, which also removes the
        // fragment.
        popupWindow.dismiss();
    }

    private void onRootClick(View v) {
        // The content area has its own click listener, so only taps outside it reach the root and
        // close the popup.
        popupWindow.dismiss();
    }
}
