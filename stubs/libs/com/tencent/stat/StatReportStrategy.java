/* Stand-in for Tencent MTA (mta-sdk), not served by any registry: only the members this app calls. */
package com.tencent.stat;

/** When MTA would send its records. */
public enum StatReportStrategy {
    APP_LAUNCH
}
