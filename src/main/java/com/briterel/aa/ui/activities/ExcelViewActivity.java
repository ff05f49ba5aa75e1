/*
 * Downloads the file named by the "url" extra into the external cache and, once it is saved, hands
 * it to another app through an ACTION_VIEW intent, typed as Excel when the name ends in .xls or
 * .xlsx. onCreate builds the cache path and calls downloadFile, whose listener opens the viewer;
 * when the viewer returns, onActivityResult finishes this activity. A download error or a path
 * outside the cache finishes it without setting a result. The url goes through the same
 * apiPermissionCode stripping as in DownLoadActivity.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.content.FileProvider;

import com.briterel.aa.http.RequestCallback;
import com.briterel.request.FileDownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.DownloadListener;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.RequestConfig;
import unnamed.StringEncoder;

public class ExcelViewActivity extends Activity {
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        String encodedUrl = StringEncoder.encode(url, "utf-8");
        // The extension is the text after the last dot in the url's last path segment, with ".jpg"
        // when there is no such dot. A null url throws here.
        String lastSegment = Uri.parse(url).getLastPathSegment();
        int dot = lastSegment != null ? lastSegment.lastIndexOf('.') : -1;
        String extension = dot >= 0 && dot < lastSegment.length() - 1 ? lastSegment.substring(dot) : ".jpg";
        // Overlong names switch to DownLoadActivity.sha256Hex of the raw url, so both activities
        // name a url the same way when their extensions agree.
        if ((encodedUrl + extension).length() > 255) {
            encodedUrl = DownLoadActivity.sha256Hex(url);
        }
        File targetFile = new File(getExternalCacheDir(), encodedUrl + extension);
        // A path that resolves outside the external cache ends the activity before any download.
        if (!isInsideDirectory(getExternalCacheDir(), targetFile)) {
            finish();
            return;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        String path = targetFile.getPath();
        downloadFile(url, path);
    }

    /**
     * Same canonical-path check as in DownLoadActivity: the target must start with the cache path
     * plus a separator, so the directory itself and longer-named siblings fail, and an IOException
     * counts as outside.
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
     * Shows a loading dialog, strips the apiPermissionCode parameter, adds WebView cookies for the
     * stripped url and starts the download; progress is ignored, and the listener either opens the
     * file or finishes.
     */
    public final FileDownloadCallback downloadFile(String url, String path) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("正在下载文件...");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        String cleanUrl = stripApiPermissionCode(url);
        RequestConfig builder = RequestConfig.builder().setMethod("GET");
        builder.setContentType("application/otcet-stream");
        String cookie = CookieManager.getInstance().getCookie(cleanUrl);
        if (!TextUtils.isEmpty(cookie)) {
            HashMap<String, Object> headers = new HashMap<>();
            headers.put("Cookie", CookieManager.getInstance().getCookie(cleanUrl));
            builder.addHeaders(headers);
        }
        FileDownloadCallback downloader = new FileDownloadCallback(path, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long max, long progress) {
            }

            @Override
            public void onComplete() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent viewIntent = new Intent();
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setAction("android.intent.action.VIEW");
                Uri uri;
                String mimeType = resolveMimeType(new File(path));
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(ExcelViewActivity.this, ExcelViewActivity.this.getPackageName() + ".fileProvider", new File(path));
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(path));
                }
                viewIntent.setDataAndType(uri, mimeType);
                // Started for a result with request code 10 so that onActivityResult runs when the
                // viewer closes.
                startActivityForResult(viewIntent, 10);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onError(Throwable throwable) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        HttpManager.getInstance().download(cleanUrl, null, null, null, builder, downloader);
        return downloader;
    }

    public final String resolveMimeType(File file) {
        String[][] map = {
                {".xls", "application/vnd.ms-excel"},
                {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}
        };
        String name = file.getName();
        int index = name.lastIndexOf(".");
        if (index < 0) {
            return "*/*";
        }
        String ext = name.substring(index, name.length()).toLowerCase();
        if (ext == "") {
            return "*/*";
        }
        String mimeType = "*/*";
        for (int i = 0; i < map.length; i++) {
            if (ext.equals(map[i][0])) {
                mimeType = map[i][1];
            }
        }
        return mimeType;
    }

    /**
     * Any result from the viewer, including a cancel, closes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Same stripping and reporting as DownLoadActivity.stripApiPermissionCode: the first matching
     * parameter is removed, separators are repaired, and "@@" plus the parameter with ":" in place
     * of "=" is sent to healthTestUrl.
     */
    public final String stripApiPermissionCode(String rawUrl) {
        try {
            if (!rawUrl.contains("apiPermissionCode")) {
                return rawUrl;
            }
            String code = "";
            String[] parts = rawUrl.split("\\?");
            String query = parts.length > 1 ? parts[1] : parts[0];
            String[] params = query.split("&");
            int i = 0, len = params.length;
            while (i < len) {
                String param = params[i];
                if (param.contains("apiPermissionCode")) {
                    rawUrl = rawUrl.replace(param, "");
                    rawUrl = rawUrl.replace("?&", "?");
                    rawUrl = rawUrl.replace("&&", "&");
                    if (rawUrl.endsWith("?") || rawUrl.endsWith("&")) {
                        rawUrl = rawUrl.substring(0, rawUrl.length() - 1);
                    }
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
        } catch (Exception e) {
            Log.i("calcuateData", "calcuateData: " + e);
        }
        return rawUrl;
    }
}
