/*
 * Holds the print templates in memory and keeps them in step with a local ProtoDb table and a
 * template sync gRPC service. All loading and syncing run on one HandlerThread.
 * reloadTemplateFromDb fills the list from the database and restores the stored max modify time.
 * reloadTemplateFromServer then asks for changes from that time onward, paging and retrying
 * through delayed posts. Server changes go through mergeTemplates, which updates the list, the id
 * map and the database together and advances the max modify time. refreshPending publishes a
 * sorted copy, which swapPendingTemplates moves into activeTemplates.
 */
package xyz.renranex.manager;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LongSparseArray;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kp.common.PrintJob;
import kp.common.SyncTemplateRes;
import kp.common.Template;
import kp.commonlogic.TemplateServiceGrpc;
import kp.util.ModelType;
import kp.util.ProtoDb;
import kp.util.QueryBuilder;
import kp.util.SyncIndex;
import kp.util.SyncRequest;
import xyz.renranex.manager.sync.ModelSyncCache;

public class PrintManager {
    /**
     * Tracks the sync index, holding the max modify time, and the load phase; its retry delay
     * paces the server retries.
     */
    private ModelSyncCache syncState;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private ArrayList<Template> templates;
    /**
     * Id-keyed index over templates; mergeTemplates updates both together, so a lookup by id finds
     * the same object that sits in the list.
     */
    private LongSparseArray<Template> templatesById;
    private ArrayList<PrintJob> printJobs;
    /**
     * activeTemplates is the list readers see. pendingTemplates holds the sorted copy from
     * refreshPending until swapPendingTemplates installs it, and is null when nothing is waiting.
     */
    private List<Template> activeTemplates;
    private List<Template> pendingTemplates;
    private List<PrintJob> printJobList;
    private LongSparseArray<PrintJob> printJobsById;
    volatile boolean ready = false;

