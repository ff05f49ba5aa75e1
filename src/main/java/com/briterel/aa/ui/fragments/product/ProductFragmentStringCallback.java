/*
 * A request callback for a list of strings that passes errors to the base handler and does nothing
 * with successful results.
 */
package com.briterel.aa.ui.fragments.product;

import com.briterel.aa.http.RequestCallback;

import java.util.List;

class ProductFragmentStringCallback extends RequestCallback<List<String>> {
    @Override
    public void onError(int code, int subCode, String subMsg, String msg) {
        super.onError(code, subCode, subMsg, msg);

    }

    @Override
    public void onSuccess(List<String> data) {

    }
}
