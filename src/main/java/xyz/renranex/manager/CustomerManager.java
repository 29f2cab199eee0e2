/*
 * Manages finance records through FinanceService in two separate ways. A RecordStore, working on
 * this manager's Handler thread, syncs records into the database and takes merges and written
 * records. The screens' lists are ViewRequest views kept on a stack, and each one is reloaded from
 * the backend's first page, not from the store. Every successful add or set puts the record into
 * the store, asks the SyncScheduler to sync OWN and DEBT, and reloads every view. Response
 * handling for views moves onto the UI thread before any view field is touched.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import kp.finance.AddFinanceReq;
import kp.finance.AddFinanceRes;
import kp.finance.Finance;
import kp.finance.FinanceServiceGrpc;
import kp.finance.SetFinanceReq;
import kp.finance.SetFinanceRes;
import kp.finance.SyncFinanceRes;
import kp.finance.ViewFinanceRes;
import kp.order.Order;
import kp.util.ModelType;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

/**
 * The entered corporation's receipts and payments (finance records; finance FinanceService): the
 * records created since the store bound are synced into ProtoDb (syncFinance), the screens' lists
 * are views paged from the backend (viewFinance), and records are added and changed through it.
 * A change posts FinanceUpdatedEvent.
 */
public class CustomerManager {

    private static final String TAG = "CustomerManager";
    private static final long CALL_SECONDS = 15;

    /** Finance records, or what customers and providers owe, changed. */
    public static class FinanceUpdatedEvent {
    }

    private final HandlerThread workerThread = new HandlerThread(TAG);
    /**
     * Shared by the store and the merge methods, so every merge runs on the same thread as the
     * store's own work.
     */
    private final Handler worker;
    private final RecordStore<Finance> finances;
    /** The views, newest on top; reloadLatestPage loads the top one. */
    private final Stack<DataManager.ApiRequest<Finance>> views = new Stack<>();

