/*
 * Displays a PDF named by the "url" extra. It first checks that OkHttp accepts the URL, then
 * requests storage permissions. Once they are granted, DownLoadActivity is started for result, and
 * the local path it returns is loaded into the PDFView. The first page-change event swaps the
 * header for one with a share icon, which sends the file through a chooser. Password-protected
 * files bring up a dialog that reloads with the typed password. Other load errors delete the local
 * file, and a denied or cancelled permission request closes the activity.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.shockwave.pdfium.PdfPasswordException;
import com.briterel.aa.ui.BaseActivity;

import java.io.File;

import okhttp3.Request;

import unnamed.DrawableRes;
import unnamed.StringEncoder;
import unnamed.LayoutRes;
import unnamed.RuntimePermissionHelper;
import unnamed.StringResources;
import unnamed.ViewIds;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnErrorListener, OnPageErrorListener, RuntimePermissionHelper.Callback {
    public PDFView pdfView;
    public TextView pageIndicator;
    /**
     * Counts the password dialogs shown; from the second dialog on, the library's error message is
     * also shown as a toast.
     */
    public int passwordAttempts;
    /**
     * Set first to the path predicted by downloadPdf, then replaced by the path DownLoadActivity
     * returns.
     */
    public String filePath = "";
    public String fileUrl;
    /**
     * onDestroy deletes the file at filePath only when this flag is false.
     */
    public volatile boolean keepFile = true;
    /**
     * Makes sure the share header is built only once, on the first page-change event.
     */
    public boolean pageLoaded;
    public RuntimePermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper exists only if onCreate found a usable URL and asked for permissions.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageIndicator.setVisibility(View.VISIBLE);
        // The library counts pages from zero, so page 0 of 12 is shown as "1/12".
        pageIndicator.setText(String.format("%d/%d", page + 1, pageCount));
        if (!pageLoaded) {
            pageLoaded = true;
            String title = getIntent().getStringExtra("title");
            // A literal "null" string is treated like a missing title.
            if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
                title = "PDF";
            }
            int[] shareIcons = new int[]{DrawableRes.ic_share};
            String finalTitle = title;
            showPermissionDialog(finalTitle, shareIcons, (v, position) -> shareFile(finalTitle, v, position));
        }

    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        finish();
        return false;
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        finish();
        return false;
    }

    @Override
    public void onRationaleShown(int requestCode) {

    }

    /**
     * From API 24 on, the file goes out as a FileProvider URI with temporary read and write
     * grants; older versions send a plain file URI.
     */
    private void shareFile(String title, View v, int position) {
        Intent shareIntent = new Intent();
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容
            uri = FileProvider.getUriForFile(getApplication(), "com.briterel.fqtd.fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        Intent intent = Intent.createChooser(shareIntent, title);
        startActivity(intent);

    }

    /**
     * 打开下载页下载pdf，返回预计的本地保存路径
     */
    public String downloadPdf(String urlPath) {
        // The predicted path is the default save root, then "tmpdir1", then the encoded URL plus
        // ".pdf". The download itself is handed to DownLoadActivity under request code 1000, which
        // onActivityResult matches.
        String path = StringEncoder.encode(urlPath, "utf-8");
        String saveRootPath = FileDownloadUtils.getDefaultSaveRootPath();
        String localFilePath = saveRootPath + File.separator + "tmpdir1" + File.separator + path + ".pdf";
        new File(localFilePath);
        Intent intent = new Intent(this, DownLoadActivity.class);
        intent.putExtra("url", fileUrl);
        intent.putExtra("file_name", getIntent().getStringExtra("file_name"));
        intent.putExtra("mime", "pdf");
        startActivityForResult(intent, 1000);
        return localFilePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with request 1000 and non-null data leads to loading. Any other
        // combination, including other request codes, shows the failure toast.
        if (resultCode == 1 && requestCode == 1000 && data != null) {
            filePath = data.getStringExtra("downLoadPath");
            // The first load passes no password; a password is supplied only on retries from the
            // dialog.
            loadPdf(null);
        } else {
            showToastOnUiThread("加载pdf失败,请返回重新加载");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        filePath = downloadPdf(fileUrl);
    }

    /**
     * Loads the document from page 0 with vertical swiping and no annotations, and sends page
     * changes and errors back to this activity. The only guard is against a null filePath.
     */
    public final void loadPdf(String defaultPassword) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(false)
                .password(defaultPassword)
                .onError(this)
                .onPageError(this)
                .scrollHandle(null).enableAntialiasing(true).spacing(0).load();
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        finish();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pdf_view);
        //获取标题
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
            setHeaderBar(title);
        } else {
            setHeaderBar("PDF");
        }
        fileUrl = getIntent().getStringExtra("url");
        // The builder throws on a null, malformed or non-HTTP URL, which ends the activity before
        // any view is bound.
        try {
            // 校验链接格式
            new Request.Builder()
                    .url(fileUrl);
        } catch (Exception ex) {
            showToastOnUiThread("PDF链接错误");
            finish();
            return;
        }
        pageIndicator = findViewById(ViewIds.page_indicator);
        pdfView = findViewById(ViewIds.pdf_view);
        // Write and read storage are both requested with the same reason text. Success continues
        // in onPermissionsGranted.
        if (!TextUtils.isEmpty(fileUrl) && !"null".equalsIgnoreCase(fileUrl)) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            String[] permissionReasons = new String[]{
                    getString(StringResources.storage_permission_reason),
                    getString(StringResources.storage_permission_reason)};
            permissionHelper = new RuntimePermissionHelper(this, permissions, permissionReasons, this);
            permissionHelper.requestPermissions();
        } else {
            showToastOnUiThread("文件不存在");
            finish();
        }

    }

    /**
     * 加载出错；需要密码时显示密码弹窗
     */
    @Override
    public void onError(Throwable t) {
        // A wrong or missing password reaches this branch again after each retry, so the dialog
        // keeps coming back until the user cancels.
        if (t instanceof PdfPasswordException) {
            if (passwordAttempts > 0) {
                showToastOnUiThread(t.getMessage());
            }
            View contentView = View.inflate(this, LayoutRes.dialog_password, null);
            EditText et = contentView.findViewById(ViewIds.password_input);
            et.setHint("请输入密码");
            new AlertDialog
                    .Builder(this)
                    .setTitle("需要密码")
                    .setView(contentView)
                    .setCancelable(false)
                    .setPositiveButton(StringResources.ok, (dialog, which)
                            -> onPasswordEntered(et, dialog, which))
                    .setNegativeButton(StringResources.cancel, (dialog, which)
                            -> onPasswordCancelled(dialog, which))
                    .create()
                    .show();
            passwordAttempts ++;

        } else {
            // For any other load or page error, the local copy is deleted before the failure
            // toast.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            showToastOnUiThread("加载pdf失败,请返回重新加载");
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Page errors are sent down the same path as whole-document errors.
        onError(t);
    }

    private void onPasswordEntered(EditText et_password, DialogInterface dialog, int which) {
        // The typed text is trimmed and the file is reloaded with it as the password.
        String password = et_password.getText().toString().trim();
        loadPdf(password);
    }

    private void onPasswordCancelled(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the file is removed here; the PDFView's resources are released separately below.
        if (!keepFile) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (pdfView != null) {
            pdfView.recycle();
        }
    }


}
