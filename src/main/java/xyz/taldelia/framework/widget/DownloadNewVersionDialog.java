/*
 * Downloads an update package behind a progress dialog and then hands it to the system installer.
 * startDownload shows the dialog and runs the request on a background thread; progress callbacks
 * post percentages to the UI thread. The response handler writes the body into the public
 * Downloads directory under a name taken from the URL path. On success the dialog is dismissed on
 * the UI thread, and installApk checks the install-unknown-apps permission before launchInstaller
 * opens that same file. Any failure dismisses the dialog and calls the FailureCallback.
 */
package xyz.taldelia.framework.widget;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import xyz.renranex.manager.DataManager;
import xyz.renranex.okhttp.DownloadListener;
import xyz.renranex.okhttp.HttpClient;
import xyz.renranex.utils.PermissionCallback;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;

/**
 * description：升级弹窗
 */

public class DownloadNewVersionDialog {
    private ProgressDialog progressDialog;
    /**
     * Written on the download thread and read by the UI runnable, which shows whatever value is
     * current when it runs.
     */
    private int progress;//任务完成的百分比
    /**
     * Empty until the first response fills it from the URL path; once set it is reused by later
     * downloads and by launchInstaller.
     */
    private String fileName = "";

    //网络请求失败回调
    private DownloadNewVersionDialog.FailureCallback callback;

    /**
     * The dialog cannot be cancelled by back press or an outside touch, so it stays up until a
     * success or failure path dismisses it.
     */
    public DownloadNewVersionDialog(Context context) {
        progressDialog =new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.updating);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Call this on the UI thread, since it shows the dialog before the background request starts.
     */
    public void startDownload(){
        progressDialog.show();
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // the latest package's address: the setting kp.download when given (the stand-in backend serves one)
                HttpClient.getInstance().download(System.getProperty("kp.download", "https://download.example/d?app_type=0"), new DownloadListener() {
                        @Override
                        public void onProgress(long currentRead, long contentLength, boolean done) {
                            // Multiplied in long arithmetic before the cast: 512 of 2048 bytes
                            // gives 100*512/2048 = 25.
                            progress = (int) (100 * currentRead / contentLength);
                            // Dialog updates must happen on the UI thread, so the percentage is
                            // posted there.
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   if(progressDialog!=null) {
                                       progressDialog.setProgress(progress);
                                   }
                                }
                            });
                        }
                    }, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if(progressDialog!=null) {
                                progressDialog.dismiss();
                            }
                            if(callback!=null){
                                callback.onFailure2();
                            }
                        }

                        //请求后回调的消息
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            try {
                                if(response!=null) {
                                    if (!response.isSuccessful()) {
                                        // Thrown inside the try, so an unsuccessful status ends in
                                        // the catch block below: the dialog is dismissed and the
                                        // FailureCallback is called.
                                        throw new IOException("Unexpected code " + response.code());
                                    }
                                    if (TextUtils.isEmpty(fileName)) {
                                        String urlPath = response.request().url().uri().getPath();
                                        if (!TextUtils.isEmpty(urlPath)){
                                            // For a path of /files/app-1.apk the last slash is at
                                            // index 6, so the name is app-1.apk. For a path ending
                                            // in a slash, such as /d/, the index guard keeps the
                                            // slash itself, giving /.
                                            int lastSeparatorIndex = urlPath.lastIndexOf("/");
                                            String fileName = urlPath.substring(lastSeparatorIndex+1 < urlPath.length() ? lastSeparatorIndex+1 : lastSeparatorIndex);
                                            DownloadNewVersionDialog.this.fileName = fileName;
                                        }
                                        // That / result, and any name without .apk, falls back to
                                        // a fixed name, so the saved name always contains .apk.
                                        if (TextUtils.isEmpty(fileName) || (!TextUtils.isEmpty(fileName) && !fileName.contains(".apk"))) {
                                            fileName = "new_boss_version.apk";
                                        }
                                    }
                                    is = response.body().byteStream();

                                    // Written to the public Downloads directory, which
                                    // launchInstaller reads with the same fileName; an existing
                                    // file of that name is truncated and overwritten.
                                    fos = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
                                    // Copies in 2048-byte chunks until read returns -1 at the end
                                    // of the stream.
                                    byte[] buf = new byte[2048];
                                    int len = 0;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }

                                    fos.flush();
                                    fos.close();
                                    is.close();
                                }
                                // Installation is posted only after the stream has been flushed
                                // and closed.
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(progressDialog!=null) {
                                            progressDialog.dismiss();
                                        }
                                        installApk();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(progressDialog!=null) {
                                    progressDialog.dismiss();
                                }
                                if(callback!=null){
                                    callback.onFailure2();
                                }
                            } finally {
                                // Runs on every path, so the file stream is closed and the
                                // response released even after an exception; errors from the
                                // second close are ignored.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                if (response != null) {
                                    response.close();
                                }
                            }
                        }
                    });
            }
        });
    }


    /**
     * Needs a current activity from MyApplication. On Android 8.0 and later it installs straight
     * away when the app may install packages. Otherwise it asks for REQUEST_INSTALL_PACKAGES
     * through PermissionCallback, installing on grant and showing a toast on denial.
     */
    public void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android8.0安装未知应用需要授权
            boolean isPermited = MyApplication.getInstance().getCurrentActivity().getPackageManager().canRequestPackageInstalls();
            if (isPermited) {
                launchInstaller();
            } else {
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        launchInstaller();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show(MyApplication.getInstance().getCurrentActivity(), R.string.cancel_permission);
                    }
                }.request(MyApplication.getInstance().getCurrentActivity(), R.string.msg_permission, true, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});

            }

        } else {
            launchInstaller();
        }

    }

    /**
     * Builds the view intent for the package written in onResponse; the directory and fileName
     * must match the ones used there.
     */
    private void launchInstaller(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        Uri uri;
        // From Android 7.0 a file URI may not be passed to another app, so a content URI from
        // DownloadFileProvider is used and the installer is given read access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //在AndroidManifest中的android:authorities值
            uri = DownloadFileProvider.getUriForFile(MyApplication.getInstance().getCurrentActivity(), "xyz.taldelia.downloadFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        MyApplication.getInstance().getCurrentActivity().startActivity(intent);
    }


    //封装的回调函数
    public void setCallback(DownloadNewVersionDialog.FailureCallback callback){
        this.callback = callback;
    }
    /**
     * Called when the request fails, when the response is not successful, or when writing the file
     * throws.
     */
    public interface FailureCallback{

        void onFailure2();

    }
}
