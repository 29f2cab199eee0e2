/*
 * Keeps five record stores for one corporation: product stock, what customers owe, what is owed to
 * providers, and the last prices of customers and of providers. Each store is filled by a paged
 * backend sync and read back by id, with a default when nothing is stored. All five post their
 * work to one Handler on a dedicated thread, which the constructor starts and shutdown quits. Each
 * store defines how to read a record's id and modify time, which backend call fetches its pages,
 * and which DataManager events to post when records change.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kp.finance.Debt;
import kp.finance.FinanceServiceGrpc;
import kp.finance.Own;
import kp.finance.SyncDebtRes;
import kp.finance.SyncOwnRes;
import kp.order.LastPrice;
import kp.order.Stock;
import kp.order.SyncLastPriceRes;
import kp.order.SyncStockLastPriceRes;
import kp.order.SyncStockRes;
import kp.orderlogic.OrderLogicServiceGrpc;
import kp.util.ModelType;
import kp.util.SyncRequest;

/**
 * What the entered corporation holds and is owed, synced from the backend: the stock of each
 * product (orderlogic OrderLogicService.syncStock), what each customer owes (finance
 * FinanceService.syncOwn) and what is owed to each provider (syncDebt), and the last prices each
 * customer bought (syncLastPrice) and each provider sold at (syncStockLastPrice).
 *
 * <p>Both kinds of last price share ProtoDb's LastPrice table: a provider's are kept under the
 * provider's id negated.
 */
public class CustomerOwnService {

    /**
     * Each fetch builds a new stub, so this deadline counts from that fetch, not from when the
     * service was created.
     */
    private static final long CALL_SECONDS = 15;

    /** What customers owe changed. */
    public static class OwnUpdateEvent {
    }

    /** Stock changed. */
    public static class StockUpdateEvent {
    }

    /**
     * This is the single worker that all the stores share; its looper drives their work until
     * shutdown quits it.
     */
    private final HandlerThread workerThread = new HandlerThread("CustomerOwnService");
    private final RecordStore<Stock> stocks;
    private final RecordStore<Own> owns;
    private final RecordStore<Debt> debts;
    private final RecordStore<LastPrice> lastPrices;
    private final RecordStore<LastPrice> stockLastPrices;

