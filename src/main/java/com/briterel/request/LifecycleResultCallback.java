/*
 * Gates HTTP callback delivery on whether the owning screen is still alive. An owner that is a
 * LifecycleOwner registers this callback as an observer, so ON_DESTROY cancels it. An Activity
 * owner is polled in isAlive instead. onResponse forwards to the abstract onLiveResponse, and
 * postIfAlive posts work to a looper, both only while the callback is not cancelled and the owner
 * is alive.
 */
package com.briterel.request;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.io.IOException;

import androidx.lifecycle.LifecycleOwner;

public abstract class LifecycleResultCallback extends AbstractHttpCallback implements LifecycleEventObserver {

    /**
     * Declared volatile so that the flag set in cancel is visible to any thread that later reads
     * it in onResponse or postIfAlive.
     */
    public volatile boolean destroyed = false;

    /**
     * Typed as Object so it can hold either kind of owner; null means no owner ever blocks
     * delivery.
     */
    public final Object owner;

    public LifecycleResultCallback() {
        this.owner = null;
    }

    public LifecycleResultCallback(LifecycleOwner owner) {
        this.owner = owner;
        if (this.owner != null)
            owner.getLifecycle().addObserver(this);
    }

    /**
     * Activities are not observed; their liveness is only checked when isAlive is called.
     */
    public LifecycleResultCallback(Activity owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Removing the observer means the destroyed owner's lifecycle no longer holds this
        // callback, and cancelling blocks any later delivery.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            cancel();
        }
    }

    @Override
    public void cancel() {
        destroyed = true;
    }

    @Override
    public void removeRequest(int requestCode) {
        super.removeRequest(requestCode);
    }

    @Override
    public void putRequest(int requestCode, RequestInfo request) {
        super.putRequest(requestCode, request);
    }

    @Override
    public final void onResponse(int requestCode, HttpResponse response, Throwable exception) throws IOException {
        // Responses that arrive after cancel, or after the owner dies, are dropped with no
        // callback at all.
        if (!destroyed && isAlive())
            onLiveResponse(requestCode, response, exception);
    }

    // Whether the owner of this callback can still receive results.
    public final boolean isAlive() {
        if (owner == null)
            return true;
        else if (owner instanceof LifecycleOwner) {
            return ((LifecycleOwner) owner).getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
        } else if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) && !activity.isFinishing();
        } else if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            Activity act = fragment.getActivity();
            return fragment.isAdded() && !fragment.isDetached() && act != null && !act.isFinishing();
        }
        return false;
    }

    public final void postIfAlive(Looper looper, Runnable runnable) {
        // The check happens at post time; the posted runnable itself then runs without a further
        // check.
        if (!destroyed && isAlive())
            super.postToLooper(looper, runnable);
    }

    public abstract void onLiveResponse(int requestCode, HttpResponse response,
                                     Throwable exception) throws IOException;

}
