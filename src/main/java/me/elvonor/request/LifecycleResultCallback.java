/*
 * Wraps a RequestCallback so that progress, exception, success and error callbacks are dropped
 * once the host that started the request is no longer usable. The host is stored as an Object and
 * checked by its type in isHostInvalid. Only a LifecycleHost passed to the second constructor is
 * also observed, and its ON_DESTROY removes the observer and cancels the callback; an Activity
 * host is only polled at each callback. Errors reach the base class through notifyFailure, which
 * subclasses can override while onError stays final.
 */
package me.elvonor.request;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;

import unnamed.LifecycleHost;

public abstract class LifecycleResultCallback<T> extends RequestCallback<T> implements LifecycleEventObserver {
    public final Object host;

    public LifecycleResultCallback(@Nullable Activity host, @Nullable ResultListener listener) {
        super(listener);
        // No observer is registered here, so an Activity host relies on the polled checks in
        // isHostInvalid alone.
        this.host = host;
    }

    public LifecycleResultCallback(@Nullable LifecycleHost host, @Nullable ResultListener listener) {
        super(listener);
        this.host = host;
        // The matching removal happens in onStateChanged when the host is destroyed.
        if (this.host != null)
            host.getLifecycle().addObserver(this);
    }

    // True when cancelled, or when the host is destroyed, finishing, detached or of an unsupported type
    @Override
    public final boolean isHostInvalid() {
        // Precedence groups the Activity test as (API 17+ and destroyed) or finishing, so
        // finishing counts on every API level; a null host is judged only by the base check.
        return super.isHostInvalid() || (host != null && (host instanceof LifecycleHost ? (((LifecycleHost) host).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) : (host instanceof Activity ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) host).isDestroyed() || ((Activity) host).isFinishing()) : !(host instanceof Fragment) || (((Fragment) host).getActivity() == null || !((Fragment) host).isAdded() || ((Fragment) host).isDetached() || ((Fragment) host).getActivity().isFinishing()))));
    }

    public void notifyFailure(@NonNull int code, @NonNull Request.ErrorType type, @Nullable Throwable throwable) throws IOException {
        // Goes straight to the base error handling; the host check is done by onError before
        // calling here.
        super.onError(code, type, throwable);
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Detaches first so the destroyed lifecycle stops dispatching to this callback, then
            // cancels so later isHostInvalid checks fail through the base class.
            source.getLifecycle().removeObserver(this);
            cancel();
        }
    }

    @Override
    public void onStart(int code) {
        super.onStart(code);
    }

    @Override
    public void onResult(@NonNull int code, Request.Result result) {
        super.onResult(code, result);
    }

    @Override
    public final void onError(@NonNull int code, @NonNull Request.ErrorType type, @Nullable Throwable throwable) throws IOException {
        // Errors for an invalid host are dropped without reaching the base class.
        if (!isHostInvalid())
            notifyFailure(code, type, throwable);
    }

    @Override
    public void onProgress(Looper looper, int code, int progress, String extra) {
        // The host is rechecked on every delivery, since it can become invalid between progress
        // updates.
        if (isHostInvalid())
            return;
        super.onProgress(looper, code, progress, extra);
    }

    @Override
    public void onException(Looper looper, int code, Throwable throwable) {
        if (isHostInvalid())
            return;
        super.onException(looper, code, throwable);
    }

    @Override
    public void onSuccess(Looper looper, int code, T data) {
        if (isHostInvalid())
            return;
        super.onSuccess(looper, code, data);
    }
}
