/*
 * Downloads the file named by the "url" extra into the app's external cache once storage
 * permissions are granted, shows progress in an optional dialog, and returns the saved path to the
 * caller as the "downLoadPath" extra. onCreate reads the extras and starts the permission request.
 * onPermissionsGranted builds the cache path and calls createDownloadTask, whose listener updates
 * the dialog, sets the result and finishes the activity. Result codes tell the caller what
 * happened: 1 for a finished file, 2 for a user cancel, 3 for a missing url or a path outside the
 * cache, 4 for a download error, and 5 for denied permissions.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.briterel.aa.http.RequestCallback;
import com.briterel.request.FileDownloadCallback;

import java.io.File;
import java.io.IOException;
import java.nio.channels.OverlappingFileLockException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.DownloadListener;
import unnamed.FileCopier;
import unnamed.HttpManager;
import unnamed.RuntimePermissionHelper;
import unnamed.RequestConfig;
import unnamed.ResourceWrapper;
import unnamed.StringEncoder;
import unnamed.StringResources;

public class DownLoadActivity extends Activity implements RuntimePermissionHelper.Callback {
    /**
     * Storage permissions requested before any download starts; the helper gets one rationale
     * string per entry, here the same resource twice.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Created in onCreate; onRequestPermissionsResult forwards system results to it so it can
     * report back through this activity's Callback methods.
     */
    public RuntimePermissionHelper permissionHelper;
    /**
     * Stays null when the "show_loading" extra is false, so every use checks for null first;
     * finish clears it.
     */
    public ProgressDialog progressDialog;
    /**
     * Downloads started by this activity, kept so cancelDownloads can cancel each of them;
     * onPermissionsGranted adds one entry per call.
     */
    public final List<FileDownloadCallback> tasks = new ArrayList<>();

    /**
     * Filled from the launching intent in onCreate; mimeType may be null and is only used to pick
     * an extension and in insertToMediaStore.
     */
    public String url;
    public String mimeType;
    /**
     * Set in onPermissionsGranted before the download starts, returned to the caller as
     * "downLoadPath" and read by insertToMediaStore.
     */
    public String downloadPath;
    public String completedTips;
    /**
     * Defaults to true when the extra is absent; when false no dialog is ever created.
     */
    public boolean showLoading;
    /**
     * Defaults to false; when true a finished image or video is also added to the media store.
     */
    public boolean insertImage;

    /**
     * Reads the extras and then hands control to the permission helper, so nothing is fetched
     * until onPermissionsGranted runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        url = getIntent().getStringExtra("url");
        mimeType = getIntent().getStringExtra("mime");
        showLoading = getIntent().getBooleanExtra("show_loading", true);
        completedTips = getIntent().getStringExtra("completed_tips");

        // An empty or missing url ends the activity at once with result 3, before any permission
        // is asked.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            setResult(3);
            finish();
            return;
        }
        
        insertImage = getIntent().getBooleanExtra("INSERT_IMAGE", false);

        // The activity itself is passed as the callback, so the helper's outcome arrives in
        // onPermissionsGranted or in one of the three denial methods below.
        permissionHelper = new RuntimePermissionHelper(
                this, 
                REQUIRED_PERMISSIONS,
                new String[] {getString(StringResources.permission_storage_tip), getString(StringResources.permission_storage_tip)},
                this
        );
        permissionHelper.requestPermissions();
    }

    /**
     * Opens the dialog first, then derives the target path, checks it stays inside the cache and
     * starts the download.
     */
    @Override
    public void onPermissionsGranted(int permissionType) {
        showProgressDialog();
        
        String filename = getIntent().getStringExtra("file_name");
        String pathname;
        
        // With no file name given, the name comes from the encoded url (or its SHA-256 hex when
        // that name would pass 255 bytes) plus an extension, so the same url always maps to the
        // same cache file.
        if (AppUtils.isEmpty(filename)) {
            String encodedUrl = StringEncoder.encode(url, "utf-8");
            String extension = AppUtils.getFileExtension(url);
            
            // When the url gives no extension, the mime extra decides: any value starting with
            // "image" gives ".jpg", the exact value "pdf" gives ".pdf", and anything else leaves
            // the extension as it is.
            if (TextUtils.isEmpty(extension)) {
                if (mimeType != null) {
                    if (mimeType.startsWith("image")) {
                        extension = ".jpg";
                    } else if (TextUtils.equals(mimeType, "pdf")) {
                        extension = ".pdf";
                    }
                }
            }
            
            // Example: a 300-character encoded url is replaced by the 64-character SHA-256 hex of
            // the raw url, so with ".jpg" the name is 68 characters.
            if ((encodedUrl + extension).length() > 255) {
                encodedUrl = sha256Hex(url);
            }
            pathname = new File(getExternalCacheDir(), encodedUrl + extension).getPath();
        } else {
            // A caller-supplied file name is joined to the cache directory as given, so it may
            // hold separators or "..", which the check below catches.
            pathname = new File(getExternalCacheDir(), filename).getPath();
        }
        
        // Rejects any path whose canonical form leaves the external cache directory, for example a
        // file name of "../x", and ends with result 3 as for a missing url.
        if (!isInsideDirectory(getExternalCacheDir(), new File(pathname))) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            setResult(3);
            finish();
            return;
        }
        
        // downloadPath must be set before the task is created, because both success paths in the
        // listener return it to the caller.
        downloadPath = pathname;
        FileDownloadCallback task = createDownloadTask(url, pathname);
        tasks.add(task);
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links, and requires the base plus
     * a trailing separator, so a sibling such as "cache2" does not pass for "cache" and the
     * directory itself is rejected. A null dir falls back to the current working directory; an
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns 64 lowercase hex characters, two per digest byte via "%02x"; if hashing or UTF-8
     * encoding throws, it falls back to the hex of String.hashCode, which is at most 8 characters.
     */
    public static String sha256Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    /**
     * Deletes any file already at path, strips the apiPermissionCode parameter, attaches WebView
     * cookies for the stripped url, then starts the download through HttpManager and returns the
     * callback so it can be cancelled later. The listener drives the rest of the activity's life.
     */
    public final FileDownloadCallback createDownloadTask(String url, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        
        // Both the cookie lookup and the request use the stripped url, so the parameter is not
        // sent to the download server.
        String cleanUrl = stripApiPermissionCode(url);
        RequestConfig requestBuilder = RequestConfig.builder().setMethod("GET");
        requestBuilder.setContentType("application/otcet-stream");
        
        // No Cookie header is added when the WebView cookie store has nothing for this url.
        String cookie = CookieManager.getInstance().getCookie(cleanUrl);
        if (!TextUtils.isEmpty(cookie)) {
            HashMap<String, Object> headers = new HashMap<>();
            headers.put("Cookie", CookieManager.getInstance().getCookie(cleanUrl));
            requestBuilder.addHeaders(headers);
        }
        
        FileDownloadCallback downloader = new FileDownloadCallback(path, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long total, long loaded) {
                // A total of -1 is skipped and leaves the dialog indeterminate. Otherwise the
                // first known total switches it to determinate; for example 512 of 2048 bytes
                // gives 0.25 and shows 25.
                if (total != -1) {
                    float progress = loaded * 1.0f / total;
                    
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (progressDialog.isIndeterminate()) {
                            progressDialog.setIndeterminate(false);
                        }
                        progressDialog.setProgress((int) (progress * 100));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Returns early when the activity is already finishing, for example after a
                // cancel, so a late completion sets no second result.
                if (DownLoadActivity.this.isFinishing()) return;
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(100);
                }
                
                if (!TextUtils.isEmpty(completedTips)) {
                    Toast.makeText(getApplicationContext(), completedTips, Toast.LENGTH_SHORT).show();
                }
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus "downLoadPath".
                Intent result = DownLoadActivity.this.getIntent();
                if (result == null) {
                    result = new Intent();
                }
                
                // Runs only when the caller asked for it with "INSERT_IMAGE"; insertToMediaStore
                // chooses by mime type and may do nothing.
                if (insertImage) {
                    insertToMediaStore();
                }
                
                result.putExtra("downLoadPath", downloadPath);
                DownLoadActivity.this.setResult(1, result);
                DownLoadActivity.this.finish();
            }

            @Override
            public void onError(Throwable error) {
                // A range error whose maximum range equals the length of a non-empty file at path
                // counts as a finished download and returns result 1 as in onComplete. Example: a
                // 2048-byte file with a max range of 2048 succeeds; 1024 against 2048 deletes the
                // file and falls through to the failure path.
                if (error instanceof FileDownloadCallback.RangeException) {
                    FileDownloadCallback.RangeException rangeEx = (FileDownloadCallback.RangeException) error;
                    File tempFile = new File(path);
                    
                    if (tempFile.exists() && tempFile.length() != 0L && rangeEx.getMaxRange() == tempFile.length()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        
                        Intent result = DownLoadActivity.this.getIntent();
                        if (result == null) {
                            result = new Intent();
                        }
                        
                        result.putExtra("downLoadPath", downloadPath);
                        DownLoadActivity.this.setResult(1, result);
                        DownLoadActivity.this.finish();
                        return;
                    }
                    
                    tempFile.delete();
                } else if (error instanceof OverlappingFileLockException) {
                }
                
                // Any other error, and a range error that did not match, ends here with result 4
                // unless the activity is already finishing.
                if (DownLoadActivity.this.isFinishing()) return;
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                Toast.makeText(DownLoadActivity.this, "下载失败，请检查您的网络链接状态", Toast.LENGTH_SHORT).show();
                DownLoadActivity.this.setResult(4);
                DownLoadActivity.this.finish();
            }
        });
        
        HttpManager.getInstance().download(cleanUrl, null, null, null, requestBuilder, downloader);
        return downloader;
    }

    /**
     * Builds a horizontal dialog (style 1) scaled 0 to 100 that stays indeterminate until
     * onProgress sees a known total. Its negative button (-2) and the back key both dismiss it and
     * cancel every download, which finishes with result 2.
     */
    public final void showProgressDialog() {
        if (!showLoading) return;
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在下载中");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(1);
        
        progressDialog.setButton(-2, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DownLoadActivity.this.cancelDownloads();
            }
        });
        
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false and keep their default handling; the back key is
                // consumed here.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                DownLoadActivity.this.cancelDownloads();
                return true;
            }
        });
        
        // Skips showing the window when the activity is already closing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Chooses the media type from the extension of downloadPath when MimeTypeMap knows it, and
     * from the mime extra otherwise. Images are inserted with insertImage and then scanned; videos
     * are copied to Pictures/fqyf on external storage and recorded only if that copy succeeds.
     * Other types are left alone.
     */
    public final void insertToMediaStore() {
        String mime = mimeType;
        String path = downloadPath;
        // The extension-based guess wins over the mime extra; for example a path ending in ".png"
        // gives "image/png" even if the extra said "pdf".
        String guessedMime = getMimeTypeFromUrl(path);
        
        if (!TextUtils.isEmpty(guessedMime)) {
            mime = guessedMime;
        }
        
        if (mime != null && mime.toLowerCase().startsWith("image")) {
            File imgFile = new File(path);
            try {
                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                imgFile.getAbsolutePath(),
                imgFile.getName(), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // From API 19 the file is scanned and the scanner's result uri is broadcast; older
            // releases get a MEDIA_MOUNTED broadcast for the parent directory instead.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{imgFile.getAbsolutePath()},
                        null,
                        (scannedPath, uri) -> broadcastMediaScan(this, scannedPath, uri)
                );
            } else {
                String parentPath = imgFile.getParent();
                File parentDir = new File(parentPath);
                Intent mediaIntent = new Intent("android.intent.action.MEDIA_MOUNTED", 
                        Uri.fromFile(parentDir.getAbsoluteFile()));
                sendBroadcast(mediaIntent);
            }
        } else if (mime != null && mime.toLowerCase().startsWith("video")) {
            File videoFile = new File(path);
            // If FileCopier reports failure, nothing is inserted or scanned for the video.
            File externalDir = new File(Environment.getExternalStorageDirectory(), "Pictures/fqyf");
            
            if (FileCopier.copyToDirectory(videoFile, externalDir)) {
                String fileName = videoFile.getName();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, fileName);
                values.put("_display_name", fileName);
                values.put("mime_type", mime);
                // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, as the two
                // columns expect.
                values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                // The _data column points at the copy in externalDir, while the scan below runs on
                // the file in the cache.
                values.put("_data", new File(externalDir, videoFile.getName()).getAbsolutePath());
                
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                
                if (Build.VERSION.SDK_INT >= 19) {
                    MediaScannerConnection.scanFile(
                            DownLoadActivity.this,
                            new String[]{videoFile.getAbsolutePath()},
                            null,
                            (scannedPath, uri) -> broadcastMediaScanAfterInsert(
                                    DownLoadActivity.this, scannedPath, uri)
                    );
                } else {
                    String parentPath = videoFile.getParent();
                    File parentDir = new File(parentPath);
                    Intent mediaIntent = new Intent("android.intent.action.MEDIA_MOUNTED",
                            Uri.fromFile(parentDir.getAbsoluteFile()));
                    sendBroadcast(mediaIntent);
                }
            }
        }
    }

    /**
     * Lowercases the extension before lookup; returns null when there is no extension or
     * MimeTypeMap does not know it.
     */
    public final String getMimeTypeFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = null;
        
        if (!TextUtils.isEmpty(extension)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        
        return mime;
    }

    /**
     * Reached from the dialog's cancel button and the back key; cancels every started task and
     * ends with result 2.
     */
    public void cancelDownloads() {
        for (FileDownloadCallback downloader : tasks) {
            downloader.cancel();
        }
        setResult(2);
        finish();
    }

    /**
     * Dismisses and drops the dialog after super.finish so it cannot outlive the activity, and
     * turns off the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        
        if (progressDialog != null) {
            progressDialog = null;
        }
        
        overridePendingTransition(0, 0);
    }

    /**
     * Each of the three denial callbacks ends the activity with result 5 unless it is already
     * finishing, and returns false.
     */
    @Override
    public boolean onDeniedForever(int permissionType) {
        if (!isFinishing()) {
            setResult(5);
            finish();
        }
        return false;
    }

    @Override
    public boolean onRationaleCancelled(int permissionType) {
        if (!isFinishing()) {
            setResult(5);
            finish();
        }
        return false;
    }

    @Override
    public boolean onPermissionDenied(int permissionType) {
        if (!isFinishing()) {
            setResult(5);
            finish();
        }
        return false;
    }

    /**
     * The helper is null only when onCreate returned early for a missing url.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every resource lookup by this activity goes through ResourceWrapper.wrap.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return ResourceWrapper.wrap(resources);
    }

    /**
     * Sends a MEDIA_SCANNER_SCAN_FILE broadcast for the uri the media scanner returned.
     */
    public static void broadcastMediaScan(Activity activity, String path, Uri uri) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    /**
     * Same broadcast as broadcastMediaScan, used after the video row has been inserted.
     */
    public static void broadcastMediaScanAfterInsert(Activity activity, String path, Uri uri) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    public final String stripApiPermissionCode(String rawUrl) {
        try {
            if (!rawUrl.contains("apiPermissionCode")) {
                return rawUrl;
            }
            String code = "";
            String[] parts = rawUrl.split("\\?");
            // Without a "?" the whole url is searched as if it were the query.
            String queryString = parts.length > 1 ? parts[1] : parts[0];
            String[] params = queryString.split("&");
            
            int i = 0;
            int len = params.length;
            while (i < len) {
                String param = params[i];
                if (param.contains("apiPermissionCode")) {
                    // replace works on the whole url string; the next steps fix a leading, doubled
                    // or trailing separator, so "h?apiPermissionCode=9" ends as "h".
                    rawUrl = rawUrl.replace(param, "");
                    rawUrl = rawUrl.replace("?&", "?");
                    rawUrl = rawUrl.replace("&&", "&");
                    if (rawUrl.endsWith("?") || rawUrl.endsWith("&")) {
                        rawUrl = rawUrl.substring(0, rawUrl.length() - 1);
                    }
                    // Each "=" becomes ":"; when no parameter matched, code stays empty and only
                    // "@@" is appended.
                    code = param.replace("=", ":");
                    break;
                }
                i++;
            }
            
            // 上报移除的 apiPermissionCode
            code = "@@" + code;
            HttpManager.getInstance().get(ApiEndpoints.healthTestUrl + code, null, new RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                }
            });
        } catch (Exception ex) {
            // Any exception is logged and the url as edited so far is returned.
            Log.i("calcuateData", "calcuateData: " + ex);
        }
        return rawUrl;
    }
}
