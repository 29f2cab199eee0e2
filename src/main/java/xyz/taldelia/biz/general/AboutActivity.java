/*
 * Shows the app's version with a build stamp and asks the server, as soon as the screen opens,
 * whether a newer release exists; if one does, the update label becomes a button that downloads
 * the APK. checkUpdate drives the progress dialog through showLoading. A click starts downloadApk,
 * which streams the file into the public Downloads folder on a background thread, posts percentage
 * text to the UI thread and refreshes a progress notification at a limited rate through
 * showDownloadNotification. That notification setup also builds the install intent, which
 * installApkWithPermission and launchInstaller fire once the file is written. On Android 8.0 and
 * above the install first asks for permission. The updating flag, notification id 5, and the
 * lazily built builder and intent are state shared across these callbacks.
 */
package xyz.taldelia.biz.general;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import io.grpc.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kp.common.CheckUpdateRes;
import kp.util.RequestHeader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.okhttp.DownloadListener;
import xyz.renranex.okhttp.HttpClient;
import xyz.renranex.utils.PermissionCallback;
import xyz.renranex.AppConfig;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.DownloadFileProvider;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_version_code)
    TextView tvVersionCode;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_tos)
    TextView tvTos;

    /**
     * Set when the user cancels the checking dialog; both checkUpdate callbacks then return at
     * once, so the label is never restyled. Nothing in this class sets it back to false.
     */
    private boolean inspectionCancelled = false;

    /**
     * Format string for the label's progress text, loaded from resources on the first progress
     * update and reused for later ones.
     */
    private String downloadHint;
    /**
     * Blocks a second download while one is running; the click handler sets it, and the success
     * and failure paths clear it on the UI thread.
     */
    private boolean updating = false;

    /**
     * Pattern is month, day, hour and minute, so a build at 14:05 on 3 July prints "07031405" in
     * the device's default time zone.
     */
    private SimpleDateFormat buildTimeFormat = new SimpleDateFormat("MMddHHmm");
    private Date buildDate = new Date(AppConfig.getInstance().getBuildTimestamp());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true the screen only launches login and sets no content view here, so
        // the labels and the update check are skipped.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_about);

            simpleTextActionBar.setTitle(getString(R.string.about));

            // The label reads the app_version text, then the package name, then "(build" plus the
            // stamp and a closing parenthesis.
            tvVersionCode.setText(getString(R.string.app_version)
                    + AppConfig.getInstance().getPackageName()
                    + "(build" + buildTimeFormat.format(buildDate) + ")");

            tvTos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AboutActivity.this, TOSActicity.class));
                }
            });

            checkUpdate();
        }
    }

    /**
     * true opens a cancellable progress dialog; cancelling only raises inspectionCancelled and
     * does not touch the request that is already pending. false hides the dialog.
     */
    public void showLoading(boolean show) {
        if (show) {
            showProgressWithCancel(getString(R.string.in_inspection), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    inspectionCancelled = true;
                }
            });
        } else {
            hideProgress();
        }
    }

    private void checkUpdate() {
        showLoading(true);
        DataManager.getInstance().getCommonManager().checkUpdate(new FetchCallback<CheckUpdateRes>() {
            @Override
            public void onSuccess(final CheckUpdateRes res) {
                if (inspectionCancelled) {
                    return;
                }
                showLoading(false);
                // Only when the response reports an update is the label restyled and given a click
                // listener; otherwise it keeps whatever the layout set.
                if (res.getHasUpdate()) {
                    tvUpdate.setBackgroundResource(R.drawable.btn_bg_main_color_selector);
                    tvUpdate.setText(R.string.update_hint1);
                    tvUpdate.setTextColor(ContextCompat.getColor(AboutActivity.this, R.color.bg_white));
                    tvUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (updating) {
                                return;
                            }
                            updating = true;
                            // res is captured as final, so every click uses the version and URL
                            // from this one response.
                            downloadApk(res.getAppRelease().getVersion(), res.getAppRelease().getUrl());
                        }
                    });
                }
            }

            @Override
            public void onError(Status errorStatus, RequestHeader header, CheckUpdateRes res) {
                if (inspectionCancelled) {
                    return;
                }
                ErrorMessageHandler.showSystemError(errorStatus, header);
                showLoading(false);
            }
        });
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Bitmap logoBitmap;
    private Intent intent;
    private int downloadingPrecent;

    /**
     * version names both the saved file and the notification title. The HTTP call is started from
     * a background runnable so the caller returns at once.
     */
    private void downloadApk(final String version, final String url) {
        DataManager.getInstance().runInBackground(new Runnable() {
            // Time of the last notification refresh for this download; 0 means none has been shown
            // yet.
            long preTime = 0;

            @Override
            public void run() {
                HttpClient.getInstance().download(url, new DownloadListener() {
                    @Override
                    public void onProgress(long currentSize, long totalSize, boolean done) {
                        // Multiplying before dividing keeps the integer percentage accurate: 512
                        // of 2048 bytes gives 51200 / 2048 = 25.
                        downloadingPrecent = (int) (currentSize * 100 / totalSize);
                        // The text change is posted to the UI thread. The null check covers the
                        // case where unbind has already cleared the label.
                        DataManager.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tvUpdate == null) {
                                    return;
                                }
                                if (downloadHint == null) {
                                    downloadHint = getString(R.string.downloading1);
                                }
                                tvUpdate.setText(String.format(downloadHint, downloadingPrecent + "%"));
                            }
                        });
                        long nowTime = System.currentTimeMillis();
                        // Refreshes on the first call, at 100 percent and otherwise no more than
                        // once every 2000 ms; calls at 0, 800 and 2100 ms refresh at 0 and 2100
                        // only.
                        if (downloadingPrecent == 100 || preTime == 0 || nowTime - preTime >= 2000) {
                            preTime = nowTime;
                            showDownloadNotification(downloadingPrecent, version);
                        }
                    }
                }, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onDownloadFailed();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            // A null response skips the write and goes straight to the install
                            // step below.
                            if (response != null) {
                                // A non-success status is raised as IOException so that the catch
                                // below reports it the same way as a failed write.
                                if (!response.isSuccessful()) {
                                    throw new IOException("Unexpected response code " + response.code());
                                }
                                // Uses the same path as the notification's install intent, so the
                                // installer opens the file written here.
                                File file = getApkFile(version);
                                if (file == null) {
                                    throw new IOException("Invalid apk file name");
                                }
                                InputStream is = response.body().byteStream();
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file);
                                    // Copies the body in 2048-byte chunks until read returns -1,
                                    // then flushes before closing.
                                    byte[] buf = new byte[2048];
                                    int len;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    fos.flush();
                                } finally {
                                    // Nested finally blocks close the input stream even if closing
                                    // the output stream throws.
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } finally {
                                        is.close();
                                    }
                                }
                            }
                            // Back on the UI thread: opens the installer, clears the flag, removes
                            // notification 5 and restores the label's update text.
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    installApkWithPermission();
                                    updating = false;
                                    if (notificationManager != null) {
                                        notificationManager.cancel(5);
                                    }
                                    if (tvUpdate != null) {
                                        tvUpdate.setText(R.string.update_hint1);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Any failure in this block, whether a bad status, a rejected file
                            // path or a write error, is logged and sent to the failure path.
                            e.printStackTrace();
                            onDownloadFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by network failures and response errors. The toast goes to whichever activity
     * MyApplication reports as current, and the same reset as on success follows, without the
     * install.
     */
    private void onDownloadFailed() {
        DataManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance().getCurrentActivity(),
                        R.string.download_faild, Toast.LENGTH_SHORT).show();
                updating = false;
                if (notificationManager != null) {
                    notificationManager.cancel(5);
                }
                if (tvUpdate != null) {
                    tvUpdate.setText(R.string.update_hint1);
                }
            }
        });
    }

    /**
     * Builds the path for version + ".apk" in the public Downloads directory. It returns null
     * unless the canonical path stays inside that directory: "2.1.0" passes, while a version
     * containing "../" that resolves elsewhere is rejected. A failure to resolve the path also
     * gives null.
     */
    private File getApkFile(String version) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, version + ".apk");
        try {
            // The trailing separator stops a sibling directory whose name merely begins with the
            // same text from passing the prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * The first successful call builds the install intent, manager, logo and builder once; later
     * calls only update progress. If the path is rejected it returns before building anything, so
     * the next call tries again.
     */
    private void showDownloadNotification(final int percent, String version) {
        if (builder == null) {
            File file = getApkFile(version);
            if (file == null) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0 the file is shared through a content URI from the provider with a
            // read grant; older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //provider authorities
                uri = DownloadFileProvider.getUriForFile(AboutActivity.this,
                        "xyz.taldelia.downloadFileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            builder = new NotificationCompat.Builder(this, "default_channel_id")
                    .setContentTitle(getString(R.string.new_version) + version)
                    .setContentText(getString(R.string.downloading))
                    .setDefaults(4)
                    .setLargeIcon(logoBitmap)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(String.format(getString(R.string.downloading1), version))
                    .setOngoing(false);
        }
        // Determinate bar out of 100, posted under id 5, the same id the success and failure paths
        // cancel.
        builder.setProgress(100, percent, false);
        notificationManager.notify(5, builder.build());
        // At 100 the same id is posted again with completion text, no bar, and a tap that fires
        // the install intent and dismisses the notification.
        if (percent == 100) {
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    MyApplication.getInstance().getCurrentActivity(), 0, intent, 0);
            builder.setContentText(getString(R.string.download_complete))
                    .setProgress(0, 0, false)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOngoing(false);
            notificationManager.notify(5, builder.build());
        }

    }

    /**
     * On Android 8.0 and above it installs at once if the app may already install packages;
     * otherwise it asks through PermissionCallback, which installs on grant and shows a toast on
     * denial. Lower versions install with no check.
     */
    private void installApkWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                launchInstaller();
            } else {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        launchInstaller();
                    }

                    @Override
                    public void onDenied() {
                        showToastRes(R.string.cancel_permission);
                    }
                };
                callback.request(this, R.string.msg_permission, true, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"});
            }
        } else {
            launchInstaller();
        }
    }

    /**
     * Starts through the activity MyApplication reports as current, and does nothing while the
     * intent has not been built.
     */
    private void launchInstaller() {
        if (intent != null) {
            MyApplication.getInstance().getCurrentActivity().startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When this request code returns, the install check runs again whatever the result code.
        if (requestCode == 1002) {
            installApkWithPermission();
        }
    }
}
