/*
 * Shows a progress screen until the config manager, the statistics sync store and the data manager
 * all report ready, then opens MainActivity and finishes. onCreate starts a worker HandlerThread
 * that polls them every retryDelay milliseconds and posts stage numbers to uiHandler, which
 * updates the label and progress bar on the main thread; stage 7 means all ready. onDestroy stops
 * polling and nulls uiHandler under the activity's lock, the same lock sendStage takes. When
 * MyApplication.appActive is set, LoginActivity is started instead and none of this runs.
 */
package xyz.taldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mars.xlog.Log;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class DataLoadingActivity extends BaseActivity {

    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.tv_progress) TextView tvProgress;

    private int progress;

    /**
     * Created on the main thread as the activity is constructed, so its callback runs there and
     * may touch the views.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each stage message adds a tenth of what remains, capped at 5 and truncated to int: 0
            // becomes 5 and 80 becomes 82. From 91 on the step is under 1, so truncation holds the
            // bar there until stage 7 sets 100.
            progress = (int) (progressBar.getProgress() + Math.min((100 - progressBar.getProgress()) * 0.1, 5));
            switch ((int)msg.obj) {
                case 1:
                    tvProgress.setText(R.string.loadingdata1);
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    tvProgress.setText(R.string.loadingdata2);
                    progressBar.setProgress(progress);
                    break;
                case 3:
                    tvProgress.setText(R.string.loadingdata3);
                    progressBar.setProgress(progress);
                    break;
                case 4:
                    tvProgress.setText(R.string.loadingdata4);
                    progressBar.setProgress(progress);
                    break;
                case 5:
                    tvProgress.setText(R.string.loadingdata5);
                    progressBar.setProgress(progress);
                    break;
                case 6:
                    tvProgress.setText(R.string.loadingdata6);
                    progressBar.setProgress(progress);
                    break;
                case 7:
                    progressBar.setProgress(100);
                    openMainActivity();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here.
            return false;
        }
    });

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);
        ButterKnife.bind(this);

        // onDestroy checks the same flag, so the worker thread and its handler exist only in the
        // else branch.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            workerThread = new HandlerThread(getClass().getSimpleName());
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            waitForDataReady();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            synchronized (this) {
                // Messages from sendStage keep the default what of 0, so this drops every stage
                // still queued.
                uiHandler.removeMessages(0);
                // Nulled under the lock sendStage also takes, so the worker either posts before
                // this point or sees null and drops its stage.
                uiHandler = null;
            }
            // destroyed is volatile so the worker loop on the other thread sees this write and
            // exits after its current pass.
            destroyed = true;
            if (workerThread != null) {
                workerThread.quit();
            }
        }
    }

    /**
     * Back is ignored; this screen finishes itself only in openMainActivity.
     */
    @Override
    public void onBackPressed() {
        //do nothing!
    }

    HandlerThread workerThread;
    Handler workerHandler;
    volatile boolean destroyed;
    /**
     * Pause in milliseconds between readiness polls.
     */
    int retryDelay = 500;

    private void waitForDataReady() {
        StatisticManager.getInstance();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks run in order and stop at the first manager that is not ready, so the
                // label moves from stage 1 to 6 to 2 as each becomes ready. Every failed pass
                // resends its stage, so the bar creeps forward every 500 ms.
                do {
                    try {
                        boolean isAllReady = true;
                        if (!ConfigManager.getInstance().isReady()) {
                            isAllReady = false;
                            Log.i("DataLoadingActivity", "ConfigManager not ready");
                            sendStage(1);
                        }
                        if (isAllReady && !DataManager.getInstance().getStatisticManager().getSyncStore().isReady()) {
                            isAllReady = false;
                            Log.i("DataLoadingActivity", "StatisticManager not ready");
                            sendStage(6);
                        }
                        if (isAllReady && !DataManager.getInstance().isReady()) {
                            isAllReady = false;
                            Log.i("DataLoadingActivity", "DataManager not ready");
                            sendStage(2);
                        }
                        if (isAllReady) {
                            Log.i("DataLoadingActivity", "DataManager all ready");
                            sendStage(7);
                            // Returning ends this task; the worker thread stays alive until
                            // onDestroy quits it.
                            return;
                        } else {
                            Log.i("DataLoadingActivity", "DataManager not ready");
                        }
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!destroyed);

            }
        });
    }

    private void sendStage(int stage) {
        Message msg = new Message();
        msg.obj = stage;
        synchronized (this) {
            // After onDestroy the handler is null and the stage is dropped.
            if (uiHandler != null) {
                uiHandler.sendMessage(msg);
            }
        }
    }
}