    public CustomerOwnService() {
        // The thread must be started before getLooper, because HandlerThread returns null for a
        // thread that is not yet alive.
        workerThread.start();
        Handler worker = new Handler(workerThread.getLooper());
        // The id returned here is the key that get and put use, so getStock(productId) depends on
        // stock ids being product ids.
        stocks = new RecordStore<Stock>(ModelType.STOCK, Stock.getDescriptor(), worker) {
            @Override
            long id(Stock stock) {
                return stock.getId();
            }

            @Override
            long modifyTime(Stock stock) {
                return stock.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Stock> receiver) {
                // The PageObserver gets each page's records and its hasNext flag from the response
                // and hands them to the receiver.
                orderStub().syncStock(request, new PageObserver<SyncStockRes, Stock>(receiver) {
                    @Override
                    List<Stock> records(SyncStockRes response) {
                        return response.getStockList();
                    }

                    @Override
                    int hasNext(SyncStockRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Stock> updated) {
                // The event carries no data, so subscribers must read the new values back through
                // getStock.
                DataManager.getInstance().postEvent(new StockUpdateEvent());
            }
        };
        owns = new RecordStore<Own>(ModelType.OWN, Own.getDescriptor(), worker) {
            @Override
            long id(Own own) {
                return own.getId();
            }

            @Override
            long modifyTime(Own own) {
                return own.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Own> receiver) {
                financeStub().syncOwn(request, new PageObserver<SyncOwnRes, Own>(receiver) {
                    @Override
                    List<Own> records(SyncOwnRes response) {
                        return response.getOwnList();
                    }

                    @Override
                    int hasNext(SyncOwnRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Own> updated) {
                // A change in what customers owe notifies two kinds of subscriber: those that only
                // need owns and those that need finance in general.
                DataManager.getInstance().postEvent(new OwnUpdateEvent());
                DataManager.getInstance().postEvent(new CustomerManager.FinanceUpdatedEvent());
            }
        };
        debts = new RecordStore<Debt>(ModelType.DEBT, Debt.getDescriptor(), worker) {
            @Override
            long id(Debt debt) {
                return debt.getId();
            }

            @Override
            long modifyTime(Debt debt) {
                return debt.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Debt> receiver) {
                financeStub().syncDebt(request, new PageObserver<SyncDebtRes, Debt>(receiver) {
                    @Override
                    List<Debt> records(SyncDebtRes response) {
                        return response.getDebtList();
                    }

                    @Override
                    int hasNext(SyncDebtRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Debt> updated) {
                DataManager.getInstance().postEvent(new CustomerManager.FinanceUpdatedEvent());
            }
        };
        // Only owns is overridden here; the id, modify time and change event come from
        // LastPriceStore.
        lastPrices = new LastPriceStore(ModelType.LASTPRICE, worker) {
            @Override
            boolean owns(LastPrice price) {
                // Both last-price stores share one table, and this filter keeps only customer
                // rows, which have positive ids; provider rows stored negated fall outside it.
                return price.getId() > 0;
            }

            @Override
            void fetch(SyncRequest request, Receiver<LastPrice> receiver) {
                orderStub().syncLastPrice(request, new PageObserver<SyncLastPriceRes, LastPrice>(receiver) {
                    @Override
                    List<LastPrice> records(SyncLastPriceRes response) {
                        return response.getLastPriceList();
                    }

                    @Override
                    int hasNext(SyncLastPriceRes response) {
                        return response.getHasNext();
                    }
                });
            }
        };
        stockLastPrices = new LastPriceStore(ModelType.STOCKLASTPRICE, worker) {
            @Override
            boolean owns(LastPrice price) {
                // Accepts only the negated provider rows, so a customer's price with the same
                // absolute id never appears here.
                return price.getId() < 0;
            }

            @Override
            void fetch(SyncRequest request, Receiver<LastPrice> receiver) {
                orderStub().syncStockLastPrice(request, new PageObserver<SyncStockLastPriceRes, LastPrice>(receiver) {
                    @Override
                    List<LastPrice> records(SyncStockLastPriceRes response) {
                        // The ids are negated before anything is stored, so provider 7 is kept as
                        // -7 and cannot overwrite customer 7 in the shared table.
                        List<LastPrice> negated = new ArrayList<>();
                        for (LastPrice price : response.getLastPriceList()) {
                            negated.add(price.toBuilder().setId(-price.getId()).build());
                        }
                        return negated;
                    }

                    @Override
                    int hasNext(SyncStockLastPriceRes response) {
                        return response.getHasNext();
                    }
                });
            }
        };
    }

    /**
     * Last prices of customers (positive ids) and of providers (negated ids) share one table; each
     * store keeps its own sign.
     */
    private abstract static class LastPriceStore extends RecordStore<LastPrice> {

        LastPriceStore(ModelType type, Handler worker) {
            super(type, LastPrice.getDescriptor(), worker);
        }

        @Override
        long id(LastPrice price) {
            return price.getId();
        }

        @Override
        long modifyTime(LastPrice price) {
            return price.getModifyTime();
        }

        @Override
        void changed(List<LastPrice> updated) {
            // Both last-price stores post the same finance event, so a subscriber cannot tell
            // which kind of price changed.
            DataManager.getInstance().postEvent(new CustomerManager.FinanceUpdatedEvent());
        }
    }

    /**
     * This method is the database-only counterpart of refresh; it asks the server for nothing.
     */
    void reloadFromDB() {
        stocks.loadFromDB();
        owns.loadFromDB();
        debts.loadFromDB();
        lastPrices.loadFromDB();
        stockLastPrices.loadFromDB();
    }

    void reloadFromServer(ModelType type, boolean force) {
        for (RecordStore<?> store : stores()) {
            // The five stores have distinct model types, so at most one store matches, and a type
            // that none of them holds does nothing.
            if (store.cache.getSyncIndex().getModelType() == type) {
                store.reloadFromServer(force);
            }
        }
    }

    void shutdown() {
        // HandlerThread.quit discards any work still queued for the stores, and this service
        // cannot be restarted afterwards.
        workerThread.quit();
    }

    boolean isComplete() {
        for (RecordStore<?> store : stores()) {
            // A single store that is not complete makes the whole service incomplete, and
            // DataManager.isReady depends on this result.
            if (!store.cache.isComplete()) {
                return false;
            }
        }
        return true;
    }

    private List<RecordStore<?>> stores() {
        List<RecordStore<?>> list = new ArrayList<>();
        // A new list is built on each call. A store left out of this list is skipped by
        // reloadFromServer, isComplete and refresh, but reloadFromDB must still list it by hand.
        Collections.addAll(list, stocks, owns, debts, lastPrices, stockLastPrices);
        return list;
    }

    /** Asks the backend for what changed since the last sync. */
    public void refresh() {
        for (RecordStore<?> store : stores()) {
            // Force is false here, unlike a forced reload through reloadFromServer(type, true).
            store.reloadFromServer(false);
        }
    }

    /** The product's stock, or an empty one. */
    public Stock getStock(long productId) {
        Stock stock = stocks.get(productId);
        // A default instance is returned instead of null, so callers can read fields without a
        // check.
        return stock != null ? stock : Stock.getDefaultInstance();
    }

    /** What the customer owes, or nothing. */
    public Own getOwn(long customerId) {
        Own own = owns.get(customerId);
        return own != null ? own : Own.getDefaultInstance();
    }

    /** What is owed to the provider, or nothing. */
    public Debt getDebt(long providerId) {
        Debt debt = debts.get(providerId);
        return debt != null ? debt : Debt.getDefaultInstance();
    }

    /** The customer's last prices, or none. */
    public LastPrice getLastPrice(long customerId) {
        LastPrice price = lastPrices.get(customerId);
        return price != null ? price : LastPrice.getDefaultInstance();
    }

    /** The provider's last prices, or null when nothing was bought from it. */
    public LastPrice getStockLastPrice(long providerId) {
        // The lookup uses the negated key, and the record is returned with the caller's positive
        // id. For example, provider 7 is looked up as -7 and comes back with id 7.
        LastPrice price = stockLastPrices.get(-providerId);
        // This getter alone returns null when nothing is found, so callers must check for it.
        return price != null ? price.toBuilder().setId(providerId).build() : null;
    }

    /** What a customer owes, as an answer of the backend gave it (an order's, say). */
    public void updateOwn(Own own) {
        // The record is stored under own.getId(), the same key that getOwn reads.
        owns.put(own);
    }

    private static OrderLogicServiceGrpc.OrderLogicServiceStub orderStub() {
        // Both stubs use the sync channel, a connection kept apart from the one that views and
        // requests use.
        return OrderLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }

    private static FinanceServiceGrpc.FinanceServiceStub financeStub() {
        return FinanceServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }
}
