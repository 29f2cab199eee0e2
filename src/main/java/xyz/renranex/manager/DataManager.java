package xyz.renranex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import kp.util.ProtoDb;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;

import xyz.renranex.AppConfig;

/**
 * The hub of the app's data: the managers of the entered corporation's records, the threads they
 * use and the reporting of errors and events.
 *
 * <p>Before a corporation is entered only the app-wide parts exist (the local store of the app
 * named kp.db, the formatter, the file urls); the record managers are made by {@link #start} when
 * the session enters a corporation and dropped by {@link #stop} when it leaves. Each manager first
 * loads its records from ProtoDb (one database per corporation and staff), then syncs them from
 * the backend by cursor; every minute the sync is asked again.
 *
 * <p>Background work runs on an executor; results and events reach the main thread.
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final String APP_DATABASE = "kp.db";
    private static final long SYNC_PERIOD_SECONDS = 60;

    /** Error codes of the backend that end the session (ErrorMessageHandler reads the same codes). */
    static final long SESSION_OVERDUE = 100050601L;
    static final long SESSION_KICKED = 100050602L;
    static final long STAFF_DELETED = 100160505L;
    static final long STAFF_DISABLED = 100160511L;
    static final long STAFF_INVALID = 100162098L;
    static final long DEVICE_UNBOUND = 100150402L;
    static final long VERSION_TOO_OLD = 100010001L;

    private static DataManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(daemon("DataManager"));
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(daemon("DataManager-sync"));
    private final MessageFormatter messageFormatter = new MessageFormatter();
    private final SyncScheduler syncScheduler = new SyncScheduler();
    private final FileUrls fileUrls = new FileUrls();

    private LocalStore localStore;
    private volatile boolean started;
    /** Counts the sessions started: an event posted in one is not delivered after it stopped. */
    private volatile int generation;
    private ScheduledFuture<?> periodicSync;
    private CorporationManager corporationManager;
    private OrderManager orderManager;
    private StatisticManager statisticManager;
    private PrintManager printManager;
    private ProductManager productManager;
    private CustomerManager customerManager;
    private CustomerOwnService customerOwnService;
    private CommonManager commonManager;

    /** Posted when the backend refuses this version of the app; the application then logs out. */
    public static class ForceUpdateEvent {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Opens the app's own database (for what is kept before log-in) when none is open yet. */
    public static void init() {
        getInstance().openAppStore();
    }

    private synchronized void openAppStore() {
        if (localStore == null) {
            Context context = AppConfig.getInstance().getContext();
            ProtoDb.open(context, APP_DATABASE);
            localStore = new LocalStore(context, null);
        }
    }

    /**
     * Makes the managers of the entered corporation, loads them from their database and starts
     * their sync. Called by SessionManager when a corporation is entered.
     */
    synchronized void start(long corporationId, long staffId) {
        stop();
        Context context = AppConfig.getInstance().getContext();
        String name = corporationId + "_" + staffId;
        ProtoDb.open(context, "kp_" + name + ".db");
        localStore = new LocalStore(context, name);
        corporationManager = new CorporationManager();
        orderManager = new OrderManager();
        statisticManager = new StatisticManager();
        printManager = new PrintManager();
        productManager = new ProductManager();
        customerManager = new CustomerManager();
        customerOwnService = new CustomerOwnService();
        commonManager = new CommonManager();
        // the statistics' groups hold the managers of the session they were built in (or none, if
        // built between two): this session builds its own, listening before the reload and sync post
        xyz.taldelia.common.StatisticManager.releaseInstance();
        xyz.taldelia.common.StatisticManager.getInstance();
        started = true;
        Log.i(TAG, "start " + name);

        corporationManager.reloadCorporationFromDB();
        corporationManager.reloadDepartmentFromDB();
        corporationManager.reloadStaffFromDB();
        corporationManager.reloadAuthorityFromDB();
        corporationManager.reloadCustomerFromDB();
        corporationManager.reloadProviderFromDB();
        orderManager.reloadOrderFromDB();
        orderManager.reloadStockOrderFromDB();
        orderManager.reloadRequisitionFromDB();
        statisticManager.reloadStatisticFromDb();
        printManager.reloadTemplateFromDb();
        productManager.reloadFromDB();
        customerOwnService.reloadFromDB();
        customerManager.reloadFromDB();
        ConfigManager.getInstance().start();
        syncScheduler.syncAll(true);
        periodicSync = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                syncScheduler.syncAll(false);
            }
        }, SYNC_PERIOD_SECONDS, SYNC_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /** Drops the managers of the corporation left and goes back to the app's own database. */
    synchronized void stop() {
        if (started) {
            Log.i(TAG, "stop");
            periodicSync.cancel(false);
            corporationManager.shutdown();
            orderManager.destroy();
            statisticManager.release();
            printManager.quitWorker();
            productManager.shutdown();
            customerManager.shutdown();
            customerOwnService.shutdown();
            commonManager.shutdown();
            ConfigManager.getInstance().stop();
            corporationManager = null;
            orderManager = null;
            statisticManager = null;
            printManager = null;
            productManager = null;
            customerManager = null;
            customerOwnService = null;
            commonManager = null;
            started = false;
            generation++;
            localStore = null;
        }
        openAppStore();
    }

    /** Starts the managers again if they were stopped while the session stays entered. */
    public void ensureReady() {
        SessionManager session = SessionManager.getInstance();
        synchronized (this) {
            if (!started && session.getStaff() != null) {
                start(session.getStaff().getCorporationId(), session.getStaff().getStaffId());
            }
        }
    }

    /** True once every manager has loaded its database and finished its first sync. */
    public synchronized boolean isReady() {
        return started
                && corporationManager.getCorporationCache().isComplete()
                && corporationManager.getDepartmentCache().isComplete()
                && corporationManager.getStaffCache().isComplete()
                && corporationManager.getAuthorityCache().isComplete()
                && corporationManager.getCustomerCache().isComplete()
                && corporationManager.getProviderCache().isComplete()
                && orderManager.getOrderStore().isComplete()
                && orderManager.getStockOrderStore().isComplete()
                && productManager.isComplete()
                && customerOwnService.isComplete();
    }

    /** Asks every manager to sync again. */
    public void refresh() {
        syncScheduler.syncAll(false);
    }

    public synchronized CorporationManager getCorporationManager() {
        return corporationManager;
    }

    public synchronized OrderManager getOrderManager() {
        return orderManager;
    }

    public synchronized StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public synchronized PrintManager getPrintManager() {
        return printManager;
    }

    public synchronized ProductManager getProductManager() {
        return productManager;
    }

    public synchronized CustomerManager getCustomerManager() {
        return customerManager;
    }

    public synchronized CustomerOwnService getCustomerOwnService() {
        return customerOwnService;
    }

    public synchronized CommonManager getCommonManager() {
        return commonManager;
    }

    public synchronized LocalStore getLocalStore() {
        if (localStore == null) {
            openAppStore();
        }
        return localStore;
    }

    public MessageFormatter getMessageFormatter() {
        return messageFormatter;
    }

    public SyncScheduler getSyncScheduler() {
        return syncScheduler;
    }

    public FileUrls getFileUrls() {
        return fileUrls;
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Delivers the event to its EventBus subscribers on the main thread, unless the managers that
     * posted it have stopped by then.
     */
    public void postEvent(final Object event) {
        final int posted = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (posted == generation) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void handleException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    /**
     * Logs a failed call. While a corporation is entered, the errors that end the session post
     * the event the application answers with its dialog: the session overdue or taken over by
     * another device, the staff disabled or deleted, the device unbound, the version refused.
     */
    public void handleStatus(Status status) {
        Log.w(TAG, "status " + status);
        if (!started) {
            return;
        }
        long code = SessionManager.errorCode(status);
        if (code == SESSION_OVERDUE) {
            postEvent(new SessionManager.SessionTimeoutEvent());
        } else if (code == SESSION_KICKED) {
            postEvent(new SessionManager.SessionConflictEvent(System.currentTimeMillis(),
                    SessionManager.getInstance().getLoginName()));
        } else if (code == STAFF_DISABLED || code == STAFF_DELETED || code == STAFF_INVALID) {
            postEvent(new SessionManager.StaffDisabledEvent());
        } else if (code == DEVICE_UNBOUND) {
            postEvent(new SessionManager.DeviceUnboundEvent());
        } else if (code == VERSION_TOO_OLD) {
            postEvent(new ForceUpdateEvent());
        }
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * A paged view of records: the request, the records it holds (newest first), the create-time
     * window they span and, for each direction, whether the local cache and the server may have
     * more and how many rows each has given. The manager that holds the view fills it and calls
     * notifyChanged, which hands it to the callback.
     */
    public static class ApiRequest<T> {

        public enum LoadReason {
            AUTO, PAGE
        }

        public enum SortOrder {
            ASC, DESC
        }

        public ViewRequest request;
        public List<T> items = new ArrayList<>();
        public long minCreateTime;
        public long maxCreateTime;
        public boolean localAscMore = true;
        public boolean localDescMore = true;
        public boolean remoteAscMore = true;
        public boolean remoteDescMore = true;
        public int localAscCount;
        public int localDescCount;
        public int remoteAscCount;
        public int remoteDescCount;
        /** The local cache may serve this view. */
        public boolean localLoaded = true;
        /** The server may be asked for pages of this view. */
        public boolean remoteEnabled = true;
        public LoadReason loadReason = LoadReason.AUTO;
        public FetchCallback<ApiRequest<T>> callback;
        /** Set by notifyChanged: no load is running any more for this view's records. */
        public boolean complete;

        /**
         * A request with a create-time range starts with that range as its window (equal bounds: one
         * month's statistics); one without an upper bound starts with an empty window.
         */
        public ApiRequest(ViewRequest request) {
            this.request = request;
            if (request.getMaxCtime() == 0) {
                minCreateTime = Long.MAX_VALUE;
                maxCreateTime = 0;
            } else {
                minCreateTime = request.getMinCtime();
                maxCreateTime = request.getMaxCtime();
            }
        }

        public void notifyChanged(boolean complete) {
            this.complete = complete;
            FetchCallback<ApiRequest<T>> listener = callback;
            if (listener != null) {
                listener.onSuccess(this);
            }
        }

        /**
         * Older records may still come: from the server while it may be asked, else from the cache. A
         * view the cache could not serve on its first page (older than the cache) ends with the server.
         */
        public boolean hasMore() {
            return remoteEnabled ? remoteDescMore : localDescMore;
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }
    }
}
