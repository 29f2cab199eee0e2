/*
 * Configures and starts the Bugly crash reporter with a strategy carrying version and package
 * labels, then lets later code tag reports with a user id.
 */
package xyz.taldelia.framework.crash;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

import xyz.renranex.AppConfig;
import xyz.taldelia.framework.MyApplication;

public class CrashReporter {
    public static void initBugly(Application app) {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppVersion(AppConfig.getInstance().getParentPackage());
        strategy.setAppPackageName("xyz.taldelia(build1387)");
        Bugly.init(app, "", false, strategy);
        Bugly.setIsDevelopmentDevice(app, false);
    }

    public static void setUserId(String userId) {
        // Uses the application singleton, so callers need no context of their own.
        Bugly.setUserId(MyApplication.getInstance(), userId);
    }
}
