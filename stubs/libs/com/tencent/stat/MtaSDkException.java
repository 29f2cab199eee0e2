/* Stand-in for Tencent MTA (mta-sdk), not served by any registry: only the members this app calls. */
package com.tencent.stat;

/** Thrown by StatService.startStatService when the SDK cannot start. */
public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
