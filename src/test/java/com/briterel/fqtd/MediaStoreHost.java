package com.briterel.fqtd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileNotFoundException;

/**
 * The device's media store as the runner's Android version keeps it: an app's insert that names the file's raw
 * path (_data) is stored with the path left out, where Robolectric's media provider refuses the whole insert.
 * Everything else goes to Robolectric's media provider.
 */
final class MediaStoreHost extends ContentProvider {
    /**
     * The media provider Robolectric installed; every call except insert goes to it unchanged.
     */
    private final ContentProvider store;

    private MediaStoreHost(ContentProvider store) {
        this.store = store;
    }

    /** Puts the host in front of the media provider Robolectric installed (once per test). */
    static void install() {
        // If Robolectric has no provider for the external files URI, install does nothing and
        // inserts keep going straight to the store.
        ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external"));
        // Skipping an existing host keeps a second call in the same test from stacking a host on a
        // host.
        if (store != null && !(store instanceof MediaStoreHost)) {
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreHost(store));
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up: the wrapped store already exists.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy leaves the caller's values, _data included, untouched; only the copy loses the
        // path.
        ContentValues kept = new ContentValues(values);
        kept.remove(MediaStore.MediaColumns.DATA);
        return store.insert(uri, kept);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return store.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        return store.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return store.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return store.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return store.openFile(uri, mode);
    }
}
