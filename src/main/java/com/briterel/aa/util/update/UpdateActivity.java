/*
 * Shows an upgrade screen for an Upgrade passed in the APP_VERSION extra, downloads the package
 * with FileDownloader and hands it to the system installer. onCreate fills the views from the
 * extra; a click on the update button hides the buttons and starts the download. The download
 * listener drives the progress bar, registers NetReceiver on its first pending callback and, on
 * completion, checks the unknown-sources permission before launching the installer. The file path
 * is passed through the update_path preferences, so downloadApk must run before launchInstaller or
 * the onActivityResult branches read it. An updateStrategy of -1 locks the screen: no close
 * button, back ignored, and a cancelled install is relaunched.
 */
package com.briterel.aa.util.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.ui.activities.DownLoadActivity;

import java.io.File;

import unnamed.AppUtils;
import unnamed.DensityUtils;
import unnamed.LayoutRes;
import unnamed.PictureTheme;
import unnamed.StringResources;
import unnamed.StringEncoder;
import unnamed.ViewIds;

public class UpdateActivity extends Activity{
    public ImageView iconView;
    public TextView updateButton;
    public TextView versionText;
    public TextView descriptionText;
    public NumberProgressBar progressBar;
    public NetReceiver netReceiver;
    /**
     * -1 is a forced update, 0 is no update (the close button gets no listener), and any other
     * value is optional.
     */
    public int updateStrategy;
    public AlertDialog dialog;
    /**
     * Holds the id returned by the task's start, and is set to -1 after a pause or a download
     * error; before any download it is the default 0.
     */
    public int downloadId;
    /**
     * The two request codes tell onActivityResult whether the settings screen or the installer has
     * returned.
     */
    public static int installPermissionRequestCode = 256;
    public static int installRequestCode = 512;
    public String downloadUrl;
    public String savePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityUpdate);
        bindUpgradeInfo();
        // Keeps a touch outside the window from finishing the activity.
        setFinishOnTouchOutside(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only created once a download reaches pending; unregistering one that was
        // never registered throws IllegalArgumentException.
        if (netReceiver!=null){
            unregisterReceiver(netReceiver);
        }
    }
    @Override
    public void onBackPressed() {
        // In forced mode back is ignored entirely.
        if (updateStrategy == -1){
            return;
        }
        // Back only leaves when downloadId is -1, i.e. after a pause or a failed download; since
        // it starts at 0, back is also ignored before any download.
        if (!isDownloading()) {
            pauseDownload();
            super.onBackPressed();
        }
    }

    public final boolean isDownloading() {
        return downloadId != -1;
    }

    public boolean saveApkPath(Context context, String savePath) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_path", Context.MODE_PRIVATE).edit();
        editor.putString("updatePath", savePath);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public String getSavedApkPath(Context context) {
        // Returns null when no download has stored a path yet.
        return context.getSharedPreferences("update_path", Context.MODE_PRIVATE).getString("updatePath", null);
    }

    public void bindUpgradeInfo(){
        Upgrade versionModel = (Upgrade) getIntent().getParcelableExtra("APP_VERSION");
        if (versionModel == null) {
            // Without the extra there is nothing to show, so the screen closes.
            finish();
            return;
        }
        updateStrategy = versionModel.updateStrategy;
        try {
            // A null appVersion throws here and is caught below, which also closes the screen.
            downloadUrl = versionModel.appVersion.updateUrl;
            if (TextUtils.isEmpty(downloadUrl)) { //下载地址为空时，说明没有更新
                finish();
                return;
            }
            if (updateStrategy==-1){
                findViewById(ViewIds.closeButton).setVisibility(View.GONE);
            }else if (updateStrategy == 0){
            }else {
                findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            // Must run before the text views are used, since it assigns them.
            initViews();
            Upgrade.Version version = versionModel.appVersion;
            String updateDescription = version.updateDescription;
            String versionName = version.version;
            // %S upper-cases the argument, e.g. "1.2.0-beta" is shown as "V1.2.0-BETA".
            versionText.setText(String.format("V%S",versionName));
            descriptionText.setText(updateDescription==null?"":updateDescription);
        } catch (Exception e) {
            // Any failure while binding, such as a missing view, closes the screen instead of
            // showing it half filled.
            finish();
        }

    }
    public final void initViews() {
        iconView = findViewById(ViewIds.iconView);
        final View contentView = findViewById(ViewIds.contentLayout);
        ViewGroup.LayoutParams layoutParams1 = contentView.getLayoutParams();
        // Content is 85% of the screen width, e.g. 1080 px gives 918 px.
        layoutParams1.width = (int) (DensityUtils.getScreenWidth(this)*0.85f);
        contentView.setLayoutParams(layoutParams1);
        progressBar = findViewById(ViewIds.progressBar);
        updateButton = findViewById(ViewIds.updateButton);
        updateButton.setOnClickListener(this::onUpdateClicked);
        versionText = findViewById(ViewIds.versionText);
        descriptionText = findViewById(ViewIds.descriptionText);

    }
    private void onUpdateClicked(View v) {
        // Both buttons are hidden so that a second download cannot be started and the screen
        // cannot be closed mid-download; the error callback shows them again.
        updateButton.setVisibility(View.GONE);
        findViewById(ViewIds.closeButton).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        startUpdate();
    }

    public void startUpdate() {
        // NetReceiver also calls this on reconnect, and each call creates and starts a new task
        // for the same path.
        downloadApk();
    }


    public final void downloadApk() {
        // FileDownloader must be set up with a context before getImpl is used.
        FileDownloader.setup(this);
        String md5Str = StringEncoder.encode(downloadUrl, "utf-8");
        // If the encoded URL plus its extension would exceed 255 characters, the file name is
        // replaced by the value DownLoadActivity.sha256Hex returns for the URL.
        if ((md5Str + AppUtils.getFileExtension(downloadUrl)).length() > 255) {
            md5Str = DownLoadActivity.sha256Hex(downloadUrl);
        }
        // The file lands in a tmpdir1 folder under the library's default save root, named after
        // the URL.
        savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "tmpdir1" + File.separator + md5Str + AppUtils.getFileExtension(downloadUrl);
        BaseDownloadTask downloadTask = createDownloadTask(downloadUrl);
        downloadId = downloadTask.start();
        // The path is persisted so that launchInstaller and onActivityResult can find the file
        // later.
        saveApkPath(this, savePath);
    }


    public void pauseDownload(){
        FileDownloader.getImpl().pause(downloadId);
        // Marks the activity as no longer downloading, which lets back leave the screen.
        downloadId = -1;

    }
    public final boolean launchInstaller() {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // new File throws NullPointerException if no path was ever saved.
        File file = new File(getSavedApkPath(this));
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The outcome is delivered to the installRequestCode branch of onActivityResult.
        startActivityForResult(installIntent, installRequestCode);
        return true;
    }


    public final boolean ensureInstallPermission(Activity activity){
        // From Android O an app needs the unknown-sources permission to start an install. When it
        // is missing, the settings page is opened and false is returned so the caller waits for
        // onActivityResult; older versions always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = activity.getPackageManager();
            boolean canRequest = packageManager.canRequestPackageInstalls();
            if (!canRequest) {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                String action=Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
                Intent intent = new Intent(action, packageUri);
                activity.startActivityForResult(intent, installPermissionRequestCode);
                return false;
            }
        }
        return true;
    }





    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the unknown-sources settings page returns, whether or not the user granted
        // the permission.
        if (requestCode == installPermissionRequestCode) {
            String apkPath = getSavedApkPath(this);
            File file = new File(apkPath);
            // Without the downloaded file there is nothing to install, so the screen closes.
            if (!file.exists() || !file.isFile()){
                Log.w("UpdateDialog", "Install apk not exists.");
                this.finish();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b){
                        //打开安装界面
                        launchInstaller();
                    }else {
                        // If the permission is still denied, a dialog explains why; confirming
                        // reopens the settings page, which leads back here.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, PictureTheme.dialogTheme).setMessage(StringResources.updateMessage).setPositiveButton(StringResources.confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ensureInstallPermission(UpdateActivity.this);
                            }
                        });
                        // Both variants block dismissal by back or outside touch; only the
                        // optional mode adds a cancel button that finishes the screen.
                        if (updateStrategy == -1){
                            builder.setCancelable(false);
                        }else {
                            builder.setCancelable(false).setNegativeButton(StringResources.cancelText, this::onDialogCancel);
                        }
                        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    }
                }
            }
        }else if (requestCode == installRequestCode){
            // RESULT_OK closes the screen. In forced mode any other result reopens the installer,
            // so the user cannot continue without installing.
            if (resultCode==RESULT_OK){
                this.finish();
            }else {
                if (updateStrategy == -1){
                    launchInstaller();
                }else {
                    this.finish();
                }
            }
        }

    }
    private void onDialogCancel(DialogInterface dialog, int which) {
        finish();
    }


    public final BaseDownloadTask createDownloadTask(String url) {
        // setPath with false treats savePath as the full file path rather than a directory.
        // Progress is reported up to 300 times, and the speed is updated at most every 400 ms.
        return FileDownloader.getImpl().create(url)
                .setPath(savePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(null)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        // Registered on the first pending callback only, so restarts after a
                        // reconnect do not add a second receiver.
                        if (netReceiver == null) {
                            netReceiver = new NetReceiver();
                            IntentFilter netIntentFilter = new IntentFilter();
                            netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            registerReceiver(netReceiver, netIntentFilter);
                        }
                    }

                    @Override
                    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 25. With a
                        // totalBytes of 0 the float division yields NaN or Infinity, which the
                        // cast turns into 0 or Integer.MAX_VALUE.
                        progressBar.setProgress((int) (soFarBytes * 1.0f / totalBytes * 100.0d));
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // If the permission is missing, the settings page is opened and the
                        // install continues from onActivityResult.
                        if (ensureInstallPermission(UpdateActivity.this)) {
                            launchInstaller();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // The views are only touched while the activity is alive; the buttons come
                        // back so the user can retry or close the screen.
                        if (!UpdateActivity.this.isDestroyed() && !UpdateActivity.this.isFinishing()) {
                            Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            updateButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (updateStrategy != -1) {
                                findViewById(ViewIds.closeButton).setVisibility(View.VISIBLE);
                            }
                        }
                        // Reset even when the activity is gone, so back can leave the screen after
                        // a failure.
                        downloadId = -1;
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    public class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo currentInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (currentInfo != null) {
                    // A connected and available Wi-Fi or mobile network restarts the download. Any
                    // other state of a network with info pauses it, so a pending restart waits for
                    // the next connection.
                    if (NetworkInfo.State.CONNECTED == currentInfo.getState() && currentInfo.isAvailable()) {
                        if (currentInfo.getType() == ConnectivityManager.TYPE_WIFI || currentInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            startUpdate();
                        }
                    } else {
                        pauseDownload();
                    }
                }
            }
        }
    }

    /**
     * Finish the activity.
     * <p>
     * <p>Dismisses any dialogs that were managed by this activity. If the activity is
     * overriding the enter and exit animations by calling {@link #overridePendingTransition(int, int)}
     * during {@link #onCreate} and {@link #onDestroy}, this will override the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition when the screen closes.
        overridePendingTransition(0, 0);
    }
}
