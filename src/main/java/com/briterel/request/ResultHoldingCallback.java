/*
 * Callback that only stores the last successfully converted result in a public field; it has no
 * owner and a null converter, so a lifecycle never blocks delivery.
 */
package com.briterel.request;

import androidx.lifecycle.LifecycleOwner;

public abstract class ResultHoldingCallback<T>
        extends TypeResultCallback<T> {

    public T result;

    @Override
    public void onSuccess(int requestCode, T result) {
        setResult(result);
    }

    public final void setResult(T result) {
        this.result = result;
    }

    protected ResultHoldingCallback() {
        super((LifecycleOwner) null, null);
    }
}
