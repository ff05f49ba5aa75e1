package com.briterel.aa.adapter;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.RequestCallback3;

import unnamed.LoadingDialog;

/**
 * Callback for a product removal request. It holds the data index and the adapter position,
 * because the adapter position also counts header rows.
 */
class WebsiteProductAdapter$1 extends RequestCallback3<DataResponse<Object>> {
    public WebsiteProductAdapter adapter;
    public LoadingDialog loadingDialog;
    public int toPosition;
    public int from;

    WebsiteProductAdapter$1(WebsiteProductAdapter adapter, LoadingDialog loadingDialog, int from, int toPosition) {
        this.adapter = adapter;
        this.loadingDialog = loadingDialog;
        this.from = from;
        this.toPosition = toPosition;
    }

    @Override
    public void onError(int type, int code, String message, DataResponse<Object> response) {
        super.onError(type, code, message, response);
        // The dialog is dismissed on both paths. On error the server's message is shown when a
        // response body exists, otherwise the transport message.
        this.loadingDialog.dismiss();
        WebsiteProductAdapter.getFragmentOf(this.adapter).showToastSafely(response != null ? response.getMessage() : message);
    }

    @Override
    public void onSuccess(DataResponse<Object> response) {
        // The item is removed from the list before the fragment and listener are notified, so they
        // see the new contents.
        WebsiteProductAdapter.removeProductOf(this.adapter, this.from, this.toPosition);
        WebsiteProductAdapter.getFragmentOf(this.adapter).notifyProductsChanged();
        if (WebsiteProductAdapter.getDataChangeListenerOf(this.adapter) != null) {
            WebsiteProductAdapter.getDataChangeListenerOf(this.adapter).onDataChanged();
        }

        this.loadingDialog.dismiss();
    }
}
