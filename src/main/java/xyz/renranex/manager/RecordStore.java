package xyz.renranex.manager;

import android.os.Handler;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Message;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kp.util.ModelType;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.SyncIndex;
import kp.util.SyncRequest;
import xyz.renranex.manager.sync.ModelSyncCache;

/**
 * The records of one model type that a manager keeps in memory: loaded from ProtoDb, then synced
 * from the backend by cursor (the newest modify time merged, sent back as the next min_mtime)
 * page after page until the backend has no more; a failed call is tried again after the sync
 * state's delay. A record is replaced only by one at least as new, and one marked deleted is
 * dropped. All work runs on the owning manager's worker; readers get an unchanging snapshot.
 */
abstract class RecordStore<T extends Message> {

    /** What a sync call hands back: one page of records and whether more follow. */
    interface Receiver<T> {
        void page(List<T> records, boolean hasNext);

        void failed(Throwable t);
    }

    /** Hands a sync response of type R to the receiver. */
    abstract static class PageObserver<R, T> implements StreamObserver<R> {
        private final Receiver<T> receiver;

        PageObserver(Receiver<T> receiver) {
            this.receiver = receiver;
        }

        abstract List<T> records(R response);

        abstract int hasNext(R response);

        @Override
        public void onNext(R response) {
            receiver.page(records(response), hasNext(response) != 0);
        }

        @Override
        public void onError(Throwable t) {
            receiver.failed(t);
        }

        @Override
        public void onCompleted() {
        }
    }

    private final String tag;
    private final Descriptor descriptor;
    private final Handler worker;
    final ModelSyncCache cache;
    private final LinkedHashMap<Long, T> records = new LinkedHashMap<>();
    private volatile List<T> snapshot = Collections.emptyList();

    RecordStore(ModelType type, Descriptor descriptor, Handler worker) {
        this.tag = "RecordStore-" + type.name();
        this.descriptor = descriptor;
        this.worker = worker;
        this.cache = new ModelSyncCache(type);
    }

    /** The record's key in memory and in ProtoDb. */
    abstract long id(T record);

    abstract long modifyTime(T record);

    boolean deleted(T record) {
        return false;
    }

    /** Whether a row of the shared table belongs to this store (see CustomerOwnService). */
    boolean owns(T record) {
        return true;
    }

    /** The oldest create time synced (0: all). */
    long minCreateTime() {
        return 0;
    }

    /** Calls the backend's sync for this type. */
    abstract void fetch(SyncRequest request, Receiver<T> receiver);

    /** Records were added, changed or dropped (the ones merged; none after the DB load). */
    abstract void changed(List<T> updated);

    T get(long id) {
        synchronized (records) {
            return records.get(id);
        }
    }

    /** The records in the order they came first. */
    List<T> list() {
        return snapshot;
    }

    void loadFromDB() {
        cache.beginDbLoad();
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<T> rows = ProtoDb.query(descriptor, new QueryBuilder());
                    synchronized (records) {
                        for (T row : rows) {
                            if (owns(row) && !deleted(row)) {
                                records.put(id(row), row);
                            }
                        }
                        snapshot = Collections.unmodifiableList(new ArrayList<>(records.values()));
                    }
                    SyncIndex index = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(),
                            cache.getSyncIndex().getModelTypeValue());
                    if (index != null) {
                        cache.setSyncIndex(index);
                    }
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                }
                cache.endDbLoad();
                Log.i(tag, "loadFromDB %d %d", snapshot.size(), cache.getSyncIndex().getMaxMtime());
                changed(new ArrayList<T>());
            }
        });
    }

    /** Starts a sync unless one is running; force: start one all the same (right after start). */
    void reloadFromServer(boolean force) {
        synchronized (cache) {
            if (!force && cache.isLoading()) {
                return;
            }
            cache.beginServerLoad();
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                syncPage();
            }
        });
    }

    private void syncPage() {
        final SyncRequest request = SyncRequest.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setMinMtime(cache.getSyncIndex().getMaxMtime())
                .setMinCtime(minCreateTime())
                .build();
        Log.i(tag, "sync request %x %d", request.getHeader().getRequestId(), request.getMinMtime());
        fetch(request, new Receiver<T>() {
            @Override
            public void page(final List<T> page, final boolean hasNext) {
                worker.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(tag, "sync response %x %d %s", request.getHeader().getRequestId(), page.size(), hasNext);
                        boolean merged = merge(page);
                        if (!merged) {
                            cache.onServerLoadFailed();
                            retry();
                        } else if (hasNext) {
                            syncPage();
                        } else {
                            cache.endServerLoad();
                        }
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                Status status = Status.fromThrowable(t);
                Log.i(tag, "sync error %x %s", request.getHeader().getRequestId(), status);
                DataManager.getInstance().handleStatus(status);
                cache.onServerLoadFailed();
                retry();
            }
        });
    }

    private void retry() {
        worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncPage();
            }
        }, Math.max(1, cache.getRetryDelaySeconds()) * 1000L);
    }

    /**
     * Merges records from the backend or from a write's answer, saves them (and the cursor) in
     * ProtoDb and tells the manager. False when saving failed.
     */
    boolean merge(List<T> incoming) {
        List<T> saved = new ArrayList<>();
        List<T> dropped = new ArrayList<>();
        List<T> updated = new ArrayList<>();
        long maxMtime = cache.getSyncIndex().getMaxMtime();
        synchronized (records) {
            for (T record : incoming) {
                T old = records.get(id(record));
                maxMtime = Math.max(maxMtime, modifyTime(record));
                if (old != null && modifyTime(old) > modifyTime(record)) {
                    continue;
                }
                if (deleted(record)) {
                    if (old != null) {
                        records.remove(id(record));
                        dropped.add(record);
                    }
                } else {
                    records.put(id(record), record);
                    saved.add(record);
                }
                updated.add(record);
            }
        }
        try {
            ProtoDb.saveAll(descriptor, saved);
            ProtoDb.deleteAll(descriptor, dropped);
            if (maxMtime > cache.getSyncIndex().getMaxMtime()) {
                SyncIndex index = cache.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build();
                ProtoDb.save(index);
                cache.setSyncIndex(index);
            }
        } catch (Exception e) {
            DataManager.getInstance().handleException(e);
            return false;
        } finally {
            synchronized (records) {
                snapshot = Collections.unmodifiableList(new ArrayList<>(records.values()));
            }
            if (!updated.isEmpty()) {
                changed(updated);
            }
        }
        return true;
    }

    /** Merges one record (a write's answer) on the worker. */
    void put(final T record) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                merge(Collections.singletonList(record));
            }
        });
    }
}
