package xyz.renranex;

/**
 * The process-wide settings under the name LoginWechatActivity uses: get() is
 * AppConfig.getInstance() (packageName there is the app's version name).
 */
public final class KpCommon {

    private KpCommon() {
    }

    public static AppConfig get() {
        return AppConfig.getInstance();
    }
}
