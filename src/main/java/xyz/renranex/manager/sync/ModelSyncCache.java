package xyz.renranex.manager.sync;

import kp.util.ModelType;
import kp.util.SyncIndex;

/**
 * Sync state of one model type, kept by the manager that holds that type's records: the sync
 * cursor (a SyncIndex whose max_mtime is the newest modify time merged from the server, sent back
 * as the next SyncRequest's min_mtime), whether the local DB load and the server sync are running
 * or have finished once, the failures since the last finished server sync (which set the retry
 * delay), and the upload state of locally created records. The managers keep the records
 * themselves. Safe to use from any thread.
 */
public class ModelSyncCache {

    private static final int MAX_RETRY_DELAY_SECONDS = 30;

    private SyncIndex syncIndex;
    private boolean dbLoading;
    private boolean dbLoaded;
    private boolean serverLoading;
    private boolean serverLoaded;
    private int serverFailures;
    private boolean uploading;
    private boolean uploaded;

    public ModelSyncCache(ModelType modelType) {
        syncIndex = SyncIndex.newBuilder().setModelType(modelType).build();
    }

    public synchronized SyncIndex getSyncIndex() {
        return syncIndex;
    }

    public synchronized void setSyncIndex(SyncIndex syncIndex) {
        this.syncIndex = syncIndex;
    }

    /** A DB load (or one of its pages) starts. */
    public synchronized void beginDbLoad() {
        dbLoading = true;
    }

    /** The DB load has read everything. */
    public synchronized void endDbLoad() {
        dbLoading = false;
        dbLoaded = true;
    }

    /** A server sync (or one of its pages or retries) starts. */
    public synchronized void beginServerLoad() {
        serverLoading = true;
    }

    /** The server sync has merged its last page. */
    public synchronized void endServerLoad() {
        serverLoading = false;
        serverLoaded = true;
        serverFailures = 0;
    }

    /** A server call or its merge failed; the sync stays running and is retried. */
    public synchronized void onServerLoadFailed() {
        serverFailures++;
    }

    /**
     * Seconds to wait before the next sync call: 0 while nothing failed, then 1, 2, 4 ... up to 30
     * after consecutive failures.
     */
    public synchronized int getRetryDelaySeconds() {
        if (serverFailures == 0) {
            return 0;
        }
        return Math.min(1 << Math.min(serverFailures - 1, 5), MAX_RETRY_DELAY_SECONDS);
    }

    /** A DB load or a server sync is running. */
    public synchronized boolean isLoading() {
        return dbLoading || serverLoading;
    }

    /** The local DB load has finished at least once. */
    public synchronized boolean isReady() {
        return dbLoaded;
    }

    /** Both the DB load and a server sync have finished at least once. */
    public synchronized boolean isComplete() {
        return dbLoaded && serverLoaded;
    }

    /** Local records may be uploaded now: loads complete, no batch in flight, not all uploaded. */
    public synchronized boolean canUpload() {
        return isComplete() && !uploading && !uploaded;
    }

    public synchronized void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /** True: every local record is uploaded (this also ends the batch in flight). False: there are new ones. */
    public synchronized void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
        if (uploaded) {
            uploading = false;
        }
    }
}
