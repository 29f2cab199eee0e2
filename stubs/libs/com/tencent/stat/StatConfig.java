/* Stand-in for Tencent MTA (mta-sdk), not served by any registry: only the members this app calls. */
package com.tencent.stat;

/** MTA's settings. This stand-in sends nothing anywhere; with debug on, StatService logs what it records. */
public class StatConfig {
    static volatile boolean debugEnable;
    static volatile boolean autoExceptionCaught;
    static volatile StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;
    static volatile String appVersion;

    private StatConfig() {
    }

    public static void setDebugEnable(boolean debugEnable) {
        StatConfig.debugEnable = debugEnable;
    }

    public static void setAutoExceptionCaught(boolean autoExceptionCaught) {
        StatConfig.autoExceptionCaught = autoExceptionCaught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        StatConfig.statSendStrategy = strategy;
    }

    public static void setAppVersion(String appVersion) {
        StatConfig.appVersion = appVersion;
    }
}