    public CustomerManager() {
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        // Uses status bit value 2 as deleted, creation times from the lower bound given by
        // MessageFormatter, and a FinanceUpdatedEvent on every change.
        finances = new RecordStore<Finance>(ModelType.FINANCE, Finance.getDescriptor(), worker) {
            @Override
            long id(Finance finance) {
                return finance.getFinanceId();
            }

            @Override
            long modifyTime(Finance finance) {
                return finance.getModifyTime();
            }

            @Override
            boolean deleted(Finance finance) {
                return (finance.getStatus() & 2L) != 0;
            }

            @Override
            long minCreateTime() {
                return MessageFormatter.getStoreMinCreateTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Finance> receiver) {
                FinanceServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                        .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS)
                        .syncFinance(request, new PageObserver<SyncFinanceRes, Finance>(receiver) {
                            @Override
                            List<Finance> records(SyncFinanceRes response) {
                                return response.getFinanceList();
                            }

                            @Override
                            int hasNext(SyncFinanceRes response) {
                                return response.getHasNext();
                            }
                        });
            }

            @Override
            void changed(List<Finance> updated) {
                DataManager.getInstance().postEvent(new FinanceUpdatedEvent());
            }
        };
    }

    void reloadFromDB() {
        // The constructor does not load the database, so stored records are present only after
        // this is called.
        finances.loadFromDB();
    }

    void reloadFromServer(boolean force) {
        finances.reloadFromServer(force);
    }

    void shutdown() {
        workerThread.quit();
    }

    // ---- views ----

    /**
     * Adds a view on top (its records come from the backend only); reloadLatestPage loads it. A
     * callback follows one view: an older view with the same callback is dropped.
     */
    public DataManager.ApiRequest<Finance> addViewOption(DataManager.ApiRequest<Finance> view,
            FetchCallback<DataManager.ApiRequest<Finance>> callback) {
        synchronized (views) {
            // Walks down from the top, so remove(i) only shifts entries that were already checked.
            for (int i = views.size() - 1; i >= 0; i--) {
                // A null callback never matches, so views added without a callback all stay on the
                // stack.
                if (callback != null && views.get(i).callback == callback) {
                    views.remove(i).callback = null;
                }
            }
            view.callback = callback;
            // The local-paging flags are reset because a view's records come only from the
            // backend.
            view.localLoaded = false;
            view.localAscMore = false;
            view.localDescMore = false;
            // Removing before the push moves a re-added view to the top instead of stacking it
            // twice.
            views.remove(view);
            views.push(view);
            return view;
        }
    }

    public void removeViewOption(DataManager.ApiRequest<Finance> view) {
        synchronized (views) {
            if (view != null) {
                // Clearing the callback means a later onError for this view reaches nobody, since
                // onError reads view.callback when it runs.
                view.callback = null;
                views.remove(view);
            }
        }
    }

    /** Loads the first page of the top view afresh. */
    public void reloadLatestPage() {
        DataManager.ApiRequest<Finance> top;
        synchronized (views) {
            // Only the peek is under the lock; the network call starts after it is released.
            top = views.isEmpty() ? null : views.peek();
        }
        if (top != null) {
            loadPage(top);
        }
    }

    /** Loads the first page of every view afresh. */
    public void refresh() {
        List<DataManager.ApiRequest<Finance>> all;
        synchronized (views) {
            // Copied under the lock so the loads run without holding it and views can change
            // meanwhile.
            all = new ArrayList<>(views);
        }
        for (DataManager.ApiRequest<Finance> view : all) {
            loadPage(view);
        }
    }

    private void loadPage(final DataManager.ApiRequest<Finance> view) {
        // Offset 0 always asks for the first page, and each load gets a new header and request id.
        final ViewRequest request = view.request.toBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setOffset(0)
                .build();
        // The request id is logged in hex alongside the view's creation-time range.
        Log.i(TAG, "viewFinance %x %d/%d", request.getHeader().getRequestId(), request.getMinCtime(), request.getMaxCtime());
        stub().viewFinance(request, new StreamObserver<ViewFinanceRes>() {
            @Override
            public void onNext(final ViewFinanceRes response) {
                // The reply arrives on a gRPC thread; the view's fields are changed only on the UI
                // thread.
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.items = new ArrayList<>(response.getFinanceList());
                        // A non-zero hasNext from the backend means more pages exist after this
                        // one.
                        view.remoteDescMore = response.getHasNext() != 0;
                        view.remoteDescCount = view.items.size();
                        view.loadReason = DataManager.ApiRequest.LoadReason.PAGE;
                        if (!view.items.isEmpty()) {
                            // The range only widens: the first item is taken as the newest and the
                            // last as the oldest. For example, with maxCreateTime 1000 and items
                            // created at 1500, 1200 and 900, max becomes 1500 and min becomes at
                            // most 900.
                            view.maxCreateTime = Math.max(view.maxCreateTime, view.items.get(0).getCreateTime());
                            view.minCreateTime = Math.min(view.minCreateTime, view.items.get(view.items.size() - 1).getCreateTime());
                        }
                        view.notifyChanged(true);
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                final Status status = Status.fromThrowable(t);
                // The status goes to DataManager first, and then to the view's own callback.
                DataManager.getInstance().handleStatus(status);
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read at run time, so a view removed or replaced since
                        // the call gets no error.
                        FetchCallback<DataManager.ApiRequest<Finance>> callback = view.callback;
                        if (callback != null) {
                            callback.onError(status, request.getHeader(), view);
                        }
                    }
                });
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /** The records whose names, serial id, remark or creator hold the text (all for none). */
    public List<Finance> search(List<Finance> list, String text) {
        List<Finance> found = new ArrayList<>();
        // Null text becomes "", and an empty query keeps every record.
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (Finance finance : list) {
            // The pay type name is searched as well. The fields are joined with newlines, so a
            // query without a newline cannot match text spanning two fields.
            String all = (finance.getCustomerName() + "\n" + finance.getProviderName() + "\n" + finance.getSerialId()
                    + "\n" + finance.getRemark() + "\n" + finance.getCreatorName() + "\n" + finance.getPayTypeName())
                    .toLowerCase(Locale.ROOT);
            if (TextUtils.isEmpty(query) || all.contains(query)) {
                found.add(finance);
            }
        }
        return found;
    }

    // ---- records ----

    /** Saves an edited record (the finance detail screen's pay type and remark) and answers it as stored. */
    public void queryFinance(Finance finance, FetchCallback<Finance> callback) {
        // Just forwards to setFinance, so the callback receives the record as the backend stored
        // it.
        setFinance(finance, callback);
    }

    public void addFinance(Finance finance, FetchCallback<AddFinanceRes> callback) {
        AddFinanceReq request = AddFinanceReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setFinance(finance)
                .build();
        Log.i(TAG, "addFinance %x %s", request.getHeader().getRequestId(), MessageFormatter.format(finance));
        stub().addFinance(request, new SessionManager.Reply<AddFinanceRes, AddFinanceRes>(request.getHeader(), callback) {
            @Override
            AddFinanceRes result(AddFinanceRes response) {
                // written() runs before the response is returned.
                written(response.getFinance());
                return response;
            }
        });
    }

    public void setFinance(Finance finance, FetchCallback<Finance> callback) {
        SetFinanceReq request = SetFinanceReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setFinance(finance)
                .build();
        Log.i(TAG, "setFinance %x %s", request.getHeader().getRequestId(), MessageFormatter.format(finance));
        stub().setFinance(request, new SessionManager.Reply<SetFinanceRes, Finance>(request.getHeader(), callback) {
            @Override
            Finance result(SetFinanceRes response) {
                written(response.getFinance());
                return response.getFinance();
            }
        });
    }

    /** A write changed the record, and with it what its customer or provider owes. */
    private void written(Finance finance) {
        // The store takes the record, OWN and DEBT are synced because the amounts owed may change,
        // and every view is reloaded.
        finances.put(finance);
        DataManager.getInstance().getSyncScheduler().requestSync(ModelType.OWN, ModelType.DEBT);
        refresh();
    }

    /** Records the backend sent with another answer (an order's payments, say). */
    public void mergeFinances(final List<Finance> list) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                // Merging runs on the worker thread.
                finances.merge(list);
            }
        });
        // Views load from the backend, not the store, so refreshing at once does not wait for the
        // merge.
        refresh();
    }

    /**
     * Local orders were uploaded: the records made with them, which name the local order (its id
     * is the uploaded order's sequence), now name the uploaded order.
     */
    public void mergeOrderFinances(final List<Order> orders) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                List<Finance> relinked = new ArrayList<>();
                for (Finance finance : finances.list()) {
                    for (Order order : orders) {
                        // A zero sequence is skipped so that records with order id 0 are never
                        // linked. For example, an order with sequence 7 and id 5012 turns a record
                        // with order id 7 into one with order id 5012.
                        if (order.getSequence() != 0 && finance.getOrderId() == order.getSequence()) {
                            relinked.add(finance.toBuilder().setOrderId(order.getOrderId()).build());
                        }
                    }
                }
                // Only the relinked copies are merged; an empty list still goes to merge.
                finances.merge(relinked);
            }
        });
    }

    private static FinanceServiceGrpc.FinanceServiceStub stub() {
        // A fresh stub per call, because withDeadlineAfter counts its 15 seconds from when it is
        // called.
        return FinanceServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }
}
