/*
 * Talks to the backend's CommonLogicService for the update check, the staff's issues and data
 * wiping. Issues live in a RecordStore whose work runs on this manager's own HandlerThread. The
 * store is filled from the database at construction and synced page by page on refreshIssues.
 * Screens read a sorted snapshot that only reloadIssues renews, while getIssue reads the store
 * directly. Every write call builds a fresh stub with a 15-second deadline and answers through
 * SessionManager.Reply.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kp.account.AccountType;
import kp.common.CheckUpdateReq;
import kp.common.CheckUpdateRes;
import kp.common.Issue;
import kp.common.SetIssueReq;
import kp.common.SetIssueRes;
import kp.common.SyncIssueRes;
import kp.commonlogic.CommonLogicServiceGrpc;
import kp.commonlogic.WipeDataReq;
import kp.commonlogic.WipeDataRes;
import kp.corporation.Staff;
import kp.util.ModelType;
import kp.util.SyncRequest;
import xyz.renranex.AppConfig;

/**
 * What the app asks the backend beside the corporation's records (commonlogic
 * CommonLogicService): whether a newer version exists, the staff's feedback (issues, each with
 * its comments, synced and sent), and erasing the corporation's data.
 */
public class CommonManager {

    /**
     * Deadline in seconds, applied from the moment each stub is made.
     */
    private static final long CALL_SECONDS = 15;

    /** Issues changed. */
    public static class IssueUpdateEvent {
    }

    /** Something new came for the staff (an answer to an issue). */
    public static class NoticeEvent {
    }

    /**
     * Started in the constructor and quit in shutdown; the issue store's Handler posts to its
     * Looper.
     */
    private final HandlerThread workerThread = new HandlerThread("CommonManager");
    private final RecordStore<Issue> issues;
    /**
     * A snapshot swapped in whole by reloadIssues, so readers see either the old list or the new
     * one. It stays empty until the first reloadIssues, even if issues are already stored.
     */
    private volatile List<Issue> visibleIssues = Collections.emptyList();

    public CommonManager() {
        workerThread.start();
        // The overrides give the store the issue's id and modify time as keys, a paged fetch, and
        // the events to post on change.
        issues = new RecordStore<Issue>(ModelType.ISSUE, Issue.getDescriptor(), new Handler(workerThread.getLooper())) {
            @Override
            long id(Issue issue) {
                return issue.getIssueId();
            }

            @Override
            long modifyTime(Issue issue) {
                return issue.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Issue> receiver) {
                // Sync uses the sync channel, while the other calls in this class go through
                // getChannel().
                CommonLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                        .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS)
                        .syncIssue(request, new PageObserver<SyncIssueRes, Issue>(receiver) {
                            @Override
                            List<Issue> records(SyncIssueRes response) {
                                return response.getIssueList();
                            }

                            @Override
                            int hasNext(SyncIssueRes response) {
                                return response.getHasNext();
                            }
                        });
            }

            @Override
            void changed(List<Issue> updated) {
                DataManager.getInstance().postEvent(new IssueUpdateEvent());
                if (!updated.isEmpty()) {
                    DataManager.getInstance().postEvent(new NoticeEvent());
                }
            }
        };
        // Loading stored issues at construction lets getIssue answer before any sync.
        issues.loadFromDB();
    }

    void shutdown() {
        workerThread.quit();
    }

    // ---- issues ----

    /** Asks the backend for the issues changed since the last sync. */
    public void refreshIssues() {
        // Passing false means the reload is not forced.
        issues.reloadFromServer(false);
    }

    /** Renews the issue list (newest first) from what was merged since. */
    public void reloadIssues() {
        // Sorts a copy, so the store's own list is left in its order. For example, create times
        // 100, 300 and 200 give 300, 200, 100.
        List<Issue> list = new ArrayList<>(issues.list());
        Collections.sort(list, new Comparator<Issue>() {
            @Override
            public int compare(Issue a, Issue b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        visibleIssues = Collections.unmodifiableList(list);
    }

    public int issueCount() {
        return visibleIssues.size();
    }

    public Issue issueAtIndex(int index) {
        // The index refers to the last snapshot; one at or beyond issueCount() throws
        // IndexOutOfBoundsException.
        return visibleIssues.get(index);
    }

    public Issue getIssue(long issueId) {
        // Reads the store itself, so it also sees issues merged since the last reloadIssues.
        return issues.get(issueId);
    }

    /** A new issue holding the text as its first comment. */
    public Issue createIssue(String content) {
        // No issue id is set, so it stays at the proto default 0, which updateIssue sends as a new
        // issue.
        return Issue.newBuilder()
                .setCreateTime(System.currentTimeMillis())
                .setComments(Issue.Comments.newBuilder().addComment(createComment(content)))
                .build();
    }

    /** A comment of the current staff, made now. */
    public Issue.Comment createComment(String content) {
        Staff staff = SessionManager.getInstance().getStaff();
        // With no signed-in staff, the comment gets an empty staff name rather than failing.
        return Issue.Comment.newBuilder()
                .setStaffName(staff == null ? "" : staff.getName())
                .setCreateTime(System.currentTimeMillis())
                .setContent(content)
                .build();
    }

    /** Sends a new issue (id 0) or the issue with new comments. */
    public void updateIssue(Issue issue, FetchCallback<Issue> callback) {
        SetIssueReq request = SetIssueReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setIssue(issue)
                .build();
        stub().setIssue(request, new SessionManager.Reply<SetIssueRes, Issue>(request.getHeader(), callback) {
            @Override
            Issue result(SetIssueRes response) {
                // The issue as the backend answers it goes into the store; the visible list shows
                // it only after reloadIssues.
                issues.put(response.getIssue());
                return response.getIssue();
            }
        });
    }

    // ---- the app and the data ----

    /** Whether the backend has a newer version than this one (AppConfig's version name). */
    public void checkUpdate(FetchCallback<CheckUpdateRes> callback) {
        // String.valueOf turns a null name into the text "null" instead of throwing while the
        // request is built.
        CheckUpdateReq request = CheckUpdateReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setVersion(String.valueOf(AppConfig.getInstance().getPackageName()))
                .setChannel(String.valueOf(AppConfig.getInstance().getChannelName()))
                .build();
        stub().checkUpdate(request, new SessionManager.Reply<CheckUpdateRes, CheckUpdateRes>(request.getHeader(), callback) {
            @Override
            CheckUpdateRes result(CheckUpdateRes response) {
                return response;
            }
        });
    }

    /** Erases the corporation's records (resetType 1: all), with the code sent to account. */
    public void wipeData(String account, String code, int resetType, AccountType accountType,
            FetchCallback<WipeDataRes> callback) {
        WipeDataReq request = WipeDataReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setAccount(account)
                .setCode(code)
                .setResetType(resetType)
                .setAccountType(accountType)
                .build();
        stub().wipeData(request, new SessionManager.Reply<WipeDataRes, WipeDataRes>(request.getHeader(), callback) {
            @Override
            WipeDataRes result(WipeDataRes response) {
                // The records the app holds were just erased on the backend, so DataManager is
                // told to refresh.
                DataManager.getInstance().refresh();
                return response;
            }
        });
    }

    private static CommonLogicServiceGrpc.CommonLogicServiceStub stub() {
        // withDeadlineAfter fixes the deadline when it is called, so each call needs a fresh stub
        // to get its full 15 seconds.
        return CommonLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }
}
