/*
 * Keeps in-memory caches of sales orders, stock orders and requisitions, fills them from the local
 * ProtoDb tables and from the gRPC order-logic sync calls, and sends order and stock-order writes
 * to the server. Work is posted to one HandlerThread, so loads, merges, retries and response
 * handlers run one at a time in posting order, while public entry points called from other threads
 * share the caches under synchronized(this). Data flows from reload*FromDB pages and
 * reload*FromServer batches into merge*, which updates memory and the database, rebuilds a
 * filtered pending list and posts an update event. The @Subscribe handlers take those events and
 * merge them into every open view page held on per-model stacks, then notify each page on the UI
 * thread. publishPending copies the pending lists into the loaded lists that page reloads read,
 * and view options must be removed in the reverse order of being added, because removal always
 * pops the top of the stack.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.protobuf.Descriptors;
import com.google.protobuf.util.JsonFormat;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import kp.corporation.Customer;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.AddFinanceRes;
import kp.finance.Finance;
import kp.order.GetOrderReq;
import kp.order.GetOrderRes;
import kp.order.GetStockOrderReq;
import kp.order.GetStockOrderRes;
import kp.order.LastPrice;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.order.Requisition;
import kp.order.SetOrderProcessV2Req;
import kp.order.SetOrderProcessV2Res;
import kp.order.SetOutedOrderProcessReq;
import kp.order.SetOutedOrderProcessRes;
import kp.order.SetStockOrderReq;
import kp.order.SetStockOrderRes;
import kp.order.StockFlow;
import kp.order.StockOrder;
import kp.order.SyncLocalOrderReq;
import kp.order.SyncLocalOrderRes;
import kp.order.SyncOrderRes;
import kp.order.SyncRequisitionRes;
import kp.order.SyncStockOrderRes;
import kp.order.ViewOrderRes;
import kp.order.ViewProviderRecentProductRes;
import kp.order.ViewRecentProductRes;
import kp.order.ViewStockFlowRes;
import kp.order.ViewStockOrderRes;
import kp.orderlogic.ChangeStoreGuestToCustomerReq;
import kp.orderlogic.ChangeStoreGuestToCustomerRes;
import kp.orderlogic.OrderLogicServiceGrpc;
import kp.product.Product;
import kp.util.ByteHex;
import kp.util.ModelType;
import kp.util.Operation;
import kp.util.Operations;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.RequestHeader;
import kp.util.SyncIndex;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.sync.ModelSyncCache;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.FeatureFlags;
import xyz.renranex.utils.NumberUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderManager {
    /**
     * Every Runnable posted to this handler runs on the single worker thread in posting order, so
     * two merges or two page reloads never overlap each other; synchronized(this) is still needed
     * because public methods, view-option pushes and event handlers can be called from other
     * threads.
     */
    private Handler  workerHandler;
    private HandlerThread workerThread;

    /**
     * The steps run in a fixed order: caches are created first, then the view stacks, then the
     * worker thread, and only then is the object registered for events, so no update event can
     * reach a handler before the stacks it iterates exist.
     */
    public OrderManager() {
        initStores();

        currentOrder = null;
        orderViewOptions = new Stack<>();
        stockOrderViewOptions = new Stack<>();
        requisitionViewOptions = new Stack<>();
        stockFlowViewOptions = new Stack<>();
        customerRecentProductViewOptions = new Stack<>();
        providerRecentProductViewOptions = new Stack<>();

        // The thread must be started before getLooper, which waits until the new thread has
        // prepared its looper; the handler then posts onto that looper.
        workerThread = new HandlerThread(getClass().getSimpleName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Registration lets the three @Subscribe methods below receive update events; destroy
        // undoes it.
        EventBus.getDefault().register(this);

        // Right after initStores every pending list is null, so this call leaves the loaded lists
        // as the empty lists initStores created.
        publishPending();
    }

    /**
     * Replaces the cache object, live list, id index, loaded list and pending list of all three
     * models with empty ones; the view stacks and the worker thread are left as they are, and
     * anyone still holding an old list keeps the old object.
     */
    public void initStores() {
        // The model type given here is what the reload methods read back through
        // getSyncIndex().getModelTypeValue() as the key of the persisted SyncIndex row.
        orderStore = new ModelSyncCache(ModelType.ORDER);
        orders = new ArrayList<>();
        orderById = new LongSparseArray<>();
        loadedOrders = new ArrayList<>();
        pendingOrders = null;

        stockOrderStore = new ModelSyncCache(ModelType.STOCKORDER);
        stockOrders = new ArrayList<>();
        stockOrderById = new LongSparseArray<>();
        loadedStockOrders = new ArrayList<>();
        pendingStockOrders = null;

        requisitionStore = new ModelSyncCache(ModelType.REQUISITION);
        requisitions = new ArrayList<>();
        requisitionById = new LongSparseArray<>();
        loadedRequisitions = new ArrayList<>();
        pendingRequisitions = null;
    }

    /**
     * Swaps the most recent filtered lists built by refreshPending* into the loaded lists that
     * reloadOrderPage and reloadStockOrderPage read. A null pending list means nothing was rebuilt
     * since the last publish, so the loaded list stays as it was. The whole swap holds the lock so
     * a rebuild cannot land between checking and clearing a pending list.
     */
    public void publishPending() {
        synchronized (this) {
            if (pendingOrders != null) {
                // The loaded list takes the pending object itself, not a copy; when visibility
                // filtering keeps everything, that object is the live orders list, since
                // filterVisibleOrders then returns its argument.
                loadedOrders = pendingOrders;
                pendingOrders = null;
            }

            if (pendingStockOrders != null) {
                loadedStockOrders = pendingStockOrders;
                pendingStockOrders = null;
            }

            if (pendingRequisitions != null) {
                loadedRequisitions = pendingRequisitions;
                pendingRequisitions = null;
            }
        }
    }

    /**
     * quit() makes the looper stop without handling messages still queued, so pending reloads,
     * delayed retries and response handlers posted to workerHandler are dropped; later posts to
     * the handler are not delivered.
     */
    public void destroy() {
        workerThread.quit();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the current cache object; initStores replaces it, so a reference kept across a reset
     * points at the discarded cache.
     */
    public ModelSyncCache getOrderStore() {
        return orderStore;
    }

    public ModelSyncCache getStockOrderStore() {
        return stockOrderStore;
    }

    public ModelSyncCache getRequisitionStore() {
        return requisitionStore;
    }

    /**
     * Merging an empty list writes nothing to ProtoDb and leaves the watermark alone, but it still
     * re-sorts and re-filters the live list into pendingOrders and posts an OrderUpdateEvent with
     * an empty list, which makes every open order view re-filter its items and notify.
     */
    public void refreshLocalOrders() {
        workerHandler.post(new Runnable() {
            @Override public void run() {
                ArrayList<Order> localOrders = new ArrayList<>();
                mergeOrdersQuietly(localOrders);
            }
        });
    }

    /**
     * Same empty merge for stock orders: only the pending list is rebuilt against the current
     * session and every open stock-order view is re-filtered and notified.
     */
    public void refreshLocalStockOrders() {
        workerHandler.post(new Runnable() {
            @Override public void run() {
                ArrayList<StockOrder> localStockOrders = new ArrayList<>();
                mergeStockOrdersQuietly(localStockOrders);
            }
        });
    }

    /**
     * Same empty merge for requisitions; since requisitions have no visibility filter, the effect
     * is a re-sort of the pending list and a notify of each open requisition view.
     */
    public void refreshLocalRequisitions() {
        workerHandler.post(new Runnable() {
            @Override public void run() {
                ArrayList<Requisition> localRequisitions = new ArrayList<>();
                mergeRequisitionsQuietly(localRequisitions);
            }
        });
    }

    /**
     * Loads orders from ProtoDb in pages of 1000, newest first. It re-posts itself until a short
     * page arrives, then restores the sync watermark. Because each page calls this method again,
     * beginDbLoad runs once per page.
     */
    public void reloadOrderFromDB() {
        // beginDbLoad and the post of this page's work happen together under the lock, so a merge
        // running on another thread cannot see the cache marked as loading without the page also
        // being queued.
        synchronized (this) {
            orderStore.beginDbLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    Log.i("OrderManager", "reloadOrderFromDB begin");

                    // isPaged decides whether another page is queued after this one; it is set for
                    // a full page and also for any failure.
                    boolean isPaged = false;
                    try {
                        Descriptors.Descriptor descriptor = Order.getDescriptor();
                        QueryBuilder queryBuilder = new QueryBuilder();
                        DataManager.getInstance().getMessageFormatter();
                        // Rows come newest first, limited to create_time at or after the cache
                        // minimum and not flagged deleted, and the offset is the current in-memory
                        // count. Example: a first page of 1000 rows makes orders.size() 1000, so
                        // the next query starts at offset 1000. Rows added to orders by a merge
                        // between pages also move this offset.
                        List<Order> dbOrders  = ProtoDb.query(descriptor, queryBuilder
                                                            .greaterOrEqual("create_time", MessageFormatter.getCacheMinCreateTime())
                                                            .equal("deleted", false)
                                                            .orderBy("create_time", QueryBuilder.SortDirection.DESC)
                                                            .offset(orders.size())
                                                            .limit(1000));
                        // Rows are appended and indexed under the lock because findOrder, merges
                        // and filters read the same list and index.
                        synchronized (OrderManager.this) {
                            for (Order row : dbOrders) {
                                orders.add(row);
                                orderById.put(row.getOrderId(), row);
                            }
                        }
                        // The pending list is rebuilt after every page, so a publish during a long
                        // load can already expose the newest rows.
                        refreshPendingOrders();
                        // The event carries only this page's rows, so open views receive the
                        // database contents in batches of up to 1000.
                        DataManager.getInstance().postEvent(new OrderUpdateEvent(dbOrders));
                        // Exactly 1000 rows means the table may hold more; a page of 999 rows or
                        // fewer, including an empty first page, ends paging and moves on to
                        // restoring the watermark.
                        if (dbOrders.size() == 1000) {
                            isPaged = true;
                        }
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        // A failed query is treated like a full page, so the same offset is queued
                        // again at once; the watermark restore below runs only after a short page
                        // succeeds.
                        isPaged = true;
                    }

                    if (isPaged) {
                        // The next page goes back through reloadOrderFromDB, which takes the lock,
                        // calls beginDbLoad again and posts its own Runnable, so pages run one
                        // after another on the worker queue.
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                reloadOrderFromDB();
                            }
                        });
                        Log.i("OrderManager", "reloadOrderFromDB next");
                    } else {
                        DataManager.getInstance().getMessageFormatter();
                        // The store minimum create time is the oldest create time the database
                        // keeps; the persisted SyncIndex minimum create time is raised to it below
                        // when lower.
                        long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();

                        SyncIndex syncIndex = null;
                        try {
                            // The persisted SyncIndex row is keyed by the model type value of this
                            // cache's own index.
                            syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(), orderStore.getSyncIndex().getModelTypeValue());
                            if (syncIndex != null) {
                                // The in-memory watermark adopts the persisted maxMtime, so the
                                // next server sync asks only for changes after the last saved one.
                                orderStore.setSyncIndex(orderStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                                // Example: a persisted minCtime of 100 with a store minimum of 200
                                // saves a new row with minCtime 200 and the same maxMtime; a
                                // persisted minCtime of 300 is left unsaved.
                                if (syncIndex.getMinCtime() < keepBeforeCreateTime) {
                                    syncIndex = orderStore.getSyncIndex().toBuilder()
                                                    .setMinCtime(keepBeforeCreateTime)
                                                    .setMaxMtime(syncIndex.getMaxMtime())
                                                    .build();
                                    try {
                                        ProtoDb.save(syncIndex);
                                    } catch (Exception e) {
                                        DataManager.getInstance().handleException(e);
                                    }
                                }
                            } else {
                                // With no persisted row, one is built from the cache's current
                                // index with minCtime set to the store minimum and saved, so the
                                // next reload finds it; its maxMtime is whatever the cache already
                                // held.
                                syncIndex = orderStore.getSyncIndex().toBuilder()
                                                .setMinCtime(keepBeforeCreateTime)
                                                .build();
                                try {
                                    ProtoDb.save(syncIndex);
                                } catch (Exception e) {
                                    DataManager.getInstance().handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            DataManager.getInstance().handleException(e);
                        }

                        // For a found row this repeats the maxMtime adoption; for a newly built
                        // row the maxMtime came from the cache itself, so the value does not
                        // change.
                        if (syncIndex != null) {
                            orderStore.setSyncIndex(orderStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                        }
                        // endDbLoad comes after the watermark update, so anything checking
                        // isReady also sees the restored maxMtime.
                        orderStore.endDbLoad();
                        Log.i("OrderManager", "reloadOrderFromDB end %d", orderStore.getSyncIndex().getMaxMtime());
                    }
                }
            });
        }
    }

    /**
     * Stock-order counterpart of reloadOrderFromDB with the same 1000-row paging by in-memory
     * count, the same re-queue on failure and the same SyncIndex restore, working on
     * stockOrderStore, stockOrders and stockOrderById.
     */
    public void reloadStockOrderFromDB() {
        synchronized (this) {
            stockOrderStore.beginDbLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    Log.i("OrderManager", "reloadStockOrderFromDB begin");

                    boolean isPaged = false;
                    try {
                        Descriptors.Descriptor descriptor = StockOrder.getDescriptor();
                        QueryBuilder queryBuilder = new QueryBuilder();
                        DataManager.getInstance().getMessageFormatter();
                        // Unlike the order query there is no deleted filter here; rows are limited
                        // only by the cache minimum create time, newest first.
                        List<StockOrder> dbStockOrders  = ProtoDb.query(descriptor, queryBuilder
                                .greaterOrEqual("create_time", MessageFormatter.getCacheMinCreateTime())
                                .orderBy("create_time", QueryBuilder.SortDirection.DESC)
                                .offset(stockOrders.size())
                                .limit(1000));
                        synchronized (OrderManager.this) {
                            for (StockOrder row : dbStockOrders) {
                                stockOrders.add(row);
                                stockOrderById.put(row.getStockOrderId(), row);
                            }
                        }
                        refreshPendingStockOrders();
                        DataManager.getInstance().postEvent(new StockOrderUpdateEvent(dbStockOrders));
                        // A page of exactly 1000 stock orders queues another page at offset
                        // stockOrders.size(); a shorter page ends the load.
                        if (dbStockOrders.size() == 1000) {
                            isPaged = true;
                        }
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        // A query failure re-queues the same offset without delay, exactly as for
                        // orders.
                        isPaged = true;
                    }

                    if (isPaged) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                reloadStockOrderFromDB();
                            }
                        });
                        Log.i("OrderManager", "reloadStockOrderFromDB next");
                    } else {
                        DataManager.getInstance().getMessageFormatter();
                        long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();

                        SyncIndex syncIndex = null;
                        try {
                            syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(), stockOrderStore.getSyncIndex().getModelTypeValue());
                            if (syncIndex != null) {
                                stockOrderStore.setSyncIndex(stockOrderStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                                // Example: persisted minCtime 50 with a store minimum of 80 saves
                                // a row with minCtime 80 and the persisted maxMtime; a persisted
                                // minCtime at or above 80 needs no save.
                                if (syncIndex.getMinCtime() < keepBeforeCreateTime) {
                                    syncIndex = stockOrderStore.getSyncIndex().toBuilder()
                                            .setMinCtime(keepBeforeCreateTime)
                                            .setMaxMtime(syncIndex.getMaxMtime())
                                            .build();
                                    try {
                                        ProtoDb.save(syncIndex);
                                    } catch (Exception e) {
                                        DataManager.getInstance().handleException(e);
                                    }
                                }
                            } else {
                                syncIndex = stockOrderStore.getSyncIndex().toBuilder()
                                        .setMinCtime(keepBeforeCreateTime)
                                        .build();
                                try {
                                    ProtoDb.save(syncIndex);
                                } catch (Exception e) {
                                    DataManager.getInstance().handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            DataManager.getInstance().handleException(e);
                        }

                        if (syncIndex != null) {
                            stockOrderStore.setSyncIndex(stockOrderStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                        }
                        // endDbLoad runs after the watermark is set, so anything waiting on the
                        // stock-order cache sees the restored maxMtime.
                        stockOrderStore.endDbLoad();
                        Log.i("OrderManager", "reloadStockOrderFromDB end %d", stockOrderStore.getSyncIndex().getMaxMtime());
                    }
                }
            });
        }
    }

    /**
     * Requisition counterpart of reloadOrderFromDB: pages of 1000 newest first from the cache
     * minimum create time, offset by requisitions.size(), re-queued on failure, then the persisted
     * SyncIndex is read, raised to the store minimum if needed and adopted.
     */
    public void reloadRequisitionFromDB() {
        synchronized (this) {
            requisitionStore.beginDbLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    Log.i("OrderManager", "reloadRequisitionFromDB begin");

                    boolean isPaged = false;
                    try {
                        Descriptors.Descriptor descriptor = Requisition.getDescriptor();
                        QueryBuilder queryBuilder = new QueryBuilder();
                        DataManager.getInstance().getMessageFormatter();
                        // As with stock orders there is no deleted filter; every requisition
                        // created at or after the cache minimum is loaded.
                        List<Requisition> dbRequisitions = ProtoDb.query(descriptor, queryBuilder
                                .greaterOrEqual("create_time", MessageFormatter.getCacheMinCreateTime())
                                .orderBy("create_time", QueryBuilder.SortDirection.DESC)
                                .offset(requisitions.size())
                                .limit(1000));
                        synchronized (OrderManager.this) {
                            for (Requisition row : dbRequisitions) {
                                requisitions.add(row);
                                requisitionById.put(row.getRequisitionId(), row);
                            }
                        }
                        refreshPendingRequisitions();
                        DataManager.getInstance().postEvent(new RequisitionUpdateEvent(dbRequisitions));
                        // Exactly 1000 rows queue the next page; fewer end it.
                        if (dbRequisitions.size() == 1000) {
                            isPaged = true;
                        }
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        isPaged = true;
                    }

                    if (isPaged) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                reloadRequisitionFromDB();
                            }
                        });
                        Log.i("OrderManager", "reloadRequisitionFromDB next");
                    } else {
                        DataManager.getInstance().getMessageFormatter();
                        long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();

                        SyncIndex syncIndex = null;
                        try {
                            // The persisted index is looked up by the requisition model type
                            // value, the same key that mergeRequisitions saves under.
                            syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(), requisitionStore.getSyncIndex().getModelTypeValue());
                            if (syncIndex != null) {
                                requisitionStore.setSyncIndex(requisitionStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                                if (syncIndex.getMinCtime() < keepBeforeCreateTime) {
                                    syncIndex = requisitionStore.getSyncIndex().toBuilder()
                                            .setMinCtime(keepBeforeCreateTime)
                                            .setMaxMtime(syncIndex.getMaxMtime())
                                            .build();
                                    try {
                                        ProtoDb.save(syncIndex);
                                    } catch (Exception e) {
                                        DataManager.getInstance().handleException(e);
                                    }
                                }
                            } else {
                                syncIndex = requisitionStore.getSyncIndex().toBuilder()
                                        .setMinCtime(keepBeforeCreateTime)
                                        .build();
                                try {
                                    ProtoDb.save(syncIndex);
                                } catch (Exception e) {
                                    DataManager.getInstance().handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            DataManager.getInstance().handleException(e);
                        }

                        if (syncIndex != null) {
                            requisitionStore.setSyncIndex(requisitionStore.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                        }
                        // endDbLoad comes after the watermark adoption, in the same order as for
                        // orders.
                        requisitionStore.endDbLoad();
                        Log.i("OrderManager", "reloadRequisitionFromDB end %d", requisitionStore.getSyncIndex().getMaxMtime());
                    }
                }
            });
        }
    }

    /**
     * beginServerLoad and the post happen under the lock; the request itself is built later on the
     * worker thread, so it uses the watermark as it stands when the Runnable runs, including any
     * advance from a previous batch.
     */
    public void reloadOrderFromServer() {
        synchronized (this) {
            orderStore.beginServerLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    // minMtime is the cached maxMtime, so only records changed since the last
                    // merged batch are asked for, and minCtime is the store minimum create time.
                    // Example: after a batch whose newest modify time was 1200, the next request
                    // carries minMtime 1200.
                    final SyncRequest request = SyncRequest.newBuilder()
                                                    .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                                                    .setMinCtime(DataManager.getInstance().getMessageFormatter().getStoreMinCreateTime())
                                                    .setMinMtime(orderStore.getSyncIndex().getMaxMtime())
                                                    .build();

                    Log.i("OrderManager", "reloadOrderFromServer request begin %x %d", request.getHeader().getRequestId(), request.getMinMtime());
                    // Sync calls use the sync channel, unlike view and write calls which use
                    // getChannel; each call gets a 10-second deadline.
                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                    orderLogicStub.syncOrder(request, new StreamObserver<SyncOrderRes>() {
                        // onNext runs on a gRPC thread; handleResponse re-posts the work so
                        // merging always happens on the worker thread.
                        @Override public void onNext(final SyncOrderRes response) {
                            handleResponse(response);
                        }
                        public void handleResponse(final SyncOrderRes response) {
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "reloadOrderFromServer response begin %x %d", request.getHeader().getRequestId(), response.getOrderCount());
                                    // A non-zero hasNext means the server holds more changes, so
                                    // another request follows after the cache's retry delay.
                                    // Example: a retry delay of 3 seconds becomes a 3000 ms
                                    // postDelayed.
                                    boolean hasNewOrder = response.getHasNext() != 0;
                                    boolean hasMergeError = false;
                                    if (response.getOrderCount() > 0) {
                                        // storeUpdateTime is true here, so a successful merge
                                        // advances and persists maxMtime and the follow-up request
                                        // continues after this batch.
                                        if (!mergeOrders(response.getOrderList(), true, true)) {
                                            // A merge that fails during its database writes
                                            // returns before the watermark is advanced, so the
                                            // retry asks for the same range again.
                                            hasNewOrder = true;
                                            hasMergeError = true;
                                        }
                                    }
                                    if (hasNewOrder) {
                                        workerHandler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                reloadOrderFromServer();
                                            }
                                        }, orderStore.getRetryDelaySeconds() * 1000L);
                                        if (hasMergeError) {
                                            orderStore.onServerLoadFailed();
                                        }
                                    } else {
                                        // endServerLoad is reached only when the server reports no
                                        // further batch and the merge succeeded; an empty response
                                        // with hasNext 0 also ends the load.
                                        orderStore.endServerLoad();
                                    }
                                    Log.i("OrderManager", "reloadOrderFromServer response end %x %d", request.getHeader().getRequestId(), orderStore.getSyncIndex().getMaxMtime());
                                }
                            });
                        }
                        @Override
                        public void onError(final Throwable t) {
                            // Every failure, including the 10-second deadline, reschedules the
                            // sync and marks a remote error. endServerLoad is not called on this
                            // path.
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    // Status.fromThrowable recovers the gRPC status from the
                                    // failure, which is what handleStatus and the log receive.
                                    Status status = Status.fromThrowable(t);
                                    Log.i("OrderManager", "reloadOrderFromServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                        DataManager.getInstance().handleStatus(status);
                                        workerHandler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                reloadOrderFromServer();
                                            }
                                        }, orderStore.getRetryDelaySeconds() * 1000L);
                                        orderStore.onServerLoadFailed();
                                }
                            });
                        }
                        // A unary call delivers one onNext and then onCompleted, or onError; all
                        // the work is in onNext and onError.
                        @Override public void onCompleted() { }
                    });
                }
            });
        }
    }

    /**
     * Stock-order counterpart of reloadOrderFromServer: the watermark from stockOrderStore drives
     * minMtime, a non-zero hasNext or a failed merge schedules another request after the retry
     * delay, and only a clean final batch calls endServerLoad.
     */
    public void reloadStockOrderFromServer() {
        synchronized (this) {
            stockOrderStore.beginServerLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    final SyncRequest request = SyncRequest.newBuilder()
                            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                            .setMinCtime(DataManager.getInstance().getMessageFormatter().getStoreMinCreateTime())
                            .setMinMtime(stockOrderStore.getSyncIndex().getMaxMtime())
                            .build();

                    Log.i("OrderManager", "reloadStockOrderFromServer request begin %x %d", request.getHeader().getRequestId(), request.getMinMtime());
                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                    orderLogicStub.syncStockOrder(request, new StreamObserver<SyncStockOrderRes>() {
                        @Override public void onNext(final SyncStockOrderRes response) {
                            handleResponse(response);
                        }
                        public void handleResponse(final SyncStockOrderRes response) {
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "reloadStockOrderFromServer response begin %x %d", request.getHeader().getRequestId(), response.getStockOrderCount());
                                    boolean hasNewStockOrder = response.getHasNext() != 0;
                                    boolean hasMergeError = false;
                                    if (response.getStockOrderCount() > 0) {
                                        // The merge persists the advanced stock-order watermark,
                                        // so each follow-up request resumes after the batch just
                                        // stored.
                                        if (!mergeStockOrders(response.getStockOrderList(), true, true)) {
                                            hasNewStockOrder = true;
                                            hasMergeError = true;
                                        }
                                    }
                                    if (hasNewStockOrder) {
                                        workerHandler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                reloadStockOrderFromServer();
                                            }
                                        }, stockOrderStore.getRetryDelaySeconds() * 1000L);
                                        if (hasMergeError) {
                                            stockOrderStore.onServerLoadFailed();
                                        }
                                    } else {
                                        stockOrderStore.endServerLoad();
                                    }
                                    Log.i("OrderManager", "reloadStockOrderFromServer response end %x %d", request.getHeader().getRequestId(), stockOrderStore.getSyncIndex().getMaxMtime());
                                }
                            });
                        }
                        @Override
                        public void onError(final Throwable t) {
                            // As for orders, every failure including the 10-second deadline
                            // schedules a retry and marks the server load failed, without calling
                            // endServerLoad.
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Status status = Status.fromThrowable(t);
                                    Log.i("OrderManager", "reloadStockOrderFromServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                    DataManager.getInstance().handleStatus(status);
                                    workerHandler.postDelayed(new Runnable() {
                                        @Override public void run() {
                                            reloadStockOrderFromServer();
                                        }
                                    }, stockOrderStore.getRetryDelaySeconds() * 1000L);
                                    stockOrderStore.onServerLoadFailed();
                                }
                            });
                        }
                        @Override public void onCompleted() { }
                    });
                }
            });
        }
    }

    /**
     * Requisition counterpart of reloadOrderFromServer with the same watermark, batching, retry
     * and completion rules, using requisitionStore and the syncRequisition call.
     */
    public void reloadRequisitionFromServer() {
        synchronized (this) {
            requisitionStore.beginServerLoad();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    final SyncRequest request = SyncRequest.newBuilder()
                            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                            .setMinCtime(DataManager.getInstance().getMessageFormatter().getStoreMinCreateTime())
                            .setMinMtime(requisitionStore.getSyncIndex().getMaxMtime())
                            .build();

                    Log.i("OrderManager", "reloadRequisitionFromServer request begin %x %d", request.getHeader().getRequestId(), request.getMinMtime());
                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                    orderLogicStub.syncRequisition(request, new StreamObserver<SyncRequisitionRes>() {
                        @Override public void onNext(final SyncRequisitionRes response) {
                            handleResponse(response);
                        }
                        public void handleResponse(final SyncRequisitionRes response) {
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "reloadRequisitionFromServer response begin %x %d", request.getHeader().getRequestId(), response.getRequisitionCount());
                                    boolean hasNewRequisition = response.getHasNext() != 0;
                                    boolean hasMergeError = false;
                                    if (response.getRequisitionCount() > 0) {
                                        // A successful merge advances and saves the requisition
                                        // watermark; a failed one forces a retry with the same
                                        // watermark.
                                        if (!mergeRequisitions(response.getRequisitionList(), true, true)) {
                                            hasNewRequisition = true;
                                            hasMergeError = true;
                                        }
                                    }
                                    if (hasNewRequisition) {
                                        workerHandler.postDelayed(new Runnable() {
                                            @Override public void run() {
                                                reloadRequisitionFromServer();
                                            }
                                        }, requisitionStore.getRetryDelaySeconds() * 1000L);
                                        if (hasMergeError) {
                                            requisitionStore.onServerLoadFailed();
                                        }
                                    } else {
                                        requisitionStore.endServerLoad();
                                    }
                                    Log.i("OrderManager", "reloadRequisitionFromServer response end %x %d", request.getHeader().getRequestId(), requisitionStore.getSyncIndex().getMaxMtime());
                                }
                            });
                        }
                        @Override
                        public void onError(final Throwable t) {
                            // Failures are reported through handleStatus, retried after the
                            // cache's delay and recorded with onServerLoadFailed.
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Status status = Status.fromThrowable(t);
                                    Log.i("OrderManager", "reloadRequisitionFromServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                    DataManager.getInstance().handleStatus(status);
                                    workerHandler.postDelayed(new Runnable() {
                                        @Override public void run() {
                                            reloadRequisitionFromServer();
                                        }
                                    }, requisitionStore.getRetryDelaySeconds() * 1000L);
                                    requisitionStore.onServerLoadFailed();
                                }
                            });
                        }
                        @Override public void onCompleted() { }
                    });
                }
            });
        }
    }

    /**
     * Used for local edits, server write responses and relinking: the merge updates memory and the
     * database and posts an event, but leaves the sync watermark where it is.
     */
    private boolean mergeOrdersQuietly(List<Order> updatedOrders) {
        return mergeOrders(updatedOrders, false, true);
    }

    /**
     * Applies a batch of incoming orders to the live list, the id index and the Order and
     * OrderDetail tables, then rebuilds the pending list and optionally saves the watermark and
     * posts an event. Returns true when all steps finish and false when any exception escapes, in
     * which case changes already made to memory are kept.
     */
    private boolean mergeOrders(List<Order> updatedOrders, boolean storeUpdateTime, final boolean postOrderUpdateEvent) {
        synchronized (this) {
            try {
                Log.i("OrderManager", "mergeOrderFromUpdatedList begin %d %d %s %s", orderStore.getSyncIndex().getMaxMtime(), updatedOrders.size(), storeUpdateTime, postOrderUpdateEvent);
                // The watermark candidate starts from the current maxMtime, so it can only grow
                // through this merge.
                long maxUpdateTime = orderStore.getSyncIndex().getMaxMtime();
                // Two create-time bounds apply independently: the store minimum decides which
                // orders are written to the database and the cache minimum decides which stay in
                // memory. Example: with a store minimum of 100 and a cache minimum of 500, an
                // order created at 300 is saved to the database but not added to the live list.
                long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();
                long maxKeepBeforeCreateTime = MessageFormatter.getCacheMinCreateTime();
                ArrayList<Order> dbOrders = new ArrayList<>();
                ArrayList<Order> dbDelOrders = new ArrayList<>();
                ArrayList<OrderDetail> dbOrderDetails = new ArrayList<>();
                ArrayList<OrderDetail> dbDelOrderDetails = new ArrayList<>();
                // Every incoming order goes into the event list, including those rejected below as
                // older than the stored copy.
                final ArrayList<Order> refreshOrders = new ArrayList<>();
                for (Order order : updatedOrders) {
                    OrderDetail orderDetail = order.getOrderDetail();
                    // A detail that carries products but no order id of its own gets the order's
                    // id and sequence copied in, so the separately saved OrderDetail row is linked
                    // to its order.
                    if (orderDetail.getOrderId() == 0L && orderDetail.getProducts().getProductCount() > 0) {
                        orderDetail = orderDetail.toBuilder()
                            .setOrderId(order.getOrderId())
                            .setSequence(order.getSequence())
                            .build();
                    }
                    // For the one store id matched here, orders created at or after the store
                    // minimum keep an empty detail inside the Order row, while the detail captured
                    // above is still written to the OrderDetail table, where fillOrderDetail finds
                    // it later.
                    if (AppConfig.getInstance().getStoreId().equals("xyz.renranex") && order.getCreateTime() >= keepBeforeCreateTime) {
                        order = order.toBuilder()
                                .setOrderDetail(OrderDetail.getDefaultInstance())
                                .build();
                    }
                    refreshOrders.add(order);
                    // The lookup covers only orders held in memory; an order older than the cache
                    // window is not found and is therefore always accepted.
                    Order storedOrder = orderById.get(order.getOrderId());
                    Log.i("OrderManager", "mergeOrderFromUpdatedList trace %d %d %d/%d",
                            order.getOrderId(), order.getStatus(), storedOrder != null ? storedOrder.getModifyTime() : 0, order.getModifyTime());
                    // An incoming order wins when nothing is stored, when the stored copy is a
                    // local one, or when its modify time is equal or newer. Example: stored modify
                    // time 500 and incoming 400 skip the order entirely, including its effect on
                    // the watermark.
                    if (storedOrder == null || storedOrder.getLocal() || storedOrder.getModifyTime() <= order.getModifyTime()) {
                        // Only accepted orders can raise the watermark, so a stale record never
                        // moves it.
                        if (maxUpdateTime < order.getModifyTime()) {
                            maxUpdateTime = order.getModifyTime();
                        }
                        // status bit 2 marks a deleted order
                        if ((order.getStatus() & 2L) != 0) {
                            if (storedOrder != null) {
                                orders.remove(storedOrder);
                                orderById.remove(storedOrder.getOrderId());
                            }
                            // A deleted order that is still local is saved rather than removed, so
                            // the database keeps the row with its new status.
                            if (order.getLocal()) {
                                dbOrders.add(order);
                                dbOrderDetails.add(orderDetail);
                            } else {
                                // A deleted non-local order is removed from both the Order and
                                // OrderDetail tables; uploadLocalOrders relies on this to drop
                                // local copies after upload.
                                dbDelOrders.add(order);
                                dbDelOrderDetails.add(orderDetail);
                            }
                        } else {
                            if (storedOrder != null) {
                                // The stored copy is replaced at the same position; the list's
                                // sort order is restored by refreshPendingOrders at the end.
                                if (order.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    orders.set(orders.indexOf(storedOrder), order);
                                    orderById.put(order.getOrderId(), order);
                                }
                                // The database write depends only on the store minimum,
                                // independent of whether memory was updated.
                                if (order.getCreateTime() >= keepBeforeCreateTime) {
                                    dbOrders.add(order);
                                    dbOrderDetails.add(orderDetail);
                                }
                            } else {
                                // New orders are appended unsorted; refreshPendingOrders sorts the
                                // live list newest first afterwards.
                                if (order.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    orders.add(order);
                                    orderById.put(order.getOrderId(), order);
                                }
                                if (order.getCreateTime() >= keepBeforeCreateTime) {
                                    dbOrders.add(order);
                                    dbOrderDetails.add(orderDetail);
                                }
                            }
                        }
                    }
                }
                // Order rows are saved before their details. A failure is reported and the save
                // retried once; a second failure goes to the outer catch and the method returns
                // false.
                try {
                    ProtoDb.saveAll(Order.getDescriptor(), dbOrders);
                    ProtoDb.saveAll(OrderDetail.getDescriptor(), dbOrderDetails);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.saveAll(Order.getDescriptor(), dbOrders);
                    ProtoDb.saveAll(OrderDetail.getDescriptor(), dbOrderDetails);
                }
                // Deletions run after the saves with the same single retry.
                try {
                    ProtoDb.deleteAll(Order.getDescriptor(), dbDelOrders);
                    ProtoDb.deleteAll(OrderDetail.getDescriptor(), dbDelOrderDetails);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.deleteAll(Order.getDescriptor(), dbDelOrders);
                    ProtoDb.deleteAll(OrderDetail.getDescriptor(), dbDelOrderDetails);
                }

                // Only the server sync passes true here. The in-memory index is replaced before
                // the save, so if the save fails twice the in-memory watermark has already
                // advanced while the method returns false.
                if (storeUpdateTime) {
                    orderStore.setSyncIndex(orderStore.getSyncIndex().toBuilder().setMaxMtime(maxUpdateTime).build());
                    try {
                        ProtoDb.save(orderStore.getSyncIndex());
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        ProtoDb.save(orderStore.getSyncIndex());
                    };
                }
                // The pending list is rebuilt after the database work so a publish reflects the
                // merged state.
                refreshPendingOrders();
                if (postOrderUpdateEvent) {
                    // The event carries every incoming order rather than only accepted ones; the
                    // view merge applies the same modify-time check again per view.
                    DataManager.getInstance().postEvent(new OrderUpdateEvent(refreshOrders));
                }
                Log.i("OrderManager", "mergeOrderFromUpdatedList end %d", orderStore.getSyncIndex().getMaxMtime());
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeOrderFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * Quiet variant for stock orders: no watermark save, but the event is still posted.
     */
    private boolean mergeStockOrdersQuietly(List<StockOrder> updatedStockOrders) {
        return mergeStockOrders(updatedStockOrders, false, true);
    }

    /**
     * Stock-order version of mergeOrders with three differences: a stored copy is replaced only by
     * an equal or newer modify time with no local exemption, there is no separate detail table,
     * and the event carries the caller's own list object.
     */
    private boolean mergeStockOrders(List<StockOrder> updatedStockOrders, boolean storeUpdateTime, final boolean postStockOrderUpdateEvent) {
        synchronized (this) {
            try {
                Log.i("OrderManager", "mergeStockOrderFromUpdatedList begin %d %d %s %s", stockOrderStore.getSyncIndex().getMaxMtime(), updatedStockOrders.size(), storeUpdateTime, postStockOrderUpdateEvent);
                long maxUpdateTime = stockOrderStore.getSyncIndex().getMaxMtime();
                DataManager.getInstance().getMessageFormatter();
                long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();
                DataManager.getInstance().getMessageFormatter();
                long maxKeepBeforeCreateTime = MessageFormatter.getCacheMinCreateTime();
                ArrayList<StockOrder> dbStockOrders = new ArrayList<>();
                ArrayList<StockOrder> dbDelStockOrders = new ArrayList<>();
                for (StockOrder stockOrder : updatedStockOrders) {
                    StockOrder storedStockOrder = stockOrderById.get(stockOrder.getStockOrderId());
                    Log.i("OrderManager", "mergeStockOrderFromUpdatedList trace %d %d %d/%d",
                            stockOrder.getStockOrderId(), stockOrder.getStatus(), storedStockOrder != null ? storedStockOrder.getModifyTime() : 0, stockOrder.getModifyTime());
                    // There is no local flag on stock orders, so a stored copy with a newer modify
                    // time always wins. Example: stored 900, incoming 900 is accepted; incoming
                    // 899 is skipped.
                    if (storedStockOrder == null || storedStockOrder.getModifyTime() <= stockOrder.getModifyTime()) {
                        if (maxUpdateTime < stockOrder.getModifyTime()) {
                            maxUpdateTime = stockOrder.getModifyTime();
                        }
                        if ((stockOrder.getStatus() & 2L) != 0) {
                            if (storedStockOrder != null) {
                                stockOrders.remove(storedStockOrder);
                                stockOrderById.remove(storedStockOrder.getStockOrderId());
                            }
                            // Every accepted deleted stock order is removed from the database,
                            // whatever its create time.
                            dbDelStockOrders.add(stockOrder);
                        } else {
                            if (storedStockOrder != null) {
                                if (stockOrder.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    // An existing entry is replaced in place only when the
                                    // incoming create time is inside the cache window.
                                    stockOrders.set(stockOrders.indexOf(storedStockOrder), stockOrder);
                                    stockOrderById.put(stockOrder.getStockOrderId(), stockOrder);
                                }
                                if (stockOrder.getCreateTime() >= keepBeforeCreateTime) {
                                    dbStockOrders.add(stockOrder);
                                }
                            } else {
                                if (stockOrder.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    stockOrders.add(stockOrder);
                                    stockOrderById.put(stockOrder.getStockOrderId(), stockOrder);
                                }
                                if (stockOrder.getCreateTime() >= keepBeforeCreateTime) {
                                    dbStockOrders.add(stockOrder);
                                }
                            }
                        }
                    }
                }
                // Save and delete each get one retry after the failure is reported; a second
                // failure returns false from the outer catch.
                try {
                    ProtoDb.saveAll(StockOrder.getDescriptor(), dbStockOrders);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.saveAll(StockOrder.getDescriptor(), dbStockOrders);
                }
                try {
                    ProtoDb.deleteAll(StockOrder.getDescriptor(), dbDelStockOrders);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.deleteAll(StockOrder.getDescriptor(), dbDelStockOrders);
                }

                // The stock-order watermark is saved only for server batches.
                if (storeUpdateTime) {
                    stockOrderStore.setSyncIndex(stockOrderStore.getSyncIndex().toBuilder().setMaxMtime(maxUpdateTime).build());
                    try {
                        ProtoDb.save(stockOrderStore.getSyncIndex());
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        ProtoDb.save(stockOrderStore.getSyncIndex());
                    };
                }
                refreshPendingStockOrders();
                if (postStockOrderUpdateEvent) {
                    // The caller's list is posted as-is, so views receive every incoming stock
                    // order including rejected ones.
                    DataManager.getInstance().postEvent(new StockOrderUpdateEvent(updatedStockOrders));
                }
                Log.i("OrderManager", "mergeStockOrderFromUpdatedList end %d", stockOrderStore.getSyncIndex().getMaxMtime());
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeStockOrderFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * Quiet variant for requisitions: no watermark change, event still posted.
     */
    private boolean mergeRequisitionsQuietly(List<Requisition> updatedRequisitions) {
        return mergeRequisitions(updatedRequisitions, false, true);
    }

    /**
     * Requisition version of mergeStockOrders with the same acceptance by modify time, the same
     * two create-time bounds, deletion on status bit 2 and a single retry of each database step.
     */
    private boolean mergeRequisitions(List<Requisition> updatedRequisitions, boolean storeUpdateTime, final boolean postRequisitionUpdateEvent) {
        synchronized (this) {
            try {
                Log.i("OrderManager", "mergeRequisitionFromUpdatedList begin %d %d %s %s", requisitionStore.getSyncIndex().getMaxMtime(), updatedRequisitions.size(), storeUpdateTime, postRequisitionUpdateEvent);
                long maxUpdateTime = requisitionStore.getSyncIndex().getMaxMtime();
                DataManager.getInstance().getMessageFormatter();
                long keepBeforeCreateTime = MessageFormatter.getStoreMinCreateTime();
                DataManager.getInstance().getMessageFormatter();
                long maxKeepBeforeCreateTime = MessageFormatter.getCacheMinCreateTime();
                ArrayList<Requisition> dbRequisitions = new ArrayList<>();
                ArrayList<Requisition> dbDelRequisitions = new ArrayList<>();
                for (Requisition requisition : updatedRequisitions) {
                    Requisition storedRequisition = requisitionById.get(requisition.getRequisitionId());
                    Log.i("OrderManager", "mergeRequisitionFromUpdatedList trace %d %d %d/%d",
                            requisition.getRequisitionId(), requisition.getStatus(), storedRequisition != null ? storedRequisition.getModifyTime() : 0, requisition.getModifyTime());
                    if (storedRequisition == null || storedRequisition.getModifyTime() <= requisition.getModifyTime()) {
                        if (maxUpdateTime < requisition.getModifyTime()) {
                            maxUpdateTime = requisition.getModifyTime();
                        }
                        // Status bit 2 marks a deleted requisition here too: it leaves memory and
                        // the table.
                        if ((requisition.getStatus() & 2L) != 0) {
                            if (storedRequisition != null) {
                                requisitions.remove(storedRequisition);
                                requisitionById.remove(storedRequisition.getRequisitionId());
                            }
                            dbDelRequisitions.add(requisition);
                        } else {
                            if (storedRequisition != null) {
                                // Memory keeps only requisitions created at or after the cache
                                // minimum; older ones are still written to the database when at or
                                // after the store minimum.
                                if (requisition.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    requisitions.set(requisitions.indexOf(storedRequisition), requisition);
                                    requisitionById.put(requisition.getRequisitionId(), requisition);
                                }
                                if (requisition.getCreateTime() >= keepBeforeCreateTime) {
                                    dbRequisitions.add(requisition);
                                }
                            } else {
                                if (requisition.getCreateTime() >= maxKeepBeforeCreateTime) {
                                    requisitions.add(requisition);
                                    requisitionById.put(requisition.getRequisitionId(), requisition);
                                }
                                if (requisition.getCreateTime() >= keepBeforeCreateTime) {
                                    dbRequisitions.add(requisition);
                                }
                            }
                        }
                    }
                }
                try {
                    ProtoDb.saveAll(Requisition.getDescriptor(), dbRequisitions);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.saveAll(Requisition.getDescriptor(), dbRequisitions);
                }
                try {
                    ProtoDb.deleteAll(Requisition.getDescriptor(), dbDelRequisitions);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.deleteAll(Requisition.getDescriptor(), dbDelRequisitions);
                }

                // The watermark is advanced only when called from reloadRequisitionFromServer.
                if (storeUpdateTime) {
                    requisitionStore.setSyncIndex(requisitionStore.getSyncIndex().toBuilder().setMaxMtime(maxUpdateTime).build());
                    try {
                        ProtoDb.save(requisitionStore.getSyncIndex());
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        ProtoDb.save(requisitionStore.getSyncIndex());
                    };
                }
                refreshPendingRequisitions();
                if (postRequisitionUpdateEvent) {
                    // The event carries the caller's list, which the requisition view merge
                    // re-checks per view.
                    DataManager.getInstance().postEvent(new RequisitionUpdateEvent(updatedRequisitions));
                }
                Log.i("OrderManager", "mergeRequisitionFromUpdatedList end %d", requisitionStore.getSyncIndex().getMaxMtime());
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeRequisitionFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * With EventBus's default thread mode this runs on the thread that posted the event; a null
     * view option applies the batch to every open order view, tagged AUTO.
     */
    @Subscribe
    public void onManagerWillUpdateOrder(OrderUpdateEvent orderUpdateEvent) {
        mergeViewOrders(orderUpdateEvent.orders, DataManager.ApiRequest.LoadReason.AUTO, null);
    }

    /**
     * Non-forced merge: new orders enter a view only through the time-window rules.
     */
    private boolean mergeViewOrders(List<Order> updatedOrders, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<Order> viewOption) {
        return mergeViewOrdersForced(updatedOrders, loadReason, viewOption, false);
    }

    /**
     * Applies a batch of orders to each targeted view's item list: drops deleted or
     * no-longer-matching rows, replaces newer ones, adds new ones that fit the view's window or
     * are forced in, then re-filters, widens the create-time window and schedules a UI notify.
     * Returns false if anything throws, for example an option value that is not a number.
     */
    private boolean mergeViewOrdersForced(List<Order> updatedOrders, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<Order> viewOption, boolean force) {
        synchronized (this) {
            try {
                // With no open views nothing is done and true is returned.
                if (orderViewOptions.size() > 0) {
                    Log.i("OrderManager", "mergeViewOrderFromUpdatedList begin %d %s %d", orderViewOptions.size(), loadReason, updatedOrders.size());
                    for (final DataManager.ApiRequest<Order> apiOption : orderViewOptions) {
                        // Equal minimum and maximum create times in the original request, such as
                        // both 0, mark a view that pages by moving its own window rather than by a
                        // fixed range; reloadOrderPage uses the same test.
                        boolean isRequestAsc = (apiOption.request.getMinCtime() == apiOption.request.getMaxCtime());
                        // A given view option restricts the merge to that exact instance; null
                        // means every view on the stack.
                        if (apiOption == viewOption || viewOption == null) {
                            // The merge works on a copy and assigns the result back at the end, so
                            // items is replaced in one step.
                            ArrayList<Order> list = new ArrayList<>(apiOption.items);
                            // This per-view index shadows the cache's orderById and covers only
                            // this view's rows.
                            LongSparseArray<Order> orderById = new LongSparseArray<>();
                            for (Order order : list) {
                                orderById.put(order.getOrderId(), order);
                            }
                            for (Order order : updatedOrders) {
                                Order listOrder = orderById.get(order.getOrderId());
                                // Same acceptance as mergeOrders: missing, local or not newer rows
                                // are overwritten.
                                if (listOrder == null || listOrder.getLocal() || listOrder.getModifyTime() <= order.getModifyTime()) {
                                    if ((order.getStatus() & 2L) != 0) {
                                        if (listOrder != null) {
                                            list.remove(listOrder);
                                            orderById.remove(listOrder.getOrderId());
                                        }
                                    } else {
                                        if (listOrder != null) {
                                            // An updated row stays only while it still matches the
                                            // view's options; a change that falls outside them
                                            // removes it from the view.
                                            if (matchesOrderOptions(order, apiOption.request.getOptionList())) {
                                                list.set(list.indexOf(listOrder), order);
                                                orderById.put(order.getOrderId(), order);
                                            } else {
                                                list.remove(listOrder);
                                                orderById.remove(listOrder.getOrderId());
                                            }
                                        } else {
                                            // isChartNew accepts a create time inside the view's
                                            // current window. Example: window 100 to 500 accepts
                                            // an order created at 300 and rejects one created at
                                            // 600.
                                            boolean isChartNew = apiOption.minCreateTime <= order.getCreateTime() && order.getCreateTime() <= apiOption.maxCreateTime;
                                            // isAutoNew accepts newer orders for window-moving
                                            // views unless both local-more flags are still set.
                                            // Example: a view with minCreateTime 100 and
                                            // localDescMore false accepts an order created at 600.
                                            boolean isAutoNew = (isRequestAsc && (!apiOption.localDescMore || !apiOption.localAscMore) && apiOption.minCreateTime <= order.getCreateTime());
                                            // force adds every new row that matches the options,
                                            // whatever its create time; remote pages use it so
                                            // server results always appear.
                                            if ((isChartNew || isAutoNew || force) && matchesOrderOptions(order, apiOption.request.getOptionList())) {
                                                list.add(order);
                                                orderById.put(order.getOrderId(), order);
                                            }
                                        }
                                    }
                                }
                            }
                            // The view list is sorted newest first and passed through the same
                            // visibility filter as the cache.
                            apiOption.items = filterVisibleOrders(list);
                            apiOption.loadReason = loadReason;
                            if (apiOption.items.size() > 0) {
                                // items[0] is the newest and the last item the oldest, so the
                                // window only widens. Example: window 200 to 400 with items
                                // spanning 150 to 450 becomes 150 to 450; an empty list leaves it
                                // unchanged.
                                apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, apiOption.items.get(0).getCreateTime());
                                apiOption.minCreateTime = Math.min(apiOption.minCreateTime, apiOption.items.get(apiOption.items.size() - 1).getCreateTime());
                            }
                            // A forced merge also widens the window by the first and last elements
                            // of the incoming list in the order received, so the next page request
                            // continues past rows that the options filtered out.
                            if (force) {
                                if (updatedOrders.size() > 0) {
                                    apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, updatedOrders.get(0).getCreateTime());
                                    apiOption.minCreateTime = Math.min(apiOption.minCreateTime, updatedOrders.get(updatedOrders.size() - 1).getCreateTime());
                                }
                            }
                            Log.i("OrderManager", "mergeViewOrderFromUpdatedList list %d", apiOption.items.size());
                            // The notify runs later on the UI thread and receives true when the
                            // order cache is not loading.
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    apiOption.notifyChanged(!orderStore.isLoading());
                                }
                            });
                        }
                    }
                    Log.i("OrderManager", "mergeViewOrderFromUpdatedList end");
                }
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeViewOrderFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * Stock-order subscriber: applies each batch to every open stock-order view, tagged AUTO.
     */
    @Subscribe
    public void onManagerWillUpdateStockOrder(StockOrderUpdateEvent stockOrderUpdateEvent) {
        mergeViewStockOrders(stockOrderUpdateEvent.stockOrders, DataManager.ApiRequest.LoadReason.AUTO, null);
    }

    private boolean mergeViewStockOrders(List<StockOrder> updatedStockOrders, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<StockOrder> viewOption) {
        return mergeViewStockOrdersForced(updatedStockOrders, loadReason, viewOption, false);
    }

    /**
     * Stock-order version of mergeViewOrdersForced with the same window, auto and force rules;
     * there is no local exemption when comparing modify times.
     */
    private boolean mergeViewStockOrdersForced(List<StockOrder> updatedStockOrders, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<StockOrder> viewOption, boolean force) {
        synchronized (this) {
            try {
                if (stockOrderViewOptions.size() > 0) {
                    Log.i("OrderManager", "mergeViewStockOrderFromUpdatedList begin %d %s %d", stockOrderViewOptions.size(), loadReason, updatedStockOrders.size());
                    for (final DataManager.ApiRequest<StockOrder> apiOption : stockOrderViewOptions) {
                        boolean isRequestAsc = (apiOption.request.getMinCtime() == apiOption.request.getMaxCtime());
                        if (apiOption == viewOption || viewOption == null) {
                            ArrayList<StockOrder> list = new ArrayList<>(apiOption.items);
                            LongSparseArray<StockOrder> orderById = new LongSparseArray<>();
                            for (StockOrder stockOrder : list) {
                                orderById.put(stockOrder.getStockOrderId(), stockOrder);
                            }
                            for (StockOrder stockOrder : updatedStockOrders) {
                                StockOrder listStockOrder = orderById.get(stockOrder.getStockOrderId());
                                // A row in the view is replaced only by an equal or newer modify
                                // time.
                                if (listStockOrder == null || listStockOrder.getModifyTime() <= stockOrder.getModifyTime()) {
                                    if ((stockOrder.getStatus() & 2L) != 0) {
                                        if (listStockOrder != null) {
                                            list.remove(listStockOrder);
                                            orderById.remove(listStockOrder.getStockOrderId());
                                        }
                                    } else {
                                        if (listStockOrder != null) {
                                            if (matchesStockOrderOptions(stockOrder, apiOption.request.getOptionList())) {
                                                list.set(list.indexOf(listStockOrder), stockOrder);
                                                orderById.put(stockOrder.getStockOrderId(), stockOrder);
                                            } else {
                                                list.remove(listStockOrder);
                                                orderById.remove(listStockOrder.getStockOrderId());
                                            }
                                        } else {
                                            // Example: a window of 1000 to 2000 accepts a stock
                                            // order created at 1500 without force; one created at
                                            // 2500 needs isAutoNew or force.
                                            boolean isChartNew = apiOption.minCreateTime <= stockOrder.getCreateTime() && stockOrder.getCreateTime() <= apiOption.maxCreateTime;
                                            boolean isAutoNew = (isRequestAsc && (!apiOption.localDescMore || !apiOption.localAscMore) && apiOption.minCreateTime <= stockOrder.getCreateTime());
                                            if ((isChartNew || isAutoNew || force) && matchesStockOrderOptions(stockOrder, apiOption.request.getOptionList())) {
                                                list.add(stockOrder);
                                                orderById.put(stockOrder.getStockOrderId(), stockOrder);
                                            }
                                        }
                                    }
                                }
                            }
                            // View rows are sorted and passed through the stock-order visibility
                            // filter.
                            apiOption.items = filterVisibleStockOrders(list);
                            apiOption.loadReason = loadReason;
                            if (apiOption.items.size() > 0) {
                                apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, apiOption.items.get(0).getCreateTime());
                                apiOption.minCreateTime = Math.min(apiOption.minCreateTime, apiOption.items.get(apiOption.items.size() - 1).getCreateTime());
                            }
                            if (force) {
                                if (updatedStockOrders.size() > 0) {
                                    apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, updatedStockOrders.get(0).getCreateTime());
                                    apiOption.minCreateTime = Math.min(apiOption.minCreateTime, updatedStockOrders.get(updatedStockOrders.size() - 1).getCreateTime());
                                }
                            }
                            Log.i("OrderManager", "mergeViewStockOrderFromUpdatedList list %d", apiOption.items.size());
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // The notify argument reflects whether the stock-order cache
                                    // is still loading.
                                    apiOption.notifyChanged(!stockOrderStore.isLoading());
                                }
                            });
                        }
                    }
                    Log.i("OrderManager", "mergeViewStockOrderFromUpdatedList end");
                }
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeViewStockOrderFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * Requisition subscriber: applies each batch to every open requisition view, tagged AUTO.
     */
    @Subscribe
    public void onManagerWillUpdateRequisition(RequisitionUpdateEvent requisitionUpdateEvent) {
        mergeViewRequisitions(requisitionUpdateEvent.requisitions, DataManager.ApiRequest.LoadReason.AUTO, null);
    }

    private boolean mergeViewRequisitions(List<Requisition> updatedRequisitions, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<Requisition> viewOption) {
        return mergeViewRequisitionsForced(updatedRequisitions, loadReason, viewOption, false);
    }

    /**
     * Requisition version of mergeViewOrdersForced; the only difference in shaping is that
     * prepareRequisitions sorts without any visibility filter.
     */
    private boolean mergeViewRequisitionsForced(List<Requisition> updatedRequisitions, DataManager.ApiRequest.LoadReason loadReason, DataManager.ApiRequest<Requisition> viewOption, boolean force) {
        synchronized (this) {
            try {
                if (requisitionViewOptions.size() > 0) {
                    Log.i("OrderManager", "mergeViewRequisitionFromUpdatedList begin %d %s %d", requisitionViewOptions.size(), loadReason, updatedRequisitions.size());
                    for (final DataManager.ApiRequest<Requisition> apiOption : requisitionViewOptions) {
                        boolean isRequestAsc = (apiOption.request.getMinCtime() == apiOption.request.getMaxCtime());
                        if (apiOption == viewOption || viewOption == null) {
                            ArrayList<Requisition> list = new ArrayList<>(apiOption.items);
                            LongSparseArray<Requisition> requisitionById = new LongSparseArray<>();
                            for (Requisition requisition : list) {
                                requisitionById.put(requisition.getRequisitionId(), requisition);
                            }
                            for (Requisition requisition : updatedRequisitions) {
                                Requisition listRequisition = requisitionById.get(requisition.getRequisitionId());
                                if (listRequisition == null || listRequisition.getModifyTime() <= requisition.getModifyTime()) {
                                    if ((requisition.getStatus() & 2L) != 0) {
                                        if (listRequisition != null) {
                                            list.remove(listRequisition);
                                            requisitionById.remove(listRequisition.getRequisitionId());
                                        }
                                    } else {
                                        if (listRequisition != null) {
                                            if (matchesRequisitionOptions(requisition, apiOption.request.getOptionList())) {
                                                list.set(list.indexOf(listRequisition), requisition);
                                                requisitionById.put(requisition.getRequisitionId(), requisition);
                                            } else {
                                                list.remove(listRequisition);
                                                requisitionById.remove(listRequisition.getRequisitionId());
                                            }
                                        } else {
                                            // Example: a window of 10 to 20 accepts a requisition
                                            // created at 15; one created at 25 needs isAutoNew or
                                            // force.
                                            boolean isChartNew = apiOption.minCreateTime <= requisition.getCreateTime() && requisition.getCreateTime() <= apiOption.maxCreateTime;
                                            boolean isAutoNew = (isRequestAsc && (!apiOption.localDescMore || !apiOption.localAscMore) && apiOption.minCreateTime <= requisition.getCreateTime());
                                            if ((isChartNew || isAutoNew || force) && matchesRequisitionOptions(requisition, apiOption.request.getOptionList())) {
                                                list.add(requisition);
                                                requisitionById.put(requisition.getRequisitionId(), requisition);
                                            }
                                        }
                                    }
                                }
                            }
                            // prepareRequisitions only sorts newest first, so every matching
                            // requisition stays visible.
                            apiOption.items = prepareRequisitions(list);
                            apiOption.loadReason = loadReason;
                            if (apiOption.items.size() > 0) {
                                apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, apiOption.items.get(0).getCreateTime());
                                apiOption.minCreateTime = Math.min(apiOption.minCreateTime, apiOption.items.get(apiOption.items.size() - 1).getCreateTime());
                            }
                            if (force) {
                                if (updatedRequisitions.size() > 0) {
                                    apiOption.maxCreateTime = Math.max(apiOption.maxCreateTime, updatedRequisitions.get(0).getCreateTime());
                                    apiOption.minCreateTime = Math.min(apiOption.minCreateTime, updatedRequisitions.get(updatedRequisitions.size() - 1).getCreateTime());
                                }
                            }
                            Log.i("OrderManager", "mergeViewRequisitionFromUpdatedList list %d", apiOption.items.size());
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    apiOption.notifyChanged(!requisitionStore.isLoading());
                                }
                            });
                        }
                    }
                    Log.i("OrderManager", "mergeViewRequisitionFromUpdatedList end");
                }
                return true;
            } catch (Exception e) {
                Log.i("OrderManager", "mergeViewRequisitionFromUpdatedList error");
                DataManager.getInstance().handleException(e);
                return false;
            }
        }
    }

    /**
     * Sorts the live orders list in place and stores the filtered result as pending until
     * publishPending copies it to loadedOrders.
     */
    private void refreshPendingOrders() {
        pendingOrders = filterVisibleOrders(orders);
    }

    /**
     * Sorts the given list newest first in place, then returns either that same list or a new
     * filtered one, depending on the feature flag checks. Callers that pass the live list
     * therefore also reorder the live cache.
     */
    private ArrayList<Order> filterVisibleOrders(ArrayList<Order> visibleOrders) {
        sortOrders(visibleOrders);
        CorporationManager corporationManager = DataManager.getInstance().getCorporationManager();
        Staff profile = SessionManager.getInstance().getStaff();
        // Three cases: granted and granted-all keeps every order; granted but not all adds a
        // same-department rule to the personal rules; not granted applies only the personal rules.
        if (FeatureFlags.isGranted(1L)) {
            if (!FeatureFlags.isGrantedAll(1L)) {
                long staffId = profile.getStaffId();
                ArrayList<Order> list = new ArrayList<>();
                for (Order order : visibleOrders) {
                    Customer customer = corporationManager.getVisibleCustomerById(order.getCustomerId());
                    // Example for staff 7 in department 3: an order created by staff 9 whose
                    // customer was created by staff 7 is kept; an order by staff 9 with no other
                    // link is kept here only because it is in department 3.
                    if (order.getCreatorId() == staffId || order.getHandlerId() == staffId || (customer != null && customer.getCreatorId() == staffId) || order.getType() == Order.Type.CLOUD_GUEST_DRAFT || order.getDepartmentId() == profile.getDepartmentId()) {
                        list.add(order);
                    }
                }
                visibleOrders = list;
            }
        } else {
            long staffId = profile.getStaffId();
            ArrayList<Order> list = new ArrayList<>();
            for (Order order : visibleOrders) {
                Customer customer = corporationManager.getVisibleCustomerById(order.getCustomerId());
                // Without the flag, only orders created or handled by the staff member, orders
                // whose customer that staff member created, and cloud guest drafts remain.
                if (order.getCreatorId() == staffId || order.getHandlerId() == staffId || (customer != null && customer.getCreatorId() == staffId) || order.getType() == Order.Type.CLOUD_GUEST_DRAFT) {
                    list.add(order);
                }
            }
            visibleOrders = list;
        }
        return visibleOrders;
    }

    /**
     * Sorts the live stock-order list in place and stores the visible result as pending.
     */
    private void refreshPendingStockOrders() {
        pendingStockOrders = filterVisibleStockOrders(stockOrders);
    }

    /**
     * Same three-way structure as filterVisibleOrders, driven by two role authority bits instead
     * of feature flags, with provider creator in place of customer creator and no guest-draft
     * rule.
     */
    private ArrayList<StockOrder> filterVisibleStockOrders(ArrayList<StockOrder> visibleStockOrders) {
        sortStockOrders(visibleStockOrders);
        Staff staff = SessionManager.getInstance().getStaff();
        CorporationManager corporationManager = DataManager.getInstance().getCorporationManager();
        // The first bit selects the broader rule; when the second bit is also set, the list is
        // returned unfiltered.
        if ((SessionManager.getInstance().getRole().getAuthority3() & 0x8000L) != 0) {
            if ((SessionManager.getInstance().getRole().getAuthority1() & 1L) == 0) {
                long staffId = staff.getStaffId();
                ArrayList<StockOrder> list = new ArrayList<>();
                for (StockOrder order : visibleStockOrders) {
                    Provider provider = corporationManager.getVisibleProviderById(order.getProviderId());
                    if (order.getCreatorId() == staffId || order.getHandlerId() == staffId || (provider != null && provider.getCreatorId() == staffId) || order.getDepartmentId() == staff.getDepartmentId()) {
                        list.add(order);
                    }
                }
                visibleStockOrders = list;
            }
        } else {
            long staffId = staff.getStaffId();
            ArrayList<StockOrder> list = new ArrayList<>();
            for (StockOrder order : visibleStockOrders) {
                Provider provider = corporationManager.getVisibleProviderById(order.getProviderId());
                if (order.getCreatorId() == staffId || order.getHandlerId() == staffId || (provider != null && provider.getCreatorId() == staffId)) {
                    list.add(order);
                }
            }
            visibleStockOrders = list;
        }
        return visibleStockOrders;
    }

    /**
     * Requisitions are only sorted; the pending list is the live list itself.
     */
    private void refreshPendingRequisitions() {
        pendingRequisitions = prepareRequisitions(requisitions);
    }

    private ArrayList<Requisition> prepareRequisitions(ArrayList<Requisition> visibleRequisitions) {
        sortRequisitions(visibleRequisitions);
        return visibleRequisitions;
    }

    /**
     * Long.compare(rhs, lhs) orders by create time descending; the sort is stable, so orders with
     * equal create times keep their previous relative order.
     */
    private void sortOrders(ArrayList<Order> orders) {
        Collections.sort(orders, new Comparator<Order>() {
            @Override public int compare(Order lhs, Order rhs) {
                return Long.compare(rhs.getCreateTime(), lhs.getCreateTime());
            }
        });
    }

    private void sortStockOrders(ArrayList<StockOrder> stockOrders) {
        Collections.sort(stockOrders, new Comparator<StockOrder>() {
            @Override public int compare(StockOrder lhs, StockOrder rhs) {
                return Long.compare(rhs.getCreateTime(), lhs.getCreateTime());
            }
        });
    }

    private void sortRequisitions(ArrayList<Requisition> requisitions) {
        Collections.sort(requisitions, new Comparator<Requisition>() {
            @Override public int compare(Requisition lhs, Requisition rhs) {
                return Long.compare(rhs.getCreateTime(), lhs.getCreateTime());
            }
        });
    }

    /**
     * Sends a conversion request for the given account and on success asks for an order and
     * customer sync, then reports the same account id back; the response body is not read. The
     * request header is created on the caller's thread before posting.
     */
    public void changeStoreGuestToCustomer(final long accountId, final FetchCallback<Long> callback) {
        final ChangeStoreGuestToCustomerReq req = ChangeStoreGuestToCustomerReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setAccountId(accountId)
                .build();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                Log.i("OrderManager", "changeStoreGuestToCustomer request begin %x %d", req.getHeader().getRequestId(), req.getAccountId());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.changeStoreGuestToCustomer(req, new StreamObserver<ChangeStoreGuestToCustomerRes>() {
                    @Override public void onNext(final ChangeStoreGuestToCustomerRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final ChangeStoreGuestToCustomerRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                // The sync request is issued before the UI callback is scheduled.
                                DataManager.getInstance().getSyncScheduler().requestSync(ModelType.ORDER, ModelType.CUSTOMER);
                                Log.i("OrderManager", "changeStoreGuestToCustomer response begin %x %x", req.getHeader().getRequestId(), req.getAccountId());
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(accountId);
                                    }
                                });
                                Log.i("OrderManager", "changeStoreGuestToCustomer response end %x", req.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "changeStoreGuestToCustomer response error %x %s", req.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                // Errors are reported on the UI thread with the request header and
                                // no value.
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(status, req.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Returns the first OrderDetail row whose order_id matches, or null when none exists or the
     * query throws an SQLException.
     */
    private OrderDetail loadOrderDetail(long orderId) {
        OrderDetail dbOrderDetail = null;
        try {
            dbOrderDetail = (OrderDetail) ProtoDb.queryFirst(OrderDetail.getDescriptor(),
            new QueryBuilder()
                    .equal("order_id", orderId));
        } catch (SQLException e) {
            DataManager.getInstance().handleException(e);
        }
        return dbOrderDetail;
    }

    /**
     * Only a completely empty detail, no order id and no products, triggers a database lookup.
     * Example: a detail with products but order id 0 is returned unchanged; a detail with neither
     * is replaced by the stored row if found, otherwise the order is returned as given.
     */
    public Order fillOrderDetail(Order order) {
        if (order.getOrderDetail().getOrderId() == 0L &&
            order.getOrderDetail().getProducts().getProductCount() == 0 ) {
            OrderDetail orderDetail = loadOrderDetail(order.getOrderId());
            if (orderDetail != null) {
                order = order.toBuilder()
                        .setOrderDetail(orderDetail)
                        .build();
            }
        }
        return order;
    }

    /**
     * Looks in three places in turn: the in-memory index, the items of the topmost order view,
     * then the Order table by key. Exceptions in the last two steps are ignored, so an id found
     * nowhere returns null.
     */
    public Order findOrder(long orderId) {
        Order entity;

        entity = orderById.get(orderId);
        if (!orderViewOptions.isEmpty()) {
            try {
                // Only the top view on the stack is searched, not views beneath it.
                DataManager.ApiRequest<Order> viewOption = orderViewOptions.peek();
                if (entity == null) {
                    if (viewOption != null) {
                        for (Order row : viewOption.items) {
                            if (orderId == row.getOrderId()) {
                                entity = row;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        try {
            if (entity == null) {
                entity = (Order) ProtoDb.findByKey(Order.getDescriptor(), orderId);
            }
        } catch (Exception ignored) {
        }

        return entity;
    }

    /**
     * Stock-order lookup with the same order of sources: memory index, top stock-order view, then
     * the StockOrder table.
     */
    public StockOrder findStockOrder(long stockOrderId) {
        StockOrder entity;

        entity = stockOrderById.get(stockOrderId);
        if (!stockOrderViewOptions.isEmpty()) {
            try {
                DataManager.ApiRequest<StockOrder> viewOption = stockOrderViewOptions.peek();
                if (entity == null) {
                    if (viewOption != null) {
                        for (StockOrder row : viewOption.items) {
                            if (stockOrderId == row.getStockOrderId()) {
                                entity = row;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        try {
            if (entity == null) {
                entity = (StockOrder) ProtoDb.findByKey(StockOrder.getDescriptor(), stockOrderId);
            }
        } catch (Exception ignored) {
        }

        return entity;
    }

    /**
     * Collects the product ids of the customer's last prices whose time is at or after the first
     * element of this month's range, in price-list order; a null LastPrice gives an empty list.
     */
    public ArrayList<Long> listRecentPriceProductIds(long customerId) {
        ArrayList<Long> result = new ArrayList<>();
        LastPrice lastPrice = DataManager.getInstance().getCustomerOwnService().getLastPrice(customerId);
        long[] thisMonth = DateUtils.getThisMonthRange();
        long minCreateTime = thisMonth[0];
        if (lastPrice != null) {
            for (LastPrice.Price price : lastPrice.getPrices().getPriceList()) {
                if (price.getTime() >= minCreateTime) {
                    result.add(price.getProductId());
                }
            }
        }
        return result;
    }

    /**
     * Scans only the in-memory stock orders, so orders older than the cache window are not seen.
     * Type 1 orders are skipped and every product id is added, duplicates included. Example: two
     * qualifying orders that both contain product 5 yield [5, 5].
     */
    public ArrayList<Long> listProviderProductIds(long providerId) {
        ArrayList<Long> result = new ArrayList<>();
        ArrayList<StockOrder> stockOrders = this.stockOrders;
        long[] thisMonth = DateUtils.getThisMonthRange();
        long minCreateTime = thisMonth[0];
        for (StockOrder stockOrder : stockOrders) {
            if (stockOrder.getProviderId() == providerId && stockOrder.getCreateTime() >= minCreateTime && stockOrder.getType() != 1) {
                for (StockOrder.Product product : stockOrder.getProducts().getProductList()) {
                    result.add(product.getSnapshot().getProductId());
                }
            }
        }
        return result;
    }

    /**
     * Sorts newest day first; within the same calendar day, higher amount first, and for amounts
     * within 0.00001 of each other, higher quantity first. Example: two products on the same day
     * with amounts 10.0 and 10.000001 are ordered by quantity.
     */
    public void sortRecentProducts(List<ViewRecentProductRes.Product> products, long minCreateTime) {
        Collections.sort(products, new Comparator<ViewRecentProductRes.Product>() {
            @Override
            public int compare(ViewRecentProductRes.Product lhs, ViewRecentProductRes.Product rhs) {
                long lhsTime = lhs.getCreateTime();
                long rhsTime = rhs.getCreateTime();
                // Days are compared through toDayStart, but across different days the raw create
                // times decide the order.
                if (DateUtils.toDayStart(lhsTime).getTime() == DateUtils.toDayStart(rhsTime).getTime()) {
                    if (Math.abs(lhs.getAmount() - rhs.getAmount()) < 0.00001) {
                        return (int) NumberUtil.compare(rhs.getQuantity(), lhs.getQuantity());
                    }
                    return (int) NumberUtil.compare(rhs.getAmount(), lhs.getAmount());
                }
                return Long.compare(rhsTime, lhsTime);
            }
        });
    }

    /**
     * Same ordering as sortRecentProducts for provider recent products.
     */
    public void sortProviderRecentProducts(List<ViewProviderRecentProductRes.Product> products, long minCreateTime) {
        Collections.sort(products, new Comparator<ViewProviderRecentProductRes.Product>() {
            @Override
            public int compare(ViewProviderRecentProductRes.Product lhs, ViewProviderRecentProductRes.Product rhs) {
                long lhsTime = lhs.getCreateTime();
                long rhsTime = rhs.getCreateTime();
                if (DateUtils.toDayStart(lhsTime).getTime() == DateUtils.toDayStart(rhsTime).getTime()) {
                    if (Math.abs(lhs.getAmount() - rhs.getAmount()) < 0.00001) {
                        return (int) NumberUtil.compare(rhs.getQuantity(), lhs.getQuantity());
                    }
                    return (int) NumberUtil.compare(rhs.getAmount(), lhs.getAmount());
                }
                return Long.compare(rhsTime, lhsTime);
            }
        });
    }

    /**
     * Pushes the view on top of the stack and stores its callback; the top view is the one that
     * reloadOrderPage and findOrder use.
     */
    public DataManager.ApiRequest addOrderViewOption(DataManager.ApiRequest<Order> viewOption, FetchCallback<DataManager.ApiRequest<Order>> callback) {
        synchronized (this) {
            viewOption.callback = callback;
            orderViewOptions.push(viewOption);
            Log.d("OrderManager", "addOrderViewOption %d", orderViewOptions.size());
            return viewOption;
        }
    }

    /**
     * Always pops the top of the stack, whatever view is passed, and only clears the callback on
     * the argument. Views must therefore be removed in the reverse order they were added. Example:
     * add A, add B, then remove(A) pops B and clears A's callback.
     */
    public void removeOrderViewOption(DataManager.ApiRequest viewOption) {
        synchronized (this) {
            Log.d("OrderManager", "delOrderViewOption %d", orderViewOptions.size());
            viewOption.callback = null;
            orderViewOptions.pop();
        }
    }

    /**
     * The latest page is the descending direction, older rows after the ones shown.
     */
    public void reloadLatestOrderPage() {
        reloadOrderPage(DataManager.ApiRequest.SortOrder.DESC);
    }

    /**
     * Loads the next page for the top order view: first from loadedOrders when the local rules
     * allow, otherwise from the server when remote paging is enabled and the cache has synced,
     * otherwise by merging an empty list so the view is still notified. Everything runs on the
     * worker thread.
     */
    public void reloadOrderPage(final DataManager.ApiRequest.SortOrder sortOrder) {
        workerHandler.post(new Runnable() {
            @Override public void run() {
                DataManager.getInstance().getMessageFormatter();
                // The cache minimum create time is the boundary between rows that loadedOrders can
                // supply and rows only the server has.
                final long minCreateTime = MessageFormatter.getCacheMinCreateTime();
                // The view is read when the Runnable runs, so whichever view is on top at that
                // moment is paged.
                final DataManager.ApiRequest<Order> apiOption = orderViewOptions.peek();
                boolean isRequestAsc = (apiOption.request.getMinCtime() == apiOption.request.getMaxCtime());
                final ArrayList<Order> updatedList = new ArrayList<>();
                Log.i("OrderManager", "reloadOrderPage %s request %d/%d list %d/%d local asc %s/%d desc %s/%d remote asc %s/%d desc %s/%d",
                        sortOrder, apiOption.request.getMaxCtime(), apiOption.request.getMinCtime(), apiOption.maxCreateTime, apiOption.minCreateTime,
                        apiOption.localAscMore, apiOption.localAscCount, apiOption.localDescMore, apiOption.localDescCount,
                        apiOption.remoteAscMore, apiOption.remoteAscCount, apiOption.remoteDescMore, apiOption.remoteDescCount
                );
                // Each local branch hands the whole loadedOrders list to the merge, whose window
                // rules decide which rows enter; clearing both local-more flags means local rows
                // are offered only once per view.
                if (apiOption.localLoaded) {
                    // Descending pages come from local rows only while the view's oldest row is
                    // inside the cache window. Example: cache minimum 1000 and view minimum 1500
                    // use local rows; a view minimum of 800 goes to the server.
                    if (sortOrder == DataManager.ApiRequest.SortOrder.DESC && apiOption.localDescMore && apiOption.minCreateTime >= minCreateTime) {
                        apiOption.localAscMore = false;
                        apiOption.localDescMore = false;
                        apiOption.localAscCount = 0;
                        apiOption.localDescCount = 0;
                        // For a window-moving view the window is stretched down to the cache
                        // minimum, so the merge's isChartNew test admits every cached row down to
                        // that bound.
                        if (isRequestAsc) {
                            apiOption.minCreateTime = minCreateTime;
                        }
                        updatedList.addAll(loadedOrders);
                    } else if (sortOrder == DataManager.ApiRequest.SortOrder.ASC && apiOption.localAscMore && !apiOption.remoteAscMore) {
                        apiOption.localAscMore = false;
                        apiOption.localDescMore = false;
                        apiOption.localAscCount = 0;
                        apiOption.localDescCount = 0;
                        updatedList.addAll(loadedOrders);
                    }
                }
                // When local rows were found, no remote request is made for this page.
                if (updatedList.size() > 0) {
                    mergeViewOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                } else if (apiOption.remoteEnabled) {
                    // Remote paging also needs the order cache ready and a watermark above 0;
                    // otherwise the view is just notified.
                    if (orderStore.isReady() && orderStore.getSyncIndex().getMaxMtime() > 0) {
                        if ((sortOrder == DataManager.ApiRequest.SortOrder.DESC && apiOption.remoteDescMore) || (sortOrder == DataManager.ApiRequest.SortOrder.ASC && apiOption.remoteAscMore)) {
                            long requestMaxCtime = 0, requestMinCtime = 0;
                            int offset = 0;
                            // Window-moving views ask for rows older than the oldest shown when
                            // descending, or newer than the newest shown when ascending, with
                            // offset 0. Example: a view minimum of 1000 sends maxCtime 1000 and
                            // minCtime 0 for a descending page.
                            if (isRequestAsc) {
                                if (sortOrder == DataManager.ApiRequest.SortOrder.DESC) {
                                    requestMaxCtime = apiOption.minCreateTime;
                                } else {
                                    requestMinCtime = apiOption.maxCreateTime;
                                }
                            } else {
                                requestMaxCtime = apiOption.request.getMaxCtime();
                                requestMinCtime = apiOption.request.getMinCtime();
                                offset = apiOption.remoteDescCount;
                            }
                            // The original request's options and limit are kept; only the header,
                            // bounds and offset change.
                            final ViewRequest request = apiOption.request.toBuilder()
                                    .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                                    .setMaxCtime(requestMaxCtime)
                                    .setMinCtime(requestMinCtime)
                                    .setOffset(offset)
                                    .setLimit(apiOption.request.getLimit())
                                    .build();
                            // The call is posted again, so it starts after the current Runnable
                            // returns.
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "reloadOrderPage request begin %x %d/%d %d", request.getHeader().getRequestId(), request.getMaxCtime(), request.getMinCtime(), request.getOffset());
                                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                                    orderLogicStub.viewOrder(request, new StreamObserver<ViewOrderRes>() {
                                        @Override
                                        public void onNext(final ViewOrderRes response) {
                                            handleResponse(response);
                                        }
                                        public void handleResponse(final ViewOrderRes response) {
                                            workerHandler.post(new Runnable() {
                                                @Override public void run() {
                                                    Log.i("OrderManager", "reloadOrderPage response begin %x %d", request.getHeader().getRequestId(), response.getOrderCount());
                                                    // The local branch produced nothing on this path, so
                                                    // after addAll the list holds exactly the response's
                                                    // rows.
                                                    updatedList.addAll(response.getOrderList());
                                                    if (sortOrder == DataManager.ApiRequest.SortOrder.DESC) {
                                                        apiOption.remoteDescMore = response.getHasNext() != 0;
                                                        // The descending count grows by the rows in this
                                                        // response, giving the offset for the next
                                                        // fixed-range page.
                                                        apiOption.remoteDescCount += updatedList.size();
                                                        // Forced merge: server rows enter the view even
                                                        // outside its window, and the window widens to cover
                                                        // them.
                                                        mergeViewOrdersForced(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption, true);
                                                    } else {
                                                        apiOption.remoteAscMore = response.getHasNext() != 0;
                                                        apiOption.remoteAscCount += updatedList.size();
                                                        if (updatedList.size() > 0) {
                                                            boolean mayHasMore = false;
                                                            for (Order row : updatedList) {
                                                                // Any ascending row newer than the cache minimum
                                                                // turns remoteAscMore off, so the next ascending
                                                                // page can come from local rows through the branch
                                                                // above.
                                                                if (row.getCreateTime() > minCreateTime) {
                                                                    mayHasMore = true;
                                                                }
                                                            }
                                                            if (mayHasMore) {
                                                                apiOption.remoteAscMore = false;
                                                                Log.i("OrderManager", "reloadOrderPage response concat %x", request.getHeader().getRequestId());
                                                            }
                                                            mergeViewOrdersForced(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption, true);
                                                        } else {
                                                            // An empty ascending page starts another page load,
                                                            // which re-checks the flags just updated from
                                                            // hasNext.
                                                            reloadOrderPage(sortOrder);
                                                        }
                                                    }
                                                    Log.i("OrderManager", "reloadOrderPage response end %x", request.getHeader().getRequestId());
                                                }
                                            });
                                        }
                                        @Override
                                        public void onError(final Throwable t) {
                                            workerHandler.post(new Runnable() {
                                                @Override public void run() {
                                                    Status status = Status.fromThrowable(t);
                                                    Log.i("OrderManager", "reloadOrderPage response error %x %s", request.getHeader().getRequestId(), status.toString());
                                                    DataManager.getInstance().handleStatus(status);
                                                    // On failure an empty, non-forced merge notifies the
                                                    // view while its paging flags and counts stay
                                                    // unchanged, so the same page can be requested
                                                    // again.
                                                    mergeViewOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                                                }
                                            });
                                        }
                                        @Override public void onCompleted() { }
                                    });
                                }
                            });
                        } else {
                            // The server has no more rows in this direction, so the view is only
                            // notified.
                            mergeViewOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                        }
                    } else {
                        // The cache is not ready or has no watermark yet, so no remote request is
                        // made and the view is only notified.
                        mergeViewOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                    }
                } else {
                    // Remote paging is disabled for this view; it is notified with whatever it
                    // already holds.
                    mergeViewOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                }
            }
        });
    }

    /**
     * Pushes a stock-order view on top of its stack; reloadStockOrderPage and findStockOrder use
     * the top entry.
     */
    public DataManager.ApiRequest addStockOrderViewOption(DataManager.ApiRequest<StockOrder> viewOption, FetchCallback<DataManager.ApiRequest<StockOrder>> callback) {
        synchronized (this) {
            viewOption.callback = callback;
            stockOrderViewOptions.push(viewOption);
            Log.d("OrderManager", "addStockOrderViewOption %d", stockOrderViewOptions.size());
            return viewOption;
        }
    }

    /**
     * Pops the top stock-order view whatever argument is passed, so removals must mirror additions
     * in reverse order.
     */
    public void removeStockOrderViewOption(DataManager.ApiRequest viewOption) {
        synchronized (this) {
            Log.d("OrderManager", "delStockOrderViewOption %d", stockOrderViewOptions.size());
            viewOption.callback = null;
            stockOrderViewOptions.pop();
        }
    }

    public void reloadLatestStockOrderPage() {
        reloadStockOrderPage(DataManager.ApiRequest.SortOrder.DESC);
    }

    /**
     * Stock-order counterpart of reloadOrderPage with the same local, remote and notify-only
     * branches, reading loadedStockOrders and calling viewStockOrder.
     */
    public void reloadStockOrderPage(final DataManager.ApiRequest.SortOrder sortOrder) {
        workerHandler.post(new Runnable() {
            @Override public void run() {
                DataManager.getInstance().getMessageFormatter();
                final long minCreateTime = MessageFormatter.getCacheMinCreateTime();
                final DataManager.ApiRequest<StockOrder> apiOption = stockOrderViewOptions.peek();
                boolean isRequestAsc = (apiOption.request.getMinCtime() == apiOption.request.getMaxCtime());
                final ArrayList<StockOrder> updatedList = new ArrayList<>();
                Log.i("OrderManager", "reloadStockOrderPage %s request %d/%d list %d/%d local asc %s/%d desc %s/%d remote asc %s/%d desc %s/%d",
                        sortOrder, apiOption.request.getMaxCtime(), apiOption.request.getMinCtime(), apiOption.maxCreateTime, apiOption.minCreateTime,
                        apiOption.localAscMore, apiOption.localAscCount, apiOption.localDescMore, apiOption.localDescCount,
                        apiOption.remoteAscMore, apiOption.remoteAscCount, apiOption.remoteDescMore, apiOption.remoteDescCount
                );
                if (apiOption.localLoaded) {
                    // Example: a cache minimum of 1000 and a view minimum of 1200 serve the
                    // descending page from loadedStockOrders.
                    if (sortOrder == DataManager.ApiRequest.SortOrder.DESC && apiOption.localDescMore && apiOption.minCreateTime >= minCreateTime) {
                        apiOption.localAscMore = false;
                        apiOption.localDescMore = false;
                        apiOption.localAscCount = 0;
                        apiOption.localDescCount = 0;
                        if (isRequestAsc) {
                            apiOption.minCreateTime = minCreateTime;
                        }
                        updatedList.addAll(loadedStockOrders);
                    } else if (sortOrder == DataManager.ApiRequest.SortOrder.ASC && apiOption.localAscMore && !apiOption.remoteAscMore) {
                        apiOption.localAscMore = false;
                        apiOption.localDescMore = false;
                        apiOption.localAscCount = 0;
                        apiOption.localDescCount = 0;
                        updatedList.addAll(loadedStockOrders);
                    }
                }
                if (updatedList.size() > 0) {
                    mergeViewStockOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                } else if (apiOption.remoteEnabled) {
                    if (stockOrderStore.isReady() && stockOrderStore.getSyncIndex().getMaxMtime() > 0) {
                        if ((sortOrder == DataManager.ApiRequest.SortOrder.DESC && apiOption.remoteDescMore) || (sortOrder == DataManager.ApiRequest.SortOrder.ASC && apiOption.remoteAscMore)) {
                            long requestMaxCtime = 0, requestMinCtime = 0;
                            int offset = 0;
                            if (isRequestAsc) {
                                if (sortOrder == DataManager.ApiRequest.SortOrder.DESC) {
                                    requestMaxCtime = apiOption.minCreateTime;
                                } else {
                                    requestMinCtime = apiOption.maxCreateTime;
                                }
                            } else {
                                requestMaxCtime = apiOption.request.getMaxCtime();
                                requestMinCtime = apiOption.request.getMinCtime();
                                // Fixed-range stock-order views page by the count already received
                                // from the server.
                                offset = apiOption.remoteDescCount;
                            }
                            final ViewRequest request = apiOption.request.toBuilder()
                                    .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                                    .setMaxCtime(requestMaxCtime)
                                    .setMinCtime(requestMinCtime)
                                    .setOffset(offset)
                                    .setLimit(apiOption.request.getLimit())
                                    .build();
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "reloadStockOrderPage request begin %x %d/%d %d", request.getHeader().getRequestId(), request.getMaxCtime(), request.getMinCtime(), request.getOffset());
                                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                                    orderLogicStub.viewStockOrder(request, new StreamObserver<ViewStockOrderRes>() {
                                        @Override
                                        public void onNext(final ViewStockOrderRes response) {
                                            handleResponse(response);
                                        }
                                        public void handleResponse(final ViewStockOrderRes response) {
                                            workerHandler.post(new Runnable() {
                                                @Override public void run() {
                                                    Log.i("OrderManager", "reloadStockOrderPage response begin %x %d", request.getHeader().getRequestId(), response.getStockOrderCount());
                                                    updatedList.addAll(response.getStockOrderList());
                                                    if (sortOrder == DataManager.ApiRequest.SortOrder.DESC) {
                                                        apiOption.remoteDescMore = response.getHasNext() != 0;
                                                        apiOption.remoteDescCount += updatedList.size();
                                                        // Descending server rows are force-merged and the
                                                        // window widens to include them.
                                                        mergeViewStockOrdersForced(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption, true);
                                                    } else {
                                                        apiOption.remoteAscMore = response.getHasNext() != 0;
                                                        apiOption.remoteAscCount += updatedList.size();
                                                        if (updatedList.size() > 0) {
                                                            boolean mayHasMore = false;
                                                            for (StockOrder row : updatedList) {
                                                                if (row.getCreateTime() > minCreateTime) {
                                                                    mayHasMore = true;
                                                                }
                                                            }
                                                            // A returned row newer than the cache minimum
                                                            // switches ascending paging back toward local rows.
                                                            if (mayHasMore) {
                                                                apiOption.remoteAscMore = false;
                                                                Log.i("OrderManager", "reloadStockOrderPage response concat %x", request.getHeader().getRequestId());
                                                            }
                                                            mergeViewStockOrdersForced(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption, true);
                                                        } else {
                                                            // An empty ascending page starts another attempt.
                                                            reloadStockOrderPage(sortOrder);
                                                        }
                                                    }
                                                    Log.i("OrderManager", "reloadStockOrderPage response end %x", request.getHeader().getRequestId());
                                                }
                                            });
                                        }
                                        @Override
                                        public void onError(final Throwable t) {
                                            workerHandler.post(new Runnable() {
                                                @Override public void run() {
                                                    Status status = Status.fromThrowable(t);
                                                    Log.i("OrderManager", "reloadStockOrderPage response error %x %s", request.getHeader().getRequestId(), status.toString());
                                                    DataManager.getInstance().handleStatus(status);
                                                    mergeViewStockOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                                                }
                                            });
                                        }
                                        @Override public void onCompleted() { }
                                    });
                                }
                            });
                        } else {
                            mergeViewStockOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                        }
                    } else {
                        mergeViewStockOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                    }
                } else {
                    mergeViewStockOrders(updatedList, DataManager.ApiRequest.LoadReason.PAGE, apiOption);
                }
            }
        });
    }

    /**
     * Pushes a stock-flow view on top of its stack; reloadStockFlowPage reads the top entry.
     */
    public DataManager.ApiRequest addStockFlowViewOption(DataManager.ApiRequest<StockFlow> viewOption, FetchCallback<DataManager.ApiRequest<StockFlow>> callback) {
        synchronized (this) {
            viewOption.callback = callback;
            stockFlowViewOptions.push(viewOption);
            Log.d("OrderManager", "addStockFlowViewOption %d", stockFlowViewOptions.size());
            return viewOption;
        }
    }

    /**
     * Pops the top stock-flow view whatever argument is passed.
     */
    public void removeStockFlowViewOption(DataManager.ApiRequest viewOption) {
        synchronized (this) {
            Log.d("OrderManager", "delStockFlowViewOption %d", stockFlowViewOptions.size());
            viewOption.callback = null;
            stockFlowViewOptions.pop();
        }
    }

    /**
     * Unlike the order pages, the top view is taken on the caller's thread before posting. Each
     * response is appended to the view's items with no merge or sorting, and the offset grows by
     * the rows received.
     */
    public void reloadStockFlowPage() {
        final DataManager.ApiRequest<StockFlow> apiOption = stockFlowViewOptions.peek();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                // The next request reuses the original request and offsets by the rows already
                // received. Example: after two pages of 20 rows the offset is 40.
                final ViewRequest request = apiOption.request.toBuilder()
                        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                        .setOffset(apiOption.remoteDescCount)
                        .build();
                Log.i("OrderManager", "reloadStockFlowPage request begin %x %d", request.getHeader().getRequestId(), request.getOffset());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.viewStockFlow(request, new StreamObserver<ViewStockFlowRes>() {
                    @Override
                    public void onNext(final ViewStockFlowRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final ViewStockFlowRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "reloadStockFlowPage response begin %x %d", request.getHeader().getRequestId(), response.getStockFlowCount());
                                // The count is increased before the rows are appended, so the next
                                // request's offset matches the items now held.
                                apiOption.remoteDescCount += response.getStockFlowCount();
                                apiOption.items.addAll(response.getStockFlowList());
                                // hasNext alone decides whether the view may ask for another page.
                                apiOption.remoteDescMore = response.getHasNext() != 0;
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Success hands back the whole view option, whose items
                                        // now include the appended rows.
                                        apiOption.callback.onSuccess(apiOption);
                                    }
                                });
                                Log.i("OrderManager", "reloadStockFlowPage response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "reloadStockFlowPage response error %x %s", request.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiOption.callback.onError(status, request.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Pushes a customer recent-product view on top of its stack.
     */
    public DataManager.ApiRequest addCustomerRecentProductViewOption(DataManager.ApiRequest<ViewRecentProductRes.Product> viewOption, FetchCallback<DataManager.ApiRequest<ViewRecentProductRes.Product>> callback) {
        synchronized (this) {
            viewOption.callback = callback;
            customerRecentProductViewOptions.push(viewOption);
            Log.d("OrderManager", "addCustomerRecentProductViewOption %d", customerRecentProductViewOptions.size());
            return viewOption;
        }
    }

    /**
     * Pops the top customer recent-product view whatever argument is passed.
     */
    public void removeCustomerRecentProductViewOption(DataManager.ApiRequest viewOption) {
        synchronized (this) {
            Log.d("OrderManager", "delCustomerRecentProductViewOption %d", customerRecentProductViewOptions.size());
            viewOption.callback = null;
            customerRecentProductViewOptions.pop();
        }
    }

    /**
     * Pages customer recent products by offset, appending raw rows to the top view;
     * sortRecentProducts is a separate call and is not applied here.
     */
    public void reloadCustomerRecentProductPage() {
        final DataManager.ApiRequest<ViewRecentProductRes.Product> apiOption = customerRecentProductViewOptions.peek();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                final ViewRequest request = apiOption.request.toBuilder()
                        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                        .setOffset(apiOption.remoteDescCount)
                        .build();
                Log.i("OrderManager", "reloadCustomerRecentProductPage request begin %x %d", request.getHeader().getRequestId(), request.getOffset());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.viewRecentProduct(request, new StreamObserver<ViewRecentProductRes>() {
                    @Override
                    public void onNext(final ViewRecentProductRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final ViewRecentProductRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response begin %x %d", request.getHeader().getRequestId(), response.getProductCount());
                                // Example: a first response of 30 products sets the offset of the
                                // next request to 30.
                                apiOption.remoteDescCount += response.getProductCount();
                                apiOption.items.addAll(response.getProductList());
                                apiOption.remoteDescMore = response.getHasNext() != 0;
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiOption.callback.onSuccess(apiOption);
                                    }
                                });
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response error %x %s", request.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiOption.callback.onError(status, request.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Pushes a provider recent-product view on top of its stack.
     */
    public DataManager.ApiRequest addProviderRecentProductViewOption(DataManager.ApiRequest<ViewProviderRecentProductRes.Product> viewOption, FetchCallback<DataManager.ApiRequest<ViewProviderRecentProductRes.Product>> callback) {
        synchronized (this) {
            viewOption.callback = callback;
            providerRecentProductViewOptions.push(viewOption);
            Log.d("OrderManager", "addProviderRecentProductViewOption %d", providerRecentProductViewOptions.size());
            return viewOption;
        }
    }

    /**
     * Pops the top provider recent-product view whatever argument is passed.
     */
    public void removeProviderRecentProductViewOption(DataManager.ApiRequest viewOption) {
        synchronized (this) {
            Log.d("OrderManager", "delProviderRecentProductViewOption %d", providerRecentProductViewOptions.size());
            viewOption.callback = null;
            providerRecentProductViewOptions.pop();
        }
    }

    /**
     * Provider version of reloadCustomerRecentProductPage: offset paging, raw append, the view's
     * callback on the UI thread.
     */
    public void reloadProviderRecentProductPage() {
        final DataManager.ApiRequest<ViewProviderRecentProductRes.Product> apiOption = providerRecentProductViewOptions.peek();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                final ViewRequest request = apiOption.request.toBuilder()
                        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                        .setOffset(apiOption.remoteDescCount)
                        .build();
                Log.i("OrderManager", "reloadCustomerRecentProductPage request begin %x %d", request.getHeader().getRequestId(), request.getOffset());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.viewProviderRecentProduct(request, new StreamObserver<ViewProviderRecentProductRes>() {
                    @Override
                    public void onNext(final ViewProviderRecentProductRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final ViewProviderRecentProductRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response begin %x %d", request.getHeader().getRequestId(), response.getProductCount());
                                // The offset for the next provider page grows by this response's
                                // product count.
                                apiOption.remoteDescCount += response.getProductCount();
                                apiOption.items.addAll(response.getProductList());
                                apiOption.remoteDescMore = response.getHasNext() != 0;
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiOption.callback.onSuccess(apiOption);
                                    }
                                });
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "reloadCustomerRecentProductPage response error %x %s", request.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiOption.callback.onError(status, request.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Every option must match for the order to match, and an empty option list matches every
     * order. An option type not handled below leaves matchesOption false and rejects the order.
     */
    private boolean matchesOrderOptions(Order order, List<ViewRequest.Option> options) {
        // an option of type 0 lets type 1 match regardless of draft state
        boolean hasMatchAllOption = false;
        for (ViewRequest.Option option : options) {
            if (option.getType() == 0) {
                hasMatchAllOption = true;
                break;
            }
        }
        boolean matchesAll = true;
        for (ViewRequest.Option option : options) {
            boolean matchesOption = false;
            if (option.getType() == 0) {
                matchesOption = true;
            } else if (option.getType() == 1) {
                // Type 1 passes when status bit 0x20000 is clear and the order is neither a cloud
                // draft nor a cloud guest draft, or when any type 0 option is present.
                if ((order.getStatus() & 0x20000L) == 0 &&
                    order.getType() != Order.Type.CLOUD_DRAFT &&
                    order.getType() != Order.Type.CLOUD_GUEST_DRAFT|| hasMatchAllOption) {
                        matchesOption = true;
                }


            } else if (option.getType() == 2) {
                // Type 2 compares the department id with the option value parsed as a long; a
                // value that does not parse throws and the view merge returns false.
                matchesOption = order.getDepartmentId() == Long.parseLong(option.getValue());

            } else if (option.getType() == 3) {
                // Type 3 matches on the handler, or on the creator when no handler is set.
                // Example: value 7 matches an order with handler 0 and creator 7.
                matchesOption = (order.getHandlerId() == Long.parseLong(option.getValue())
                        || (order.getHandlerId() == 0 && order.getCreatorId() == Long.parseLong(option.getValue())));

            } else if (option.getType() == 4) {
                matchesOption = order.getCustomerId() == Long.parseLong(option.getValue());

            } else if (option.getType() == 5) {
                // Type 5 holds a comma-separated list of type values and matches any of them.
                // Example: "1,3" matches an order whose type value is 3.
                String[] orderTypes = option.getValue().split(",");
                for (String item : orderTypes) {
                    matchesOption = matchesOption || order.getTypeValue() == Integer.parseInt(item);
                }
            } else if (option.getType() == 6) {
                // Type 6 holds a status mask. When the order has bit 0x10000 and the mask asks for
                // it, or the same for bit 0x40000, the order must also have bit 0x20000 clear.
                // Otherwise a mask of 0 matches all orders and any other mask needs at least one
                // shared bit.
                if ((order.getStatus() & 0x10000L) != 0 && (Integer.parseInt(option.getValue()) & 0x10000) != 0) {
                    matchesOption = ((order.getStatus() & 0x20000L) == 0);
                } else if ((order.getStatus() & 0x40000L) != 0 && (Integer.parseInt(option.getValue()) & 0x40000) != 0) {
                    matchesOption = ((order.getStatus() & 0x20000L) == 0);
                } else {
                    matchesOption = (Integer.parseInt(option.getValue()) == 0 || (order.getStatus() & Integer.parseInt(option.getValue())) != 0);
                }

            } else if (option.getType() == 7) {
                // Type 7 keeps orders with bit 0x20000 clear whose type is one of the three draft
                // types.
                matchesOption = ((order.getStatus() & 0x20000L) == 0 && (
                        order.getType() == Order.Type.DRAFT ||
                        order.getType() == Order.Type.CLOUD_DRAFT ||
                        order.getType() == Order.Type.CLOUD_GUEST_DRAFT));

            } else if (option.getType() == 8) {
                // Type 8 keeps orders with bits 0x20000 and 0x10000 both clear whose type is
                // NORMAL or CLOUD.
                matchesOption = ((order.getStatus() & 0x20000L) == 0 && (order.getStatus() & 0x10000L) == 0 &&
                        (order.getType() == Order.Type.NORMAL || order.getType() == Order.Type.CLOUD));
            }

            if (!matchesOption) {
                // The first failing option ends the loop, so later options are not evaluated.
                matchesAll = false;
                break;
            }
        }

        return matchesAll;
    }

    /**
     * Matches when any product's name or first attribute value contains the keyword ignoring case,
     * or its pinyin contains the lowercased keyword. An empty keyword matches any order with at
     * least one product; an order with no products never matches.
     */
    private boolean matchesStockOrderKeyword(StockOrder stockOrder, String keyword) {
        for (StockOrder.Product product : stockOrder.getProducts().getProductList()) {
            Product productSnapshot = product.getSnapshot();
            if (productSnapshot.getName().toLowerCase().contains(keyword.toLowerCase()) ||
                    (productSnapshot.getAttrs().getAttrCount() > 0 && productSnapshot.getAttrs().getAttr(0).getValue().toLowerCase().contains(keyword.toLowerCase())) ||
                    productSnapshot.getPinyin().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requisition version of the product keyword test with the same name, first-attribute and
     * pinyin checks.
     */
    private boolean matchesRequisitionKeyword(Requisition requisition, String keyword) {
        for (Requisition.Product product : requisition.getProducts().getProductList()) {
            Product productSnapshot = product.getSnapshot();
            if (productSnapshot.getName().toLowerCase().contains(keyword.toLowerCase()) ||
                    (productSnapshot.getAttrs().getAttrCount() > 0 && productSnapshot.getAttrs().getAttr(0).getValue().toLowerCase().contains(keyword.toLowerCase())) ||
                    productSnapshot.getPinyin().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stock-order filters are ANDed like the order filters but use their own type numbers: here 4
     * is the handler filter and 5 is a type filter. Unhandled types reject the stock order.
     */
    private boolean matchesStockOrderOptions(StockOrder stockOrder, List<ViewRequest.Option> options) {
        boolean matchesAll = true;
        for (ViewRequest.Option option : options) {
            boolean matchesOption = false;
            if (option.getType() == 0) {
                matchesOption = true;
            } else if (option.getType() == 1) {
                // Type 1 is a keyword search over serial id with case kept, provider name,
                // provider corporation, remark and product snapshots; an order with status bit
                // 0x20000 never matches it.
                matchesOption = (stockOrder.getSerialId().contains(option.getValue()) ||
                        stockOrder.getProviderName().toLowerCase().contains(option.getValue().toLowerCase()) ||
                        stockOrder.getProviderCorporation().toLowerCase().contains(option.getValue().toLowerCase()) ||
                        stockOrder.getRemark().toLowerCase().contains(option.getValue().toLowerCase()) ||
                        matchesStockOrderKeyword(stockOrder, option.getValue()));
                if ((stockOrder.getStatus() & 0x20000L) != 0) {
                    matchesOption = false;
                }

            } else if (option.getType() == 2) {
                matchesOption = stockOrder.getProviderId() == Long.parseLong(option.getValue());

            } else if (option.getType() == 5) {
                // Type 5 with value 0 keeps stock orders with bit 0x20000 clear; any other value
                // must equal the stock order's type.
                if (Long.valueOf(option.getValue()) == 0) {
                    matchesOption = ((stockOrder.getStatus() & 0x20000L) == 0);
                } else {
                    matchesOption = (stockOrder.getType() == Integer.parseInt(option.getValue()));
                }

            } else if (option.getType() == 4) {
                matchesOption = (stockOrder.getHandlerId() == Long.parseLong(option.getValue())
                        || (stockOrder.getHandlerId() == 0 && stockOrder.getCreatorId() == Long.parseLong(option.getValue())));

            } else if (option.getType() == 7) {
                // Type 7 matches when the status shares at least one bit with the mask in the
                // option value.
                matchesOption = ((stockOrder.getStatus() & Long.parseLong(option.getValue())) != 0);
            }

            if (!matchesOption) {
                matchesAll = false;
                break;
            }
        }

        return matchesAll;
    }

    /**
     * Requisition filters are ANDed: 1 is keyword, 9 source department, 8 target department, 3
     * handler or creator, 6 exact requisition id; any other type rejects the requisition.
     */
    private boolean matchesRequisitionOptions(Requisition requisition, List<ViewRequest.Option> options) {
        boolean matchesAll = true;
        for (ViewRequest.Option option : options) {
            boolean matchesOption = false;
            if (option.getType() == 0) {
                matchesOption = true;
            } else if (option.getType() == 1) {
                matchesOption = (requisition.getSerialId().contains(option.getValue()) ||
                        requisition.getRemark().toLowerCase().contains(option.getValue().toLowerCase()) ||
                        matchesRequisitionKeyword(requisition, option.getValue()));

            } else if (option.getType() == 9) {
                matchesOption = requisition.getFromDepartmentId() == Long.parseLong(option.getValue());

            } else if (option.getType() == 8) {
                matchesOption = requisition.getToDepartmentId() == Long.parseLong(option.getValue());

            } else if (option.getType() == 3) {
                matchesOption = (requisition.getHandlerId() == Long.parseLong(option.getValue())
                        || (requisition.getHandlerId() == 0 && requisition.getCreatorId() == Long.parseLong(option.getValue())));

            } else if (option.getType() == 6) {
                matchesOption = requisition.getRequisitionId() == Long.parseLong(option.getValue());
            }

            if (!matchesOption) {
                matchesAll = false;
                break;
            }
        }

        return matchesAll;
    }

    /**
     * Saves an order with no auth code and no argument, always adding an operation record.
     */
    public void setOrder2(final Order order, final Finance payment, final FetchCallback<SetOrderProcessV2Res> callback) {
        setOrderWithAuthCode(null, order, payment, true, callback);
    }

    /**
     * Saves an order with an optional auth code and no operation argument.
     */
    public void setOrderWithAuthCode(final String authCode, final Order order, final Finance payment, final boolean hasRecords, final FetchCallback<SetOrderProcessV2Res> callback) {
        setOrderWithOperation(authCode, order, payment, null, hasRecords, callback);
    }

    /**
     * Completes the order's detail, assigns a serial when needed, appends payment and record
     * operations, then either stores a local order on the device or sends the order with its
     * payment to the server. Results always reach the callback on the UI thread.
     */
    public void setOrderWithOperation(final String authCode, final Order order, final Finance payment, final String argument, final boolean hasRecords, final FetchCallback<SetOrderProcessV2Res> callback) {
        Order syncOrder = fillOrderDetail(order);

        // Only NORMAL and CLOUD orders without a serial get one, and their create time is reset to
        // now; drafts keep their empty serial.
        if ((syncOrder.getType() == Order.Type.NORMAL || syncOrder.getType() == Order.Type.CLOUD) && syncOrder.getSerialId().isEmpty()) {
            String serialId = DataManager.getInstance().getMessageFormatter().nextOrderSerialId(syncOrder.getOrderId());
            syncOrder = syncOrder.toBuilder()
                    .setSerialId(serialId)
                    .setCreateTime(DataManager.getInstance().getMessageFormatter().now())
                    .build();
            // order flag bit 1 adds status bit 0x80000 to new orders
            if ((DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getOrderFlag() & 1L) != 0) {
                syncOrder = syncOrder.toBuilder()
                        .setStatus(syncOrder.getStatus() | 0x80000L).build();
            }
        }

        // All new operations are collected in this builder and written back into the detail at
        // once below.
        Operations.Builder operations = syncOrder.getOrderDetail().getOperations().toBuilder();
        Finance syncPayment = payment;
        if (syncPayment != null) {
            // A payment keeps its own finance id when non-zero, otherwise it gets the next local
            // finance id; its sequence is set to the same value.
            long financeId = syncPayment.getFinanceId() != 0 ? syncPayment.getFinanceId() : DataManager.getInstance().getLocalStore().nextId(ModelType.FINANCE);
            syncPayment = syncPayment.toBuilder().setSerialId(syncOrder.getSerialId())
                    .setFinanceId(financeId)
                    .setSequence(financeId)
                    .build();
            appendPaymentOperation(operations, syncPayment);
        }

        if (hasRecords) {
            // The record's operation id is the operation count of the order before this call, read
            // from the order rather than from the builder, so it does not include a payment
            // operation just appended.
            Operation.Builder operation = Operation.newBuilder()
                    .setCorporationId(syncOrder.getCorporationId())
                    .setOperationId(syncOrder.getOrderDetail().getOperations().getOperationCount())
                    .setOperationTime(DataManager.getInstance().getMessageFormatter().now())
                    .setOperatorId(SessionManager.getInstance().getStaff().getStaffId())
                    .setOperatorName(SessionManager.getInstance().getStaff().getName());
            if (!TextUtils.isEmpty(argument)) {
                operation.addArgument(argument);
            }
            // The operation type follows the order kind and status: drafts get 12 or 11 by bit
            // 0x20000, other orders get 2 for bit 0x20000, 3 for bit 0x10000, and 1 otherwise.
            if (syncOrder.getType() == Order.Type.DRAFT || syncOrder.getType() == Order.Type.CLOUD_DRAFT) {
                operation.setOperationType((syncOrder.getStatus() & 0x20000L) != 0 ? 12 : 11);
            } else if ((syncOrder.getStatus() & 0x20000L) != 0) {
                operation.setOperationType(2);
            } else if ((syncOrder.getStatus() & 0x10000L) != 0) {
                operation.setOperationType(3);
            } else {
                operation.setOperationType(1);
            }
            operations.addOperation(operation);
        }
        syncOrder = syncOrder.toBuilder()
                .setOrderDetail(syncOrder.getOrderDetail().toBuilder().setOperations(operations)).build();
        // Local orders are never sent here: they are checked and then stored through the local
        // merge, with each rejection reported by a fixed status code value.
        if (syncOrder.getLocal()) {
            // An auth code cannot be applied to a local order, so its presence is reported as an
            // error.
            if (!TextUtils.isEmpty(authCode)) {
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Status.fromCodeValue(100139006), EnvironmentManager.getInstance().currentRequestHeader(), null);
                    }
                });
            } else if (findOrder(syncOrder.getOrderId()) == null) {
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Status.fromCodeValue(100139008), EnvironmentManager.getInstance().currentRequestHeader(), null);
                    }
                });
            } else if ((syncOrder.getStatus() & 0x10000L) != 0) {
                Log.i("OrderManager", "setOrder local error %s", MessageFormatter.format(syncOrder));
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Status.fromCodeValue(100139002), EnvironmentManager.getInstance().currentRequestHeader(), null);
                    }
                });
            } else if ((syncOrder.getStatus() & 0x20000L) != 0) {
                Log.i("OrderManager", "setOrder local error %s", MessageFormatter.format(syncOrder));
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Status.fromCodeValue(100139003), EnvironmentManager.getInstance().currentRequestHeader(), null);
                    }
                });
            } else {
                final Order localOrder;

                // A deleted local order is stored as deleted and non-local, so mergeOrders removes
                // it from the Order and OrderDetail tables.
                if ((syncOrder.getStatus() & 2L) != 0) {
                    localOrder = syncOrder.toBuilder().setDeleted(true).setLocal(false).build();
                } else {
                    localOrder = syncOrder;
                }
                final Finance syncPayment2 = syncPayment;
                workerHandler.post(new Runnable() {
                    @Override public void run() {
                        Log.i("OrderManager", "setOrder local begin %s", MessageFormatter.format(localOrder));
                        ArrayList<Order> localOrders = new ArrayList<>();
                        localOrders.add(localOrder);
                        // The quiet merge updates memory and the database and posts an event,
                        // without touching the watermark.
                        mergeOrdersQuietly(localOrders);
                        try {
                            // The order's receipt record, the first finance row with record type
                            // 0, gets the order's receivable as its amount; any failure here,
                            // including no such row, is reported and does not stop the payment
                            // step.
                            Finance dbReceipt = ((Finance) ProtoDb.queryFirst(Finance.getDescriptor(),
                                    new QueryBuilder()
                                            .equal("order_id", localOrder.getOrderId())
                                            .equal("record_type", 0)))
                                            .toBuilder()
                                            .setRecordType(0)
                                            .setAmount(localOrder.getReceivable())
                                            .build();
                            // The callbacks of setFinance and addFinance are empty, so their
                            // outcome does not affect the result reported below.
                            DataManager.getInstance().getCustomerManager().setFinance(dbReceipt, new FetchCallback<Finance>() {
                                @Override
                                public void onSuccess(Finance finance) {

                                }

                                @Override
                                public void onError(Status status, RequestHeader requestHeader, Finance finance) {

                                }
                            });
                        } catch (Exception e) {
                            DataManager.getInstance().handleException(e);
                        }
                        if (syncPayment2 != null) {
                            // The payment is stored as a record type 1 finance linked to the
                            // order's corporation, department, customer and id, with the current
                            // staff as creator.
                            Finance dbPayment = syncPayment2.toBuilder()
                                    .setCorporationId(localOrder.getCorporationId())
                                    .setDepartmentId(localOrder.getDepartmentId())
                                    .setCreateTime(DataManager.getInstance().getMessageFormatter().now())
                                    .setCustomerId(localOrder.getCustomerId())
                                    .setOrderId(localOrder.getOrderId())
                                    .setCreatorId(SessionManager.getInstance().getStaff().getStaffId())
                                    .setCreatorName(SessionManager.getInstance().getStaff().getName())
                                    .setAmount(syncPayment2.getAmount())
                                    .setRecordType(1)
                                    .build();
                            DataManager.getInstance().getCustomerManager().addFinance(dbPayment, new FetchCallback<AddFinanceRes>() {
                                @Override
                                public void onSuccess(AddFinanceRes addFinanceRes) {

                                }

                                @Override
                                public void onError(Status status, RequestHeader requestHeader, AddFinanceRes addFinanceRes) {

                                }
                            });
                        }
                        // Success is reported with the local order right after the calls are
                        // issued, without waiting for the finance results.
                        DataManager.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(SetOrderProcessV2Res.newBuilder().setOrder(localOrder).build());
                            }
                        });
                        Log.i("OrderManager", "setOrder local end");
                    }
                });
            }
        } else {
            // Non-local orders go to the server with their detail, the auth code if given and the
            // filled-in payment.
            SetOrderProcessV2Req.Builder requestBuilder = SetOrderProcessV2Req.newBuilder();
            requestBuilder.setHeader(EnvironmentManager.getInstance().newRequestHeader())
                    .setOrder(syncOrder)
                    .setOrderDetail(syncOrder.getOrderDetail())
                    .build();
            if (!TextUtils.isEmpty(authCode)) {
                requestBuilder.setAuthCode(authCode);
            }
            if (syncPayment != null) {
                // The payment sent with the order carries the order's ids, the current staff as
                // creator, a fresh create time and record type 1.
                Finance syncPayment2 = syncPayment.toBuilder()
                        .setCorporationId(syncOrder.getCorporationId())
                        .setDepartmentId(syncOrder.getDepartmentId())
                        .setCreateTime(DataManager.getInstance().getMessageFormatter().now())
                        .setCustomerId(syncOrder.getCustomerId())
                        .setOrderId(syncOrder.getOrderId())
                        .setCreatorId(SessionManager.getInstance().getStaff().getStaffId())
                        .setCreatorName(SessionManager.getInstance().getStaff().getName())
                        .setAmount(syncPayment.getAmount())
                        .setRecordType(1)
                        .build();
                requestBuilder.setFinance(syncPayment2);
            }
            final SetOrderProcessV2Req req = requestBuilder.build();
            workerHandler.post(new Runnable() {
                @Override public void run() {
                    Log.i("OrderManager", "setOrder request begin %x %d", req.getHeader().getRequestId(), req.getOrder().getOrderId());
                    OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                    orderLogicStub.setOrderProcessV2(req, new StreamObserver<SetOrderProcessV2Res>() {
                        @Override
                        public void onNext(final SetOrderProcessV2Res response) {
                            handleResponse(response);
                        }
                        public void handleResponse(final SetOrderProcessV2Res response) {
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    Log.i("OrderManager", "setOrder response begin %x %s", req.getHeader().getRequestId(), MessageFormatter.format(response.getOrder()));
                                    ArrayList<Order> orders = new ArrayList<>();
                                    orders.add(response.getOrder());
                                    // The server's copy is merged quietly; the broader sync
                                    // requested below brings related models up to date.
                                    mergeOrdersQuietly(orders);
                                    if (response.getFinanceCount() > 0) {
                                        DataManager.getInstance().getCustomerManager().mergeFinances(response.getFinanceList());
                                    }
                                    if (response.hasOwn()) {
                                        DataManager.getInstance().getCustomerOwnService().updateOwn(response.getOwn());
                                    }
                                    // Order, stock, last price, finance and own data are all asked
                                    // to sync after a save.
                                    DataManager.getInstance().getSyncScheduler().requestSync(ModelType.ORDER, ModelType.STOCK, ModelType.LASTPRICE, ModelType.FINANCE, ModelType.OWN);
                                    DataManager.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(response);
                                        }
                                    });
                                    Log.i("OrderManager", "setOrder response end %x", req.getHeader().getRequestId());
                                }
                            });
                        }
                        @Override
                        public void onError(final Throwable t) {
                            workerHandler.post(new Runnable() {
                                @Override public void run() {
                                    final Status status = Status.fromThrowable(t);
                                    Log.i("OrderManager", "setOrder response error %x %s", req.getHeader().getRequestId(), status.toString());
                                    DataManager.getInstance().handleStatus(status);
                                    DataManager.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(status, req.getHeader(), null);
                                        }
                                    });
                                }
                            });
                        }
                        @Override public void onCompleted() { }
                    });
                }
            });
        }
    }

    /**
     * Fetches one order and returns it with the response's detail set into it; the result is not
     * merged into the cache.
     */
    public void getOrder(final long orderId, final FetchCallback<Order> callback) {
        final GetOrderReq req = GetOrderReq.newBuilder().setHeader(EnvironmentManager.getInstance().newRequestHeader()).setOrderId(orderId).build();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                Log.i("OrderManager", "getOrder request begin %x %d", req.getHeader().getRequestId(), req.getOrderId());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.getOrder(req, new StreamObserver<GetOrderRes>() {
                    @Override
                    public void onNext(final GetOrderRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final GetOrderRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "getOrder response begin %x", req.getHeader().getRequestId());
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(response.getOrder().toBuilder().setOrderDetail(response.getOrderDetail()).build());
                                    }
                                });
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "getOrder response error %x %s", req.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(status, req.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Always sends to the server; there is no local branch and no serial assignment. The record
     * operation is appended before the payment, so the payment operation gets the next operation
     * id.
     */
    public void setOutedOrder(final String authCode, final Order order, final Finance payment, final String argument, final boolean hasRecords, final FetchCallback<SetOutedOrderProcessRes> callback) {
        Order syncOrder = fillOrderDetail(order);

        Operations.Builder operations = syncOrder.getOrderDetail().getOperations().toBuilder();
        if (hasRecords) {
            Operation.Builder operation = Operation.newBuilder()
                    .setCorporationId(syncOrder.getCorporationId())
                    .setOperationId(syncOrder.getOrderDetail().getOperations().getOperationCount())
                    .setOperationTime(DataManager.getInstance().getMessageFormatter().now())
                    .setOperatorId(SessionManager.getInstance().getStaff().getStaffId())
                    .setOperatorName(SessionManager.getInstance().getStaff().getName());
            if (!TextUtils.isEmpty(argument)) {
                operation.addArgument(argument);
            }
            // The record type is 2 when status bit 0x20000 is set and 1 otherwise.
            operation.setOperationType((syncOrder.getStatus() & 0x20000L) != 0 ? 2 : 1);
            operations.addOperation(operation);
        }
        Finance syncPayment = payment;
        if (syncPayment != null) {
            // The payment keeps its own finance id, gets the order's serial and the current staff
            // as creator, and is sent as record type 1.
            syncPayment = syncPayment.toBuilder()
                    .setSerialId(syncOrder.getSerialId())
                    .setCreatorId(SessionManager.getInstance().getStaff().getStaffId())
                    .setCreatorName(SessionManager.getInstance().getStaff().getName())
                    .setRecordType(1)
                    .build();
            appendPaymentOperation(operations, syncPayment);
        }
        syncOrder = syncOrder.toBuilder()
                .setOrderDetail(syncOrder.getOrderDetail().toBuilder().setOperations(operations)).build();
        SetOutedOrderProcessReq.Builder requestBuilder = SetOutedOrderProcessReq.newBuilder();
        requestBuilder.setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setOrder(syncOrder)
                .setOrderDetail(syncOrder.getOrderDetail())
                .build();

        if (syncPayment != null) {
            requestBuilder.setFinance(syncPayment);
        }
        if (!TextUtils.isEmpty(authCode)) {
            requestBuilder.setAuthCode(authCode);
        }

        final SetOutedOrderProcessReq request = requestBuilder.build();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                Log.i("OrderManager", "setOutedOrder request begin %x %d", request.getHeader().getRequestId(), request.getOrder().getOrderId());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.setOutedOrderProcess(request, new StreamObserver<SetOutedOrderProcessRes>() {
                    @Override
                    public void onNext(final SetOutedOrderProcessRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final SetOutedOrderProcessRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "setOutedOrder response begin %x %s", request.getHeader().getRequestId(), MessageFormatter.format(response.getOrder()));
                                ArrayList<Order> orders = new ArrayList<>();
                                orders.add(response.getOrder());
                                // The server's copy replaces the cached order through a quiet
                                // merge.
                                mergeOrdersQuietly(orders);
                                DataManager.getInstance().getSyncScheduler().requestSync(ModelType.ORDER, ModelType.STOCK, ModelType.LASTPRICE, ModelType.FINANCE, ModelType.OWN);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(response);
                                    }
                                });
                                Log.i("OrderManager", "setOutedOrder response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "setOutedOrder response error %x %s", request.getHeader().getRequestId(), status.toString());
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
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Appends an operation of type 4 with id 0 and sends the order by the route its status
     * selects, without another operation record; the callback receives only the resulting order.
     */
    public void completeOrder(Order order, final FetchCallback<Order> callback) {
        Operation.Builder operation = Operation.newBuilder()
                .setCorporationId(order.getCorporationId())
                .setOperationId(0)
                .setOperationTime(DataManager.getInstance().getMessageFormatter().now())
                .setOperatorId(SessionManager.getInstance().getStaff().getStaffId())
                .setOperatorName(SessionManager.getInstance().getStaff().getName())
                .setOperationType(4);
        Order syncOrder = order.toBuilder()
                .setOrderDetail(order.getOrderDetail().toBuilder().setOperations(order.getOrderDetail().getOperations().toBuilder().addOperation(operation))).build();
        // Orders with status bit 0x10000 go through setOutedOrder; all others go through
        // setOrderWithOperation, where local orders stay on the device.
        if ((syncOrder.getStatus() & 0x10000L) != 0) {
            setOutedOrder(null, syncOrder, null, null, false, new FetchCallback<SetOutedOrderProcessRes>() {
                @Override
                public void onSuccess(SetOutedOrderProcessRes response) {
                    callback.onSuccess(response.getOrder());
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, SetOutedOrderProcessRes response) {
                    callback.onError(status, requestHeader, null);
                }
            });
        } else {
            setOrderWithAuthCode(null, syncOrder, null, false, new FetchCallback<SetOrderProcessV2Res>() {
                @Override
                public void onSuccess(SetOrderProcessV2Res response) {
                    callback.onSuccess(response.getOrder());
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, SetOrderProcessV2Res setOrderProcessV2Res) {
                    callback.onError(status, requestHeader, null);
                }
            });
        }
    }

    /**
     * Assigns a serial and a fresh create time to a type 0 stock order that has none, sends it,
     * merges the server's copy quietly and asks for stock order, finance, debt, stock and product
     * sync.
     */
    public void setStockOrder2(StockOrder stockOrder, final FetchCallback<StockOrder> callback) {
        if (stockOrder.getType() == 0 && stockOrder.getSerialId().isEmpty()) {
            String serialId = DataManager.getInstance().getMessageFormatter().nextStockOrderSerialId(stockOrder.getStockOrderId());
            stockOrder = stockOrder.toBuilder()
                    .setSerialId(serialId)
                    .setCreateTime(DataManager.getInstance().getMessageFormatter().now())
                    .build();
        }
        final SetStockOrderReq request = SetStockOrderReq.newBuilder().setHeader(EnvironmentManager.getInstance().newRequestHeader()).setStockOrder(stockOrder).build();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                Log.i("OrderManager", "setStockOrder request begin %x %s", request.getHeader().getRequestId(), MessageFormatter.format(request.getStockOrder()));
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.setStockOrder(request, new StreamObserver<SetStockOrderRes>() {
                    @Override
                    public void onNext(final SetStockOrderRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final SetStockOrderRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "setStockOrder response begin %x %s", request.getHeader().getRequestId(), MessageFormatter.format(response.getStockOrder()));
                                ArrayList<StockOrder> stockOrders = new ArrayList<>();
                                stockOrders.add(response.getStockOrder());
                                mergeStockOrdersQuietly(stockOrders);
                                DataManager.getInstance().getSyncScheduler().requestSync(ModelType.STOCKORDER, ModelType.FINANCE, ModelType.DEBT, ModelType.STOCK, ModelType.PRODUCT);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(response.getStockOrder());
                                    }
                                });
                                Log.i("OrderManager", "setStockOrder response end %x", request.getHeader().getRequestId());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "setStockOrder response error %x %s", request.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The error callback receives the stock order that was
                                        // sent, including any serial just assigned.
                                        callback.onError(status, request.getHeader(), request.getStockOrder());
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Fetches one stock order. Success is delivered on the worker thread, while errors go through
     * runOnUiThread.
     */
    public void getStockOrder(final long stockOrderId, final FetchCallback<StockOrder> callback) {
        final GetStockOrderReq req = GetStockOrderReq.newBuilder().setHeader(EnvironmentManager.getInstance().newRequestHeader()).setStockOrderId(stockOrderId).build();
        workerHandler.post(new Runnable() {
            @Override public void run() {
                Log.i("OrderManager", "getStockOrder request begin %x %d", req.getHeader().getRequestId(), req.getStockOrderId());
                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                orderLogicStub.getStockOrder(req, new StreamObserver<GetStockOrderRes>() {
                    @Override
                    public void onNext(final GetStockOrderRes response) {
                        handleResponse(response);
                    }
                    public void handleResponse(final GetStockOrderRes response) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                Log.i("OrderManager", "getStockOrder response begin %x", req.getHeader().getRequestId());
                                callback.onSuccess(response.getStockOrder());
                            }
                        });
                    }
                    @Override
                    public void onError(final Throwable t) {
                        workerHandler.post(new Runnable() {
                            @Override public void run() {
                                final Status status = Status.fromThrowable(t);
                                Log.i("OrderManager", "getStockOrder response error %x %s", req.getHeader().getRequestId(), status.toString());
                                DataManager.getInstance().handleStatus(status);
                                DataManager.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(status, req.getHeader(), null);
                                    }
                                });
                            }
                        });
                    }
                    @Override public void onCompleted() { }
                });
            }
        });
    }

    /**
     * Local orders whose customer id equals a customer's sequence get that customer's real id.
     * Example: a customer with sequence 77 and id 9001 turns a local order's customer id 77 into
     * 9001. A failed query leaves the list empty, and the merge still runs.
     */
    public void relinkLocalOrdersToCustomers(List<Customer> customers) {
        ArrayList<Order> updatedOrder = new ArrayList<>();
        synchronized (this) {
            HashMap<String, Customer> oldCustomerMap = new HashMap<>();
            for (Customer customer : customers) {
                oldCustomerMap.put(String.valueOf(customer.getSequence()), customer);
            }
            ArrayList<Order> pendingOrders = new ArrayList<>();
            try {
                pendingOrders.addAll(ProtoDb.query(Order.getDescriptor(), new QueryBuilder().equal("local", true)));
            } catch (Exception e) {
            }
            for (Order order : pendingOrders) {
                // Map keys are sequences as strings, so a local order's customer id is looked up
                // in the same string form.
                Customer newCustomer = oldCustomerMap.get(String.valueOf(order.getCustomerId()));
                if (newCustomer != null) {
                    updatedOrder.add(order.toBuilder()
                                    .setCustomerId(newCustomer.getCustomerId())
                                    .build());
                }
            }
        }
        // The merge runs outside this block but takes the lock itself; stored local copies are
        // always overwritten, so the relinked orders replace them.
        mergeOrdersQuietly(updatedOrder);
    }

    /**
     * Remaps product ids and specification table ids inside local orders' product snapshots from a
     * product's sequence to its real id; only orders with at least one remapped product are merged
     * back.
     */
    public void relinkLocalOrderProducts(List<Product> products) {
        ArrayList<Order> updatedOrder = new ArrayList<>();
        synchronized (this) {
            HashMap<String, Product> oldProductMap = new HashMap<>();
            for (Product product : products) {
                oldProductMap.put(String.valueOf(product.getSequence()), product);
            }
            ArrayList<Order> pendingOrders = new ArrayList<>();
            try {
                pendingOrders.addAll(ProtoDb.query(Order.getDescriptor(), new QueryBuilder().equal("local", true)));
            } catch (Exception e) {
            }
            for (Order order : pendingOrders) {
                boolean isRemapped = false;
                OrderDetail.Products.Builder mappedProducts = OrderDetail.Products.newBuilder();
                for (OrderDetail.Product product : order.getOrderDetail().getProducts().getProductList()) {
                    Product newProduct = oldProductMap.get(String.valueOf(product.getSnapshot().getProductId()));
                    if (newProduct != null) {
                        mappedProducts.addProduct(product.toBuilder()
                                        .setSnapshot(product.getSnapshot().toBuilder()
                                        .setProductId(newProduct.getProductId())
                                        .setSpecificationtableId(newProduct.getSpecificationtableId())
                                        .build()).build());
                        isRemapped = true;
                    } else {
                        // Unmatched products are copied unchanged, keeping their positions in the
                        // list.
                        mappedProducts.addProduct(product);
                    }
                }
                if (isRemapped) {
                    updatedOrder.add(order.toBuilder()
                            .setOrderDetail(order.getOrderDetail().toBuilder()
                                    .setProducts(mappedProducts.build()).build()).build());
                }
            }
        }
        mergeOrdersQuietly(updatedOrder);
    }

    /**
     * Uploads up to 20 local orders per call, once customer and product caches are complete and
     * the order cache allows it. Uploaded orders replace their local copies through one merge, and
     * the cache is marked uploaded when a call finds nothing left.
     */
    public void uploadLocalOrders() {
        synchronized (this) {
            boolean loadComplete = (DataManager.getInstance().getCorporationManager().getCustomerCache().isComplete() && DataManager.getInstance().getProductManager().getSyncCache().isComplete());
            if (loadComplete && orderStore.canUpload()) {
                orderStore.setUploading(true);
                workerHandler.post(new Runnable() {
                    @Override public void run() {
                        final ArrayList<Order> pendingOrders = new ArrayList<>();
                        final HashMap<String, Order> updatedOrders = new HashMap<>();
                        try {
                            List<Order> dbPendingOrders = ProtoDb.query(Order.getDescriptor(), new QueryBuilder()
                                                                                        .equal("local", true)
                                                                                        .limit(20));
                            for (Order order : dbPendingOrders) {
                                // The order held in currentOrder, matched by sequence, is left out
                                // of the batch.
                                if (currentOrder == null || order.getSequence() != currentOrder.getSequence()) {
                                    pendingOrders.add(fillOrderDetail(order));
                                }
                            }
                            for (Order order : pendingOrders) {
                                // Local orders are keyed by their order id as a string; the
                                // response's sequence values are looked up in this map.
                                updatedOrders.put(String.valueOf(order.getOrderId()), order);
                                Log.i("OrderManager", "uploading order %s %s", order.getSerialId(), order.getOrderId());
                            }
                            if (pendingOrders.size() > 0) {
                                final SyncLocalOrderReq request = SyncLocalOrderReq.newBuilder()
                                                                        .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                                                                        .addAllAdd(pendingOrders)
                                                                        .build();
                                Log.i("OrderManager", "uploadOrderToServer request begin %x %d", request.getHeader().getRequestId(), request.getAddCount());
                                OrderLogicServiceGrpc.OrderLogicServiceStub orderLogicStub = OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel()).withDeadlineAfter(10L, TimeUnit.SECONDS);
                                orderLogicStub.syncLocalOrder(request, new StreamObserver<SyncLocalOrderRes>() {
                                    @Override
                                    public void onNext(final SyncLocalOrderRes response) {
                                        handleResponse(response);
                                    }
                                    public void handleResponse(final SyncLocalOrderRes response) {
                                        workerHandler.post(new Runnable() {
                                            @Override public void run() {
                                                // The uploading flag is cleared before the response
                                                // is processed, so another upload can be started.
                                                orderStore.setUploading(false);
                                                Log.i("OrderManager", "uploadOrderToServer response begin %x", request.getHeader().getRequestId());
                                                if (response.getAddCount() > 0) {
                                                    ArrayList<Order> orders = new ArrayList<>();
                                                    orders.addAll(response.getAddList());
                                                    // Finances are merged with only the server's orders,
                                                    // before the local copies are added to the list.
                                                    DataManager.getInstance().getCustomerManager().mergeOrderFinances(orders);
                                                    for (Order order : response.getAddList()) {
                                                        Log.i("OrderManager", "uploaded order %s %s", order.getSerialId(), order.getOrderId());
                                                        // the uploaded copy carries the local order id as its sequence; the local copy is marked deleted
                                                        Order localOrder = updatedOrders.get(String.valueOf(order.getSequence()));
                                                        orders.add(localOrder.toBuilder().setStatus(localOrder.getStatus() | 2L).setLocal(false).build());
                                                    }
                                                    // One merge stores the uploaded orders and, through
                                                    // status bit 2 with local false, removes the local
                                                    // copies from memory and the database.
                                                    mergeOrdersQuietly(orders);
                                                    // The cache is marked uploaded only when the batch
                                                    // was short of 20 and the server accepted all of it.
                                                    // Example: 7 sent and 7 returned marks it; 20
                                                    // returned leaves it unmarked for another call.
                                                    if (currentOrder == null && pendingOrders.size() < 20 && pendingOrders.size() == response.getAddCount()) {
                                                        Log.i("OrderManager", "uploadOrderToServer uploaded");
                                                        orderStore.setUploaded(true);
                                                    }
                                                    DataManager.getInstance().getSyncScheduler().requestSync(ModelType.ORDER, ModelType.STOCK, ModelType.LASTPRICE, ModelType.FINANCE, ModelType.OWN);
                                                }
                                                Log.i("OrderManager", "uploadOrderToServer response end %x", request.getHeader().getRequestId());
                                            }
                                        });
                                    }
                                    @Override
                                    public void onError(final Throwable t) {
                                        workerHandler.post(new Runnable() {
                                            @Override public void run() {
                                                orderStore.setUploading(false);
                                                Status status = Status.fromThrowable(t);
                                                Log.i("OrderManager", "uploadOrderToServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                                DataManager.getInstance().handleStatus(status);
                                            }
                                        });
                                    }
                                    @Override public void onCompleted() { }
                                });
                            } else {
                                // With nothing to send, the cache is marked uploaded unless
                                // currentOrder is set, in which case only the uploading flag is
                                // cleared.
                                if (currentOrder == null) {
                                    Log.i("OrderManager", "uploadOrderToServer uploaded");
                                    orderStore.setUploaded(true);
                                } else {
                                    orderStore.setUploading(false);
                                }
                            }
                        } catch (Exception e) {
                            orderStore.setUploading(false);
                            DataManager.getInstance().handleException(e);
                        }
                    }
                });
            } else {
                // The log records why no upload started: loading, completion and the cache
                // precondition.
                Log.i("OrderManager", "uploadOrderToServer loading %s complete %s precondition %s", orderStore.isLoading(), orderStore.isComplete(), loadComplete);
            }
        }
    }

    /**
     * Prints each cached order or stock order as compact JSON, or as hex bytes when printing
     * fails, each followed by ",\n" inside brackets; any other model type returns just the
     * brackets.
     */
    public String dumpOrders(int modelType) {
        synchronized (this) {
            StringBuilder result = new StringBuilder();
            result.append("[\n");
            JsonFormat.Printer jsonPrinter = JsonFormat.printer().omittingInsignificantWhitespace();
            // 5 dumps orders, 14 dumps stock orders
            if (modelType == 5) {
                for (Order order : orders) {
                    try {
                        result.append(jsonPrinter.print(order));
                    } catch (Exception e) {
                        result.append(ByteHex.encode(order.toByteArray()));
                    }
                    result.append(",\n");
                }
            } else if (modelType == 14) {
                for (StockOrder stockOrder : stockOrders) {
                    try {
                        result.append(jsonPrinter.print(stockOrder));
                    } catch (Exception e) {
                        result.append(ByteHex.encode(stockOrder.toByteArray()));
                    }
                    result.append(",\n");
                }
            }
            result.append("]\n");
            return result.toString();
        }
    }

    /**
     * Appends an operation of type 13 whose id is the builder's current count, so it takes the
     * next index; the operand is the pay type and the argument is the amount as a string.
     */
    private void appendPaymentOperation(Operations.Builder operations, Finance payment) {
        Operation.Builder operation = Operation.newBuilder()
                .setCorporationId(payment.getCorporationId())
                .setOperationId(operations.getOperationCount())
                .setOperationTime(DataManager.getInstance().getMessageFormatter().now())
                .setOperatorId(SessionManager.getInstance().getStaff().getStaffId())
                .setOperatorName(SessionManager.getInstance().getStaff().getName())
                .setOperationType(13);
        operation
                .setOperandId(payment.getPayType())
                .addArgument(String.valueOf(payment.getAmount()));
        operations.addOperation(operation);
    }

    /**
     * The sync cache for orders, holding the loading state and the SyncIndex whose maxMtime drives
     * server sync.
     */
    private ModelSyncCache orderStore;
    /**
     * Live in-memory orders, re-sorted newest first by each refreshPendingOrders; merges add only
     * orders created at or after the cache minimum.
     */
    private ArrayList<Order> orders;
    /**
     * Id index kept in step with orders: every add, replace and remove above updates both.
     */
    private LongSparseArray<Order> orderById;
    /**
     * The last published visible orders, read by reloadOrderPage for local pages.
     */
    private List<Order> loadedOrders;
    /**
     * The newest filtered list not yet published; null when nothing was rebuilt since the last
     * publish.
     */
    private List<Order> pendingOrders;

    /**
     * The sync cache for stock orders, with its own watermark and loading state.
     */
    private ModelSyncCache stockOrderStore;
    /**
     * Live in-memory stock orders, also read directly by listProviderProductIds.
     */
    private ArrayList<StockOrder> stockOrders;
    /**
     * Id index kept in step with stockOrders.
     */
    private LongSparseArray<StockOrder> stockOrderById;
    /**
     * The last published visible stock orders, read by reloadStockOrderPage.
     */
    private List<StockOrder> loadedStockOrders;
    private List<StockOrder> pendingStockOrders;

    /**
     * The sync cache for requisitions.
     */
    private ModelSyncCache requisitionStore;
    private ArrayList<Requisition> requisitions;
    private LongSparseArray<Requisition> requisitionById;
    /**
     * The last published requisitions, sorted but not filtered.
     */
    private List<Requisition> loadedRequisitions;
    private List<Requisition> pendingRequisitions;

    /**
     * While set, uploadLocalOrders leaves out the order with this sequence and does not mark the
     * cache uploaded.
     */
    private Order currentOrder;
    /**
     * Open order views, newest on top; paging and findOrder use the top entry.
     */
    private Stack<DataManager.ApiRequest<Order>> orderViewOptions;
    private Stack<DataManager.ApiRequest<StockOrder>> stockOrderViewOptions;
    private Stack<DataManager.ApiRequest<Requisition>> requisitionViewOptions;
    /**
     * Open stock-flow views; items are appended page by page.
     */
    private Stack<DataManager.ApiRequest<StockFlow>> stockFlowViewOptions;
    private Stack<DataManager.ApiRequest<ViewRecentProductRes.Product>> customerRecentProductViewOptions;
    private Stack<DataManager.ApiRequest<ViewProviderRecentProductRes.Product>> providerRecentProductViewOptions;

    /**
     * Carries a batch of requisitions, by reference, to onManagerWillUpdateRequisition.
     */
    public class RequisitionUpdateEvent {
        public RequisitionUpdateEvent(List<Requisition> requisitionList) {
            requisitions = requisitionList;
        }
        public List<Requisition> requisitions;
    }

    /**
     * Carries a batch of stock orders, by reference, to onManagerWillUpdateStockOrder.
     */
    public class StockOrderUpdateEvent {
        public StockOrderUpdateEvent(List<StockOrder> stockOrderList) {
            stockOrders = stockOrderList;
        }
        public List<StockOrder> stockOrders;
    }

    /**
     * Carries a batch of orders, by reference, to onManagerWillUpdateOrder.
     */
    public class OrderUpdateEvent {
        public OrderUpdateEvent(List<Order> orderList) {
            orders = orderList;
        }
        public List<Order> orders;
    }
}