    public PrintManager() {
        initFields();
        // single worker thread for loading and syncing templates
        workerThread = new HandlerThread(getClass().getSimpleName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Nothing is pending right after initFields, so this call leaves activeTemplates as the
        // empty list.
        this.swapPendingTemplates();
    }

    /**
     * Called from the constructor before the worker thread starts, so tasks posted to the worker
     * never see these fields null.
     */
    public void initFields() {
        syncState = new ModelSyncCache(ModelType.TEMPLATE);

        templates = new ArrayList<>();
        templatesById = new LongSparseArray<>();
        activeTemplates = new ArrayList<>();
        pendingTemplates = null;

        printJobs = new ArrayList<>();
        printJobsById = new LongSparseArray<>();
        printJobList = new ArrayList<>();
    }

    /**
     * Holds the same lock as mergeTemplates, so a swap cannot interleave with a merge's refresh of
     * the pending copy.
     */
    public void swapPendingTemplates() {
        synchronized (this) {
            if (pendingTemplates != null) {
                activeTemplates = pendingTemplates;
                pendingTemplates = null;
            }
        }
    }

    public void quitWorker() {
        workerThread.quit();
    }

    public ModelSyncCache getSyncState() {
        return syncState;
    }

    /**
     * Runs a merge of zero templates on the worker thread: the list is unchanged, but the database
     * calls run on empty lists, the sorted copy is republished, and a TemplateListEvent with an
     * empty list is posted.
     */
    public void mergeEmptyTemplates() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Template> emptyList = new ArrayList<>();
                mergeTemplates(emptyList);
            }
        });
    }

    /**
     * Marks a database load in syncState, then on the worker thread reads every stored Template
     * row and appends it to the in-memory list and id map, without clearing what they already
     * hold.
     */
    public void reloadTemplateFromDb() {
        synchronized (this) {
            syncState.beginDbLoad();
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("PrintManager", "reloadTemplateFromDB begin");
                    try {
                        List<Template> templates = ProtoDb.query(Template.getDescriptor(), new QueryBuilder());
                        for (Template template : templates) {
                            PrintManager.this.templates.add(template);
                            PrintManager.this.templatesById.put(template.getTemplateId(), template);
                        }
                        refreshPending();
                        DataManager.getInstance().postEvent(new TemplateListEvent(templates));

                        // update max mtime
                        SyncIndex syncIndex = (SyncIndex) ProtoDb.findByKey(SyncIndex.getDescriptor(), syncState.getSyncIndex().getModelTypeValue());
                        // Only the stored max modify time is copied into the in-memory sync index;
                        // if no row exists, the current value stays and the next server request
                        // starts from it.
                        if (syncIndex != null) {
                            syncState.setSyncIndex(syncState.getSyncIndex().toBuilder().setMaxMtime(syncIndex.getMaxMtime()).build());
                        }
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                    }
                    // This runs after the catch, so a failed query still ends the database phase.
                    syncState.endDbLoad();
                    Log.i("PrintManager", "reloadTemplateFromDB end %d", syncState.getSyncIndex().getMaxMtime());
                }
            });
        }
    }

    /**
     * Starts one incremental sync round, sending the stored max modify time as minMtime so the
     * server can limit its reply to later changes.
     */
    public void reloadTemplateFromServer() {
        synchronized (this) {
            syncState.beginServerLoad();
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    final SyncRequest request = SyncRequest.newBuilder()
                            .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                            .setMinMtime(syncState.getSyncIndex().getMaxMtime())
                            .build();
                    Log.i("PrintManager", "reloadTemplateFromServer request begin %x %d", request.getHeader().getRequestId(), request.getMinMtime());
                    TemplateServiceGrpc.TemplateServiceStub stub = TemplateServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel());
                    // Ten-second deadline per page; a timeout arrives in onError and is retried
                    // like any other failure.
                    stub = stub.withDeadlineAfter(10, TimeUnit.SECONDS);
                    stub.syncTemplate(request, new StreamObserver<SyncTemplateRes>() {
                        @Override
                        public void onNext(final SyncTemplateRes syncTemplateRes) {
                            handleResponse(syncTemplateRes);
                        }

                        public void handleResponse(final SyncTemplateRes res) {
                            // gRPC may call the observer on its own threads; re-posting to
                            // workerHandler keeps every merge and state change on the single
                            // worker thread.
                            workerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("PrintManager", "reloadTemplateFromServer response begin %x %d", request.getHeader().getRequestId(), res.getTemplateCount());
                                    // A nonzero hasNext means more pages remain, so another
                                    // request is scheduled; the merge has saved the new max modify
                                    // time, so that request starts from it.
                                    boolean resend = (res.getHasNext() != 0);
                                    boolean fatal = false;
                                    if (res.getTemplateCount() > 0) {
                                        // A failed merge counts as fatal: a new request is
                                        // scheduled after the delay and syncState is told the
                                        // server load failed.
                                        if (!mergeTemplates(res.getTemplateList(), true, true)) {
                                            fatal = true;
                                            resend = true;
                                        }
                                    }
                                    if (resend) {
                                        workerHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reloadTemplateFromServer();
                                            }
                                        }, syncState.getRetryDelaySeconds() * 1000L);
                                        if (fatal) {
                                            syncState.onServerLoadFailed();
                                        }
                                    } else {
                                        // Reached only when the server reports no further pages
                                        // and any merge of this page succeeded.
                                        syncState.endServerLoad();
                                    }
                                    Log.i("PrintManager", "reloadTemplateFromServer response end %x %d", request.getHeader().getRequestId(), syncState.getSyncIndex().getMaxMtime());
                                }
                            });
                        }

                        @Override
                        public void onError(final Throwable t) {
                            workerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Status status = Status.fromThrowable(t);
                                    Log.i("PrintManager", "reloadTemplateFromServer response error %x %s", request.getHeader().getRequestId(), status.toString());
                                    DataManager.getInstance().handleStatus(status);
                                    // Every error, including a missed deadline, schedules another
                                    // reloadTemplateFromServer after the retry delay; this code
                                    // sets no limit on retries.
                                    workerHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadTemplateFromServer();
                                        }
                                    }, syncState.getRetryDelaySeconds() * 1000L);
                                    syncState.onServerLoadFailed();
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Form used by mergeEmptyTemplates: it posts an event but does not save the sync index.
     */
    private boolean mergeTemplates(List<Template> list) {
        return this.mergeTemplates(list, false, true);
    }

    /**
     * saveSyncIndex saves the new maxMtime into the SyncIndex, and postEvent posts a
     * TemplateListEvent. It returns false when any step throws.
     */
    private boolean mergeTemplates(List<Template> list, boolean saveSyncIndex, boolean postEvent) {
        // The instance lock makes the list, the id map and the pending copy change together with
        // respect to swapPendingTemplates.
        synchronized (this) {
            try {
                Log.i("PrintManager", "mergeTemplateFromUpdatedList begin %d %d %s %s", syncState.getSyncIndex().getMaxMtime(), list.size(), saveSyncIndex, postEvent);
                long maxMtime = syncState.getSyncIndex().getMaxMtime();
                ArrayList<Template> updateList = new ArrayList<>();
                ArrayList<Template> deleteList = new ArrayList<>();

                for (Template template : list) {
                    Template exist = templatesById.get(template.getTemplateId());
                    Log.i("PrintManager", "mergeTemplateFromUpdatedList trace %d %d %d/%d",
                            template.getTemplateId(), template.getStatus(), exist != null ? exist.getModifyTime() : 0, template.getModifyTime());
                    // An incoming template is applied when it is new or at least as recent as the
                    // held one: with a stored mtime of 100, an incoming 100 or 120 is applied,
                    // while 90 is skipped and does not move maxMtime.
                    if (exist == null || exist.getModifyTime() <= template.getModifyTime()) {
                        if (maxMtime < template.getModifyTime()) {
                            maxMtime = template.getModifyTime();
                        }
                        // A set status bit 2 marks a deletion: the held copy leaves the list and
                        // the map, and the template is passed to deleteAll even when its id was
                        // not held.
                        if ((template.getStatus() & 2) != 0) {
                            if (exist != null) {
                                templates.remove(exist);
                                templatesById.remove(exist.getTemplateId());
                            }
                            deleteList.add(template);
                        } else if (exist != null) {
                            // Replacing in place keeps the list position until refreshPending
                            // re-sorts.
                            templates.set(templates.indexOf(exist), template);
                            templatesById.put(template.getTemplateId(), template);
                            updateList.add(template);
                        } else {
                            templates.add(template);
                            templatesById.put(template.getTemplateId(), template);
                            updateList.add(template);
                        }
                    }
                }

                // store to db
                try {
                    // On failure the exception is reported and the save is tried once more; if
                    // that also throws, the outer catch returns false.
                    ProtoDb.saveAll(Template.getDescriptor(), updateList);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.saveAll(Template.getDescriptor(), updateList);
                }
                try {
                    ProtoDb.deleteAll(Template.getDescriptor(), deleteList);
                } catch (Exception e) {
                    DataManager.getInstance().handleException(e);
                    ProtoDb.deleteAll(Template.getDescriptor(), deleteList);
                }
                // maxMtime is the largest modify time among the applied templates, or the old
                // value if none were applied.
                if (saveSyncIndex) {
                    syncState.setSyncIndex(syncState.getSyncIndex().toBuilder().setMaxMtime(maxMtime).build());
                    try {
                        ProtoDb.save(syncState.getSyncIndex());
                    } catch (Exception e) {
                        DataManager.getInstance().handleException(e);
                        ProtoDb.save(syncState.getSyncIndex());
                    }
                }

                refreshPending();
                if (postEvent) {
                    // The event carries the incoming list as received, including skipped and
                    // deleted entries, not the merged result.
                    DataManager.getInstance().postEvent(new TemplateListEvent(list));
                }

                Log.i("PrintManager", "mergeTemplateFromUpdatedList end %d", syncState.getSyncIndex().getMaxMtime());
                return true;
            } catch (Exception e2) {
                Log.i("PrintManager", "mergeTemplateFromUpdatedList error");
                DataManager.getInstance().handleException(e2);
                return false;
            }
        }
    }

    private void refreshPending() {
        sortTemplates(this.templates);
        // A copy is published so that later merges, which change templates in place, leave alone
        // the list a reader got from activeTemplates.
        this.pendingTemplates = new ArrayList<>(this.templates);
    }

    private void sortTemplates(ArrayList<Template> arrayList) {
        Collections.sort(arrayList, new Comparator<Template>() {

            @Override
            public int compare(Template template, Template template2) {
                return compareCreateTime(template, template2);
            }

            public int compareCreateTime(Template template, Template template2) {
                // Ascending by creation time; Collections.sort is stable, so templates with equal
                // create times keep their current order.
                return Long.compare(template.getCreateTime(), template2.getCreateTime());
            }
        });
    }

    /**
     * Posted through DataManager after a database load or a merge; as an inner class, each
     * instance also holds a reference to its PrintManager.
     */
    public class TemplateListEvent {
        public List<Template> templates;

        public TemplateListEvent(List<Template> templates) {
            this.templates = templates;
        }
    }

    public static class NsdHelper {
        private Context context;
        private NsdManager nsdManager;


        /**
         * Looks up the system NsdManager through the given Context.
         */
        public NsdHelper(Context context) {
            this.context = context;
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }

    }
}
