/*
 * Keeps one process-wide cached Advertise record, backed by a local ProtoDb row and refreshed from
 * an advertise gRPC service. getAdvertise reads the stored row on first use. setAdvertise replaces
 * the cached record and writes it back. fetchAdvertise asks the server, stores the first advertise
 * it returns through setAdvertise, and hands it to a FetchCallback on the UI thread. The cached
 * record and the stored row use the same table name and category key.
 */
package xyz.renranex.manager;

import com.tencent.mars.xlog.Log;

import io.grpc.Channel;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.TimeUnit;

import kp.common.Advertise;
import kp.common.CheckAdvertiseReq;
import kp.common.CheckAdvertiseRes;
import kp.commonlogic.AdvertiseServiceGrpc;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;

public class AdvertiseManager {
    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two threads
     * from each building an instance.
     */
    private static AdvertiseManager instance = null;
    private Advertise advertise;
    /**
     * Category key used with the "app_advertise" table by both the read in getAdvertise and the
     * write in setAdvertise, so both address the same row.
     */
    private String category = "comm";

    public static AdvertiseManager getInstance() {
        if (instance == null) {
            synchronized (AdvertiseManager.class) {
                if (instance == null) {
                    instance = new AdvertiseManager();
                }
            }
        }
        return instance;
    }

    private Channel getChannel() {
        return EnvironmentManager.getInstance().getChannel();
    }

    /**
     * Loads from the database only while the field is null, so a load that throws or finds nothing
     * returns null and is tried again on the next call.
     */
    public Advertise getAdvertise() {
        if (this.advertise == null) {
            synchronized (this) {
                if (this.advertise == null) {
                    try {
                        this.advertise = (Advertise) ProtoDb.queryOne(Advertise.getDescriptor(), new QueryBuilder(),"app_advertise",category);
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                    }
                }

                if (this.advertise != null) {
                    Log.i("AdvertiseManager", "geAdvertise %d", Long.valueOf(this.advertise.getAppReleaseId()));
                } else {
                    Log.i("AdvertiseManager", "geAdvertise null");
                }
            }
        }
        return this.advertise;
    }

    /**
     * The in-memory copy is updated before saving, so callers of getAdvertise see the new value
     * even if the save throws and is only reported; the lock keeps this from interleaving with the
     * lazy load.
     */
    public void setAdvertise(Advertise advertise) {
        synchronized (this) {
            this.advertise = advertise;
            try {
                ProtoDb.saveWithKeys(advertise,"app_advertise",category);
            } catch (Exception e) {
                DataManager.getInstance().handleException(e);
            }
        }
    }

    public void fetchAdvertise(FetchCallback<Advertise> callback) {
        fetchAdvertise(10, callback);
    }

    /**
     * The request header is built on the calling thread after prepare(); the RPC and each response
     * run in background tasks, and only the callback methods run on the UI thread.
     */
    public void fetchAdvertise(final int timeoutSeconds, final FetchCallback<Advertise> callback) {
        EnvironmentManager.getInstance().prepare();
        final CheckAdvertiseReq request = CheckAdvertiseReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .build();
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Log.i("AdvertiseManager", "getAdvertiseFromServer request begin %x", request.getHeader().getRequestId());
                AdvertiseServiceGrpc.AdvertiseServiceStub stub = AdvertiseServiceGrpc.newStub(getChannel());
                // The deadline counts from when this stub is made inside the background task, e.g.
                // 10 seconds after the task starts, not after fetchAdvertise was called.
                stub = stub.withDeadlineAfter(timeoutSeconds, TimeUnit.SECONDS);
                stub.checkAdvertise(request, new StreamObserver<CheckAdvertiseRes>() {
                    @Override
                    public void onNext(CheckAdvertiseRes checkAdvertiseRes) {
                        handleResponse(checkAdvertiseRes);
                    }

                    public void handleResponse(final CheckAdvertiseRes res) {
                        DataManager.getInstance().runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AdvertiseManager", "getAdvertiseFromServer response begin %x", request.getHeader().getRequestId());
                                // A response with no advertises stores nothing and calls neither
                                // onSuccess nor onError, so in that case the callback never fires.
                                if (res.getAdvertiseCount() > 0) {
                                    // Only the first advertise in the response is kept; any others
                                    // are ignored.
                                    setAdvertise(res.getAdvertise(0));
                                    DataManager.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(res.getAdvertise(0));
                                        }
                                    });
                                }
                                Log.i("AdvertiseManager", "getAdvertiseFromServer response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable t) {
                        DataManager.getInstance().runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                // The failure is turned into a gRPC Status so it can be logged,
                                // passed to handleStatus and given to the callback, whose value
                                // argument is null because nothing was fetched.
                                Status status = Status.fromThrowable(t);
                                Log.i("AdvertiseManager", "getAdvertiseFromServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(status, request.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }

                    // Completion needs no work here: the response was already handled in onNext.
                    @Override
                    public void onCompleted() {
                    }
                });
            }
        });
    }
}
