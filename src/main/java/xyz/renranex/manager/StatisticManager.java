/*
 * Keeps an in-memory cache of Statistic records, fills it from the local proto database in pages
 * of 1000 and then from a server sync stream, and pushes each change out to the view requests that
 * screens register. Loading and merging run as tasks posted to one background handler thread, and
 * the shared collections are guarded by synchronizing on the manager. Each merge compares modify
 * times, persists records newer than the store cutoff, can advance the sync index's max modify
 * time, and posts a ManagerUpdateEvent that this manager subscribes to in order to refresh its
 * view options. The server request starts from the max modify time held in the sync index, which
 * the database load sets when it finishes. reloadStatisticPage pages the newest view option, first
 * from the cached list and then from remote pages, and results reach each option's callback on the
 * UI thread.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.LongSparseArray;

import com.google.protobuf.Descriptors;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import kp.statistic.StatisticServiceGrpc;
import kp.statistic.StatisticServiceGrpc.StatisticServiceStub;
import kp.statistic.Statistic;
import kp.statistic.SyncStatisticRes;
import kp.statistic.ViewStatisticRes;
import kp.util.ModelType;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.SyncIndex;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.DataManager.ApiRequest;
import xyz.renranex.manager.DataManager.ApiRequest.LoadReason;
import xyz.renranex.manager.DataManager.ApiRequest.SortOrder;
import xyz.renranex.manager.sync.ModelSyncCache;

public class StatisticManager {

  /**
   * Holds the sync index (min create time, max modify time), the begin/end/failed load phases, the
   * retry delay and the ready/loading flags that the loaders and the pager read.
   */
  private ModelSyncCache syncStore;
  /**
   * Records inside the cache window, in the order they were added; its size is the offset of the
   * next database page.
   */
  private ArrayList<Statistic> statisticList;
  /**
   * Id lookup over the same objects held in statisticList, so indexOf on a looked-up record finds
   * its position in the list.
   */
  private LongSparseArray<Statistic> statisticById;
  /**
   * Snapshot that reloadStatisticPage hands out as a local page; it is replaced only by
   * applyPendingList.
   */
  private List<Statistic> cachedList;
  /**
   * Totals-filled copy built after each load or merge; null when nothing is waiting to be
   * promoted.
   */
  private List<Statistic> pendingList;
  /**
   * View requests registered by screens. Merges update every entry, while paging only uses the top
   * entry.
   */
  private Stack<ApiRequest<Statistic>> viewOptions;

  private HandlerThread workerThread;
  /**
   * Runs posted tasks one at a time on workerThread, so loads, merges and page requests never
   * overlap each other.
   */
  private Handler handler;


  /**
   * Starts the worker thread before anything can post to the handler, and registers for
   * ManagerUpdateEvent. applyPendingList has no effect here because initFields has just set
   * pendingList to null.
   */
  public StatisticManager() {
    initFields();
    viewOptions = new Stack<>();
    workerThread = new HandlerThread(getClass().getSimpleName());
    workerThread.start();
    handler = new Handler(workerThread.getLooper());

    EventBus.getDefault().register(this);
    applyPendingList();
  }

  /**
   * Resets the cache and the sync state to empty. It leaves the view options, the thread and the
   * event registration untouched.
   */
  public void initFields() {
    syncStore = new ModelSyncCache(ModelType.STATISTIC);
    statisticList = new ArrayList<>();
    statisticById = new LongSparseArray<>();
    cachedList = new ArrayList<>();
    pendingList = null;
  }

  /**
   * Promotes the latest rebuilt list under the lock. When nothing is pending, the current
   * cachedList is kept, so repeated calls are harmless.
   */
  public void applyPendingList() {
    synchronized(this) {
      if(pendingList != null) {
        cachedList = pendingList;
        pendingList = null;
      }
    }
  }

  /**
   * HandlerThread.quit drops any tasks still queued, including scheduled retries. Unregistering
   * stops further update events from reaching this manager.
   */
  public void release() {
    workerThread.quit();
    EventBus.getDefault().unregister(this);
  }

  public ModelSyncCache getSyncStore() {
    return syncStore;
  }

  /**
   * A merge with no records saves nothing and leaves the sync index alone. It still rebuilds the
   * pending list and posts an update event, so every view option is recomputed and notified.
   */
  public void mergeEmptyList() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        ArrayList<Statistic> list = new ArrayList<Statistic>();
        mergeUpdatedList(list);
      }
    });
  }

  /**
   * Each call marks a database load and posts the load of one page. A full page, or an exception,
   * posts another call, so the load continues (or retries the same offset) until a short page
   * arrives. Only then is the sync index reconciled and the load ended.
   */
  public void reloadStatisticFromDb() {
    synchronized (this) {
      syncStore.beginDbLoad();

      handler.post(new Runnable() {
        @Override
        public void run() {
          Log.i("StatisticManager", "reloadStatisticFromDB begin");

          boolean hasNext = false;
          try {
            Descriptors.Descriptor descriptor = Statistic.getDescriptor();
            DataManager.getInstance().getMessageFormatter();
            DataManager.getInstance().getMessageFormatter();
            // Reads rows created on or after the cache cutoff day. The offset skips the rows
            // already in statisticList.
            QueryBuilder qb = new QueryBuilder()
                    .greaterOrEqual("create_time",
                            MessageFormatter.toDayStamp(MessageFormatter.getCacheMinCreateTime()))
                    .offset(statisticList.size())
                    .limit(1000);
            List<Statistic> list = ProtoDb.query(descriptor, qb);

            // Rows are appended without an id check, in the order the query returns them.
            for(Statistic statistic: list) {
              statisticList.add(statistic);
              statisticById.put(statistic.getStatisticId(), statistic);
            }
            rebuildPendingList();

            // ManagerUpdateEvent is the type that onManagerWillUpdateStatistic subscribes to, and
            // it merges into every view option.
            DataManager.getInstance().postEvent(new ManagerUpdateEvent(list));

            // Exactly 1000 rows means more may follow. For example, 2500 rows load as pages of
            // 1000, 1000 and 500. 2000 rows need a third, empty page to stop.
            hasNext = list.size() == 1000;
          } catch(Exception e) {
            DataManager.getInstance().handleException(e);
            hasNext = true;
          }

          if(hasNext) {
            // The next page goes through a new task, so other queued work can run between pages.
            handler.post(new Runnable() {
              @Override
              public void run() {
                reloadStatisticFromDb();
              }
            });
            Log.i("StatisticManager", "reloadStatisticFromDB next");
          } else {
            DataManager.getInstance().getMessageFormatter();
            DataManager.getInstance().getMessageFormatter();
            // The store cutoff as a day stamp. A stored index whose min create time is older than
            // this is raised to it.
            long minCtime =
                    MessageFormatter.toDayStamp(MessageFormatter.getStoreMinCreateTime());
            SyncIndex index = null;
            try {
              // The stored index is keyed by the model type value of the in-memory index.
              index = (SyncIndex) ProtoDb.findByKey(
                      SyncIndex.getDescriptor(),
                      syncStore.getSyncIndex().getModelTypeValue());
              if(index != null) {
                // The in-memory index takes the stored max modify time, so a server sync resumes
                // from the last persisted point.
                syncStore.setSyncIndex(syncStore.getSyncIndex().toBuilder()
                        .setMaxMtime(index.getMaxMtime())
                        .build());
                // When the cutoff has moved later (for example a stored min of 100 against a
                // cutoff of 120), a copy carrying the new min and the stored max is saved.
                if(index.getMinCtime() < minCtime) {
                  index = syncStore.getSyncIndex().toBuilder()
                          .setMinCtime(minCtime)
                          .setMaxMtime(index.getMaxMtime())
                          .build();
                  try {
                    ProtoDb.save(index);
                  } catch(Exception e) {
                    DataManager.getInstance().handleException(e);
                  }
                }
              } else {
                // With no stored index yet, the in-memory one is saved with the current cutoff as
                // its min create time.
                index = syncStore.getSyncIndex().toBuilder()
                        .setMinCtime(minCtime)
                        .build();
                try {
                  ProtoDb.save(index);
                } catch(Exception e) {
                  DataManager.getInstance().handleException(e);
                }
              }
            } catch (Exception e) {
              DataManager.getInstance().handleException(e);
            }
            // index is null here only when findByKey threw. In that case the in-memory max modify
            // time keeps its earlier value.
            if(index != null) {
              syncStore.setSyncIndex(syncStore.getSyncIndex().toBuilder()
                      .setMaxMtime(index.getMaxMtime())
                      .build());
            }
            // The load ends even when reconciliation failed, so the sync store never stays in the
            // database-load phase.
            syncStore.endDbLoad();

            Log.i("StatisticManager", "reloadStatisticFromDB end %d",
                    syncStore.getSyncIndex().getMaxMtime());
          }
        }
      });
    }
  }

  /**
   * Marks a server load and posts a task that asks the sync channel for records created on or
   * after the store cutoff and modified since the index's max modify time. There is a 10-second
   * deadline per call.
   */
  public void reloadStatisticFromServer() {
    synchronized (this) {
      syncStore.beginServerLoad();

      handler.post(new Runnable() {
        @Override
        public void run() {
          SyncRequest.Builder builder = SyncRequest.newBuilder()
                  .setHeader(EnvironmentManager.getInstance().newRequestHeader());
          DataManager.getInstance().getMessageFormatter();
          DataManager.getInstance().getMessageFormatter();
          final SyncRequest request = builder
                  .setMinCtime(
                          MessageFormatter.toDayStamp(MessageFormatter.getStoreMinCreateTime()))
                  .setMinMtime(syncStore.getSyncIndex().getMaxMtime())
                  .build();

          Log.i("StatisticManager", "reloadStatisticFromServer request begin %x %d",
                  request.getHeader().getRequestId(),
                  request.getMinMtime());

          StatisticServiceStub statisticStub =
                  StatisticServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                          .withDeadlineAfter(10, TimeUnit.SECONDS);

          // The stream callbacks arrive on the gRPC thread. Each one re-posts its work to the
          // handler, so merges stay on the worker thread.
          statisticStub.syncStatistic(request, new StreamObserver<SyncStatisticRes>() {
            @Override
            public void onNext(final SyncStatisticRes value) {
              onStatisticResponse(value);
            }
            private void onStatisticResponse(final SyncStatisticRes value) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i("StatisticManager",
                          "reloadStatisticFromServer response begin %x %d",
                          request.getHeader().getRequestId(),
                          value.getStatisticCount());
                  // A response asks for another round when the server reports more, or when the
                  // merge fails (errorNext). The next request uses the max modify time that the
                  // merge just saved as its min.
                  boolean hasNext = value.getHasNext() != 0;
                  boolean errorNext = false;
                  if(value.getStatisticCount() > 0) {
                    if(!mergeStatisticFromUpdatedList(value.getStatisticList(), true, true)) {
                      hasNext = true;
                      errorNext = true;
                    }
                  }
                  if(hasNext) {
                    handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        reloadStatisticFromServer();
                      }
                    }, syncStore.getRetryDelaySeconds() * 1000L);
                    if(errorNext) {
                      // A failure is recorded only when the merge failed. A plain "more to come"
                      // just schedules the next round.
                      syncStore.onServerLoadFailed();
                    }
                  } else {
                    // The load ends only when the server reports no more and the merge succeeded.
                    syncStore.endServerLoad();
                  }

                  Log.i("StatisticManager",
                          "reloadStatisticFromServer response end %x %d",
                          request.getHeader().getRequestId(),
                          syncStore.getSyncIndex().getMaxMtime());
                }
              });
            }

            // Every error status, including a missed deadline, schedules another full sync after
            // the retry delay. The delay is read before the failure is recorded.
            @Override
            public void onError(final Throwable t) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  Status status = Status.fromThrowable(t);
                  Log.i("StatisticManager",
                          "reloadStatisticFromServer response error %x %s",
                          request.getHeader().getRequestId(),
                          status.toString());
                  DataManager.getInstance().handleStatus(status);

                  handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reloadStatisticFromServer();
                    }
                  }, syncStore.getRetryDelaySeconds() * 1000L);
                  syncStore.onServerLoadFailed();
                }
              });
            }

            // Completion needs no handling, because the hasNext flag in each response decides
            // whether to continue.
            @Override
            public void onCompleted() { }
          });
        }
      });
    }
  }

  /**
   * Merges without touching the sync index, so database reloads and empty merges never move the
   * sync point.
   */
  private boolean mergeUpdatedList(List<Statistic> list) {
    return mergeStatisticFromUpdatedList(list, false, true);
  }

  /**
   * Merges records into the cache and the database under the lock, and returns false on any
   * failure so the server path can retry. Only the server path passes updateSyncStore=true.
   */
  private boolean mergeStatisticFromUpdatedList(
          List<Statistic> list,
          boolean updateSyncStore,
          boolean postEvent
  ) {
    synchronized (this) {
      try {
        Log.i("StatisticManager",
                "mergeStatisticFromUpdatedList begin %d %d %s %s",
                syncStore.getSyncIndex().getMaxMtime(),
                list.size(),
                updateSyncStore,
                postEvent);

        // Starts from the stored sync point and is only ever raised.
        long maxMtime = syncStore.getSyncIndex().getMaxMtime();
        DataManager.getInstance().getMessageFormatter();
        DataManager.getInstance().getMessageFormatter();
        // There are two cutoffs: minCtime decides what is persisted, and localMinCtime decides
        // what stays in memory.
        long minCtime =
                MessageFormatter.toDayStamp(MessageFormatter.getStoreMinCreateTime());
        DataManager.getInstance().getMessageFormatter();
        DataManager.getInstance().getMessageFormatter();
        long localMinCtime =
                MessageFormatter.toDayStamp(MessageFormatter.getCacheMinCreateTime());

        ArrayList<Statistic> updatedStatistics = new ArrayList<>();
        ArrayList<Statistic> deletedStatisticst = new ArrayList<>();
        for(Statistic statistic: list) {
          Statistic oldStatistic = statisticById.get(
                  statistic.getStatisticId());
          Log.i("StatisticManager",
                  "mergeStatisticFromUpdatedList trace %d %d %d/%d",
                  statistic.getStatisticId(),
                  statistic.getCreateTime(),
                  oldStatistic != null ? oldStatistic.getModifyTime() : 0L,
                  statistic.getModifyTime());
          // A cached copy with a strictly newer modify time wins. An equal modify time is
          // replaced. Skipped records do not raise maxMtime.
          if(oldStatistic != null) {
            if(oldStatistic.getModifyTime() > statistic.getModifyTime()) {
              continue;
            }
          }
          if(maxMtime < statistic.getModifyTime()) {
            maxMtime = statistic.getModifyTime();
          }
          // An existing record is replaced in place, which keeps its list position. It is replaced
          // only if its create time is still inside the cache window; otherwise the old copy
          // stays.
          if(oldStatistic != null) {
            if(statistic.getCreateTime() >= localMinCtime) {
              int index = statisticList.indexOf(oldStatistic);
              statisticList.set(index, statistic);
              statisticById.put(statistic.getStatisticId(), statistic);
            }
            // Persistence uses the store cutoff independently, so a record can be saved without
            // being cached.
            if(statistic.getCreateTime() >= minCtime) {
              updatedStatistics.add(statistic);
            }
          } else {
            // New records are appended at the end of the list, not sorted in.
            if(statistic.getCreateTime() >= localMinCtime) {
              statisticList.add(statistic);
              statisticById.put(statistic.getStatisticId(), statistic);
            }
            if(statistic.getCreateTime() >= minCtime) {
              updatedStatistics.add(statistic);
            }
          }
        }

        // A failed save is reported and tried once more. A second failure falls through to the
        // outer catch and makes the merge return false.
        try {
          ProtoDb.saveAll(Statistic.getDescriptor(), updatedStatistics);
        } catch(Exception e) {
          DataManager.getInstance().handleException(e);
          ProtoDb.saveAll(Statistic.getDescriptor(), updatedStatistics);
        }
        // Deletion follows the same report-and-repeat pattern as the save.
        try {
          ProtoDb.deleteAll(Statistic.getDescriptor(),
                  deletedStatisticst);
        } catch(Exception e) {
          DataManager.getInstance().handleException(e);
          ProtoDb.deleteAll(Statistic.getDescriptor(),
                  deletedStatisticst);
        }
        // The raised max modify time is kept in memory and persisted, so a restart resumes from
        // it.
        if(updateSyncStore) {
          syncStore.setSyncIndex(syncStore.getSyncIndex().toBuilder()
                  .setMaxMtime(maxMtime)
                  .build());
          try {
            ProtoDb.save(syncStore.getSyncIndex());
          } catch(Exception e) {
            DataManager.getInstance().handleException(e);
            ProtoDb.save(syncStore.getSyncIndex());
          }
        }

        // The event carries the whole input list, including records skipped as stale. The view
        // merge drops those again with its own modify-time check.
        rebuildPendingList();
        if(postEvent) {
          DataManager.getInstance().postEvent(new ManagerUpdateEvent(list));
        }

        Log.i("StatisticManager",
                "mergeStatisticFromUpdatedList end %d",
                syncStore.getSyncIndex().getMaxMtime());

        return true;
      } catch(Exception e) {
        Log.i("StatisticManager", "mergeStatisticFromUpdatedList error");
        DataManager.getInstance().handleException(e);
        return false;
      }
    }
  }

  /**
   * Inner event class that carries the merged records to subscribers.
   */
  public class ManagerUpdateEvent {
    public List<Statistic> statistics;
    public ManagerUpdateEvent(List<Statistic> statistics) {
      this.statistics = statistics;
    }
  }

  /**
   * Merges into every view option with reason AUTO and without maskOut, so new records outside an
   * option's create-time range are ignored.
   */
  @Subscribe
  public void onManagerWillUpdateStatistic(
          ManagerUpdateEvent managerUpdateEvent) {
    mergeViewList(managerUpdateEvent.statistics, LoadReason.AUTO, null);
  }

  private boolean mergeViewList(
      List<Statistic> list, LoadReason loadReason,
      ApiRequest<Statistic> viewOption) {
    return mergeViewStatisticFromUpdatedList(
            list, loadReason, viewOption, false);
  }

  /**
   * For each option (or only viewOption when one is given), rebuilds the option's item list from
   * the incoming records. Newer local copies win, and changed records that no longer pass the
   * filter are removed. New records must fall inside [minCreateTime, maxCreateTime] unless maskOut
   * is set. Totals are then recomputed, the range is widened, and the callback is notified.
   */
  private boolean mergeViewStatisticFromUpdatedList(
      List<Statistic> list, LoadReason loadReason,
      ApiRequest<Statistic> viewOption, boolean maskOut) {
    synchronized (this) {
      try {
        if(viewOptions.size() > 0) {
          Log.i("StatisticManager",
                  "mergeViewStatisticFromUpdatedList begin %d %s %d",
                  viewOptions.size(), loadReason, list.size());

          for(ApiRequest<Statistic> option : viewOptions) {
            if(option != viewOption && viewOption != null) {
              continue;
            }
            // Works on a copy and assigns it back only at the end, so a failure part-way leaves
            // option.items as it was.
            final ArrayList<Statistic> newList =
                    new ArrayList<Statistic>(option.items);
            // A map local to this option that shadows the field. It only tracks the option's own
            // items.
            LongSparseArray<Statistic> statisticById =
                    new LongSparseArray<Statistic>();
            for(Statistic statistic: newList) {
              statisticById.put(statistic.getStatisticId(), statistic);
            }
            for(Statistic statistic: list) {
              Statistic oldStatistic =
                      statisticById.get(statistic.getStatisticId());
              if(oldStatistic != null && oldStatistic.getModifyTime() > statistic.getModifyTime()) {
                continue;
              }
              if(oldStatistic != null) {
                if(matchesOptions(statistic, option.request.getOptionList())) {
                  int index = newList.indexOf(oldStatistic);
                  newList.set(index, statistic);
                  statisticById.put(statistic.getStatisticId(), statistic);
                } else {
                  newList.remove(oldStatistic);
                  statisticById.remove(oldStatistic.getStatisticId());
                }
              } else {
                // The bounds are inclusive. With maskOut, as used for remote pages, records
                // outside the range are kept so the page can widen the range.
                if(!(option.minCreateTime <= statistic.getCreateTime() && statistic.getCreateTime() <= option.maxCreateTime) && !maskOut) {
                  continue;
                }
                if(matchesOptions(statistic, option.request.getOptionList())) {
                  newList.add(statistic);
                  statisticById.put(statistic.getStatisticId(), statistic);
                }
              }
            }
            option.items = computeTotalSums(newList);
            option.loadReason = loadReason;
            if(option.items.size() > 0) {
              // The range is widened from the first and last item; for example, a range of [100,
              // 200] whose items run from 250 down to 150 becomes [100, 250].
              option.maxCreateTime = Math.max(option.maxCreateTime, option.items.get(0).getCreateTime());
              option.minCreateTime = Math.min(option.minCreateTime, option.items.get(option.items.size() - 1).getCreateTime());
            }
            // For a masked page, the incoming list's first and last create times also widen the
            // range, so the next page continues beyond them.
            if(maskOut && list.size() > 0) {
              option.maxCreateTime = Math.max(option.maxCreateTime, list.get(0).getCreateTime());
              option.minCreateTime = Math.min(option.minCreateTime, list.get(list.size() - 1).getCreateTime());
            }
            Log.i("StatisticManager",
                    "mergeViewStatisticFromUpdatedList list %d",
                    option.items.size());

            // The listener runs outside the lock, on the main thread. The flag is true only
            // when the sync store is not loading.
            DataManager.getInstance().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                option.notifyChanged(!syncStore.isLoading());
              }
            });
          }

          Log.i("StatisticManager", "mergeViewStatisticFromUpdatedList end");
        }

          // Returns true also when no option is registered and nothing was merged.
          return true;
      } catch(Exception e) {
        Log.i("StatisticManager", "mergeViewStatisticFromUpdatedList error");
        DataManager.getInstance().handleException(e);
        return false;
      }
    }
  }

  /**
   * cachedList only sees this copy after applyPendingList promotes it.
   */
  private void rebuildPendingList() {
    pendingList = computeTotalSums(statisticList);
  }

  /**
   * Protos are immutable, so each record is rebuilt with totalSum set to the sum of its value's
   * sums. For example, sums of 1.5, 2 and 0.5 give 4.0, and no sums give 0.
   */
  private ArrayList<Statistic> computeTotalSums(ArrayList<Statistic> list) {
    final ArrayList<Statistic> newList = new ArrayList<Statistic>();
    for(Statistic statistic: list) {
      double totalSum = 0;
      for(double d: statistic.getValue().getSumList()) {
        totalSum += d;
      }
      newList.add(statistic.toBuilder().setTotalSum(totalSum).build());
    }
    return newList;
  }

  /**
   * Sorts in place, newest create time first, by swapping the comparison arguments. For example, 5
   * and 9 order as 9, then 5. Collections.sort keeps equal times in their existing order.
   */
  public void sortByCreateTimeDesc(List<Statistic> list) {
    Collections.sort(list, new Comparator<Statistic>() {
      @Override
      public int compare(Statistic o1, Statistic o2) {
        return compareByCreateTime(o1, o2);
      }
      public int compareByCreateTime(Statistic o1, Statistic o2) {
        return Integer.compare(o2.getCreateTime(), o1.getCreateTime());
      }
    });
  }

  /**
   * Attaches the listener and pushes the option, making it the one that reloadStatisticPage pages.
   */
  public ApiRequest addViewOption(
          ApiRequest<Statistic> option, FetchCallback<ApiRequest<Statistic>> listener) {
    synchronized(this) {
      option.callback = listener;
      viewOptions.push(option);
      Log.d("StatisticManager", "addStatisticViewOption %d", viewOptions.size());
      return option;
    }
  }

  /**
   * Pops the top entry whatever option is passed, so removals must come in reverse order of
   * addViewOption. An empty stack throws EmptyStackException.
   */
  public void removeViewOption(ApiRequest option) {
    synchronized(this) {
      Log.d("StatisticManager", "delStatisticViewOption %d", viewOptions.size());
      option.callback = null;
      viewOptions.pop();
    }
  }

  public void reloadDescPage() {
    reloadStatisticPage(SortOrder.DESC);
  }

  /**
   * Pages the top view option on the worker thread. It first serves the whole cachedList when
   * local data remains in that direction, otherwise it requests a remote page. When neither
   * applies, it merges an empty list so the callback still fires with reason PAGE.
   */
  public void reloadStatisticPage(final SortOrder sortOrder) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        DataManager.getInstance().getMessageFormatter();
        DataManager.getInstance().getMessageFormatter();
        final long localMinCtime =
                MessageFormatter.toDayStamp(MessageFormatter.getCacheMinCreateTime());
        // peek throws EmptyStackException when no option is registered.
        final ApiRequest option = viewOptions.peek();
        // Shared with the remote callbacks below, which append the response to it before merging.
        final ArrayList<Statistic> list = new ArrayList<Statistic>();

        Log.i("StatisticManager",
                "reloadStatisticPage %s request %d/%d list %d/%d "
                        + "local asc %s/%d desc %s/%d "
                        + "remote asc %s/%d desc %s/%d",
                sortOrder,
                option.request.getMaxCtime(),
                option.request.getMinCtime(),
                option.maxCreateTime,
                option.minCreateTime,

                option.localAscMore,
                option.localAscCount,

                option.localDescMore,
                option.localDescCount,

                option.remoteAscMore,
                option.remoteAscCount,

                option.remoteDescMore,
                option.remoteDescCount);

        if(option.localLoaded) {
          // A local descending page is served only while the option's range has not gone below the
          // cache cutoff. A local ascending page is served only once remote ascending paging has
          // caught up.
          if(sortOrder == SortOrder.DESC
                  && option.localDescMore
                  && option.minCreateTime >= localMinCtime) {
            // The local flags are cleared, so the next call in either direction goes remote.
            option.localAscMore = false;
            option.localDescMore = false;
            option.localAscCount = 0;
            option.localDescCount = 0;
            list.addAll(cachedList);
          } else if(sortOrder == SortOrder.ASC
                  && option.localAscMore
                  && !option.remoteAscMore) {
            option.localAscMore = false;
            option.localDescMore = false;
            option.localAscCount = 0;
            option.localDescCount = 0;
            list.addAll(cachedList);
          }
        }

        if(list.size() > 0) {
          mergeViewStatisticFromUpdatedList(
                  list, LoadReason.PAGE, option, false);
        } else {
          // A max modify time above 0 means at least one sync has been recorded, so remote paging
          // waits for the first sync.
          if(option.remoteEnabled
                  && syncStore.isReady()
                  && syncStore.getSyncIndex().getMaxMtime() > 0) {
            if((sortOrder == SortOrder.DESC && option.remoteDescMore)
                    || (sortOrder == SortOrder.ASC && option.remoteAscMore)) {
              final long maxCtime = option.request.getMaxCtime();
              final long minCtime = option.request.getMinCtime();
              final int offset = sortOrder == SortOrder.DESC ?
                      option.remoteDescCount : option.remoteDescCount;
              // Copies the option's own request with a fresh header. The create-time bounds and
              // the limit are carried over unchanged.
              final ViewRequest request = option.request
                      .toBuilder()
                      .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                      .setMaxCtime(maxCtime)
                      .setMinCtime(minCtime)
                      .setOffset(offset)
                      .setLimit(option.request.getLimit())
                      .build();

              // Posted again, so the request is sent after the current task finishes.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  Log.i("StatisticManager",
                          "reloadStatisticPage request begin %x %d/%d %d",
                          request.getHeader().getRequestId(),
                          request.getMaxCtime(),
                          request.getMinCtime(),
                          request.getOffset());

                  // Page requests use the general channel rather than the sync channel, also with
                  // a 10-second deadline.
                  StatisticServiceStub statisticStub =
                          StatisticServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                                  .withDeadlineAfter(10, TimeUnit.SECONDS);
                  statisticStub.viewStatistic(request,
                          new StreamObserver<ViewStatisticRes>() {
                                    @Override
                                    public void onNext(
                                            final ViewStatisticRes value) {
                                      onViewResponse(value);
                                    }
                                    private void onViewResponse(
                                            final ViewStatisticRes value) {
                                      handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                          Log.i("StatisticManager",
                                                  "reloadStatisticPage "
                                                          + "response begin "
                                                          + "%x %d",
                                                  request.getHeader()
                                                          .getRequestId(),
                                                  value.getStatisticCount());
                                          list.addAll(
                                                  value.getStatisticList());
                                          // Each direction updates its own "more" flag and count
                                          // by the page size before merging with maskOut, which
                                          // widens the option's range.
                                          if(sortOrder == SortOrder.DESC) {
                                            option.remoteDescMore = value.getHasNext() != 0;
                                            option.remoteDescCount += list.size();
                                            mergeViewStatisticFromUpdatedList(list, LoadReason.PAGE, option, true);
                                          } else {
                                            option.remoteAscMore = value.getHasNext() != 0;
                                            option.remoteAscCount += list.size();
                                            if(list.size() > 0) {
                                              boolean concat = false;
                                              for(Statistic statistic: list) {
                                                // A record newer than the cache cutoff day means the
                                                // remote pages have reached the cached days. For
                                                // example, with a cutoff of D, a record created
                                                // after D sets concat. Remote ascending paging then
                                                // stops, which lets the next ascending call fall
                                                // back to cachedList.
                                                if(statistic.getCreateTime() > localMinCtime) {
                                                  concat = true; // 本地衔接
                                                }
                                              }
                                              if(concat) {
                                                option.remoteAscMore = false;
                                                Log.i("StatisticManager",
                                                        "reloadStatisticPage response concat %x",
                                                        request.getHeader().getRequestId());
                                              }
                                              mergeViewStatisticFromUpdatedList(list, LoadReason.PAGE, option, true);
                                            } else {
                                              // An empty ascending page immediately tries again.
                                              // With hasNext at 0, that retry goes local or ends
                                              // in an empty merge.
                                              reloadStatisticPage(sortOrder);
                                            }
                                          }
                                          Log.i("StatisticManager",
                                                  "reloadStatisticPage "
                                                          + "response end %x",
                                                  request.getHeader()
                                                          .getRequestId());
                                        }
                                      });
                                    }

                                    // An error is reported without a retry. Whatever list holds is
                                    // still merged, so the view gets its PAGE notification.
                                    @Override
                                    public void onError(final Throwable t) {
                                      handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                          Status status = Status.fromThrowable(t);
                                          Log.i("StatisticManager",
                                                  "reloadStatisticPage "
                                                          + "response error %x %s",
                                                  request.getHeader()
                                                          .getRequestId(),
                                                  status.toString());
                                          DataManager.getInstance().handleStatus(status);
                                          mergeViewList(list, LoadReason.PAGE, option);
                                        }
                                      });
                                    }

                                    @Override
                                    public void onCompleted() { }
                                  });
                }
              });
            } else {
              mergeViewList(list, LoadReason.PAGE, option);
            }
          } else {
            mergeViewList(list, LoadReason.PAGE, option);
          }
        }
      }
    });
  }

  /**
   * Every option must accept the record; an empty option list accepts it. Type 0 holds
   * comma-separated log ids and matches any one of them (for example "3,7" matches log id 7). Type
   * 1 is an exact logVar match, and type 2 compares the type's number. Other types reject. A
   * non-numeric value throws, and the callers' catch turns that into a failed merge.
   */
  private boolean matchesOptions(Statistic statistic, List<ViewRequest.Option> optionList) {
    boolean accepted = false;
    for(ViewRequest.Option option: optionList) {
      if(option.getType() == 0) {
        String[] values = option.getValue().split(",");
        accepted = false;
        for(String value: values) {
          if(accepted || statistic.getLogId() == Long.parseLong(value)) {
            accepted = true;
          } else {
            accepted = false;
          }
        }
      } else if(option.getType() == 1) {
        accepted = statistic.getLogVar().equals(option.getValue());
      } else if(option.getType() == 2) {
        if(statistic.getTypeValue() == Integer.parseInt(option.getValue())) {
          accepted = true;
        } else {
          accepted = false;
        }
      } else {
        accepted = false;
      }
      if(!accepted) {
        return accepted;
      }
    }
    return true;
  }


}
