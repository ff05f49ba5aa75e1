/*
 * Turns a grouped tag response into brand filter sections and posts them to ProductFragment's view
 * model. Each group becomes a header, its tags are marked chosen when their id is in the
 * fragment's selectedTagIds, and an error posts null. The fragment field must be set before a
 * response arrives.
 */
package com.briterel.aa.ui.fragments.product;

import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.http.RequestCallback;

import java.util.List;

import unnamed.ProductFilterData;

class ProductFragmentFilterCallback extends RequestCallback<List<ProductFilterTag>> {
    public ProductFragment fragment;
    @Override
    public void onError(int code, int subCode, String subMsg, String msg) {
        super.onError(code, subCode, subMsg, msg);
        fragment.viewModel.brandsLiveData.setValue(null);
    }

    @Override
    public void onSuccess(List<ProductFilterTag> data) {
        ProductFilterData allBrandFilterData = new ProductFilterData();
        for (int b=0;b<data.size();b++){
            ProductFilterTag brand = new ProductFilterTag(true,"");
            brand.name = data.get(b).name;
            brand.sectionGroupIndex = b;
            List<ProductFilterTag> brandTagList = data.get(b).tagList;
            for (int t=0;t<brandTagList.size();t++){
                ProductFilterTag tag = brandTagList.get(t);
                if(fragment.selectedTagIds.contains(tag.id)){
                    tag.isChoose = true;
                }
                tag.sectionGroupIndex = b;
                tag.header = brand.name;
            }
            // Adds the response's own tag objects, already updated above, so the input list is
            // changed in place; for example, two groups get indices 0 and 1.
            brand.tagList.addAll(data.get(b).tagList);
            allBrandFilterData.items.add(brand);
        }
        fragment.viewModel.brandsLiveData.setValue(allBrandFilterData);
    }
}
