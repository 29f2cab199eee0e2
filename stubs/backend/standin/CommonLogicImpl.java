/* Stand-in for the app's backend, which can't be had: commonlogic.AdvertiseService,
 * commonlogic.TemplateService and commonlogic.CommonLogicService. */
package standin;

import io.grpc.stub.StreamObserver;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.List;

import kp.account.Account;
import kp.common.CheckAdvertiseReq;
import kp.common.CheckAdvertiseRes;
import kp.common.CheckUpdateReq;
import kp.common.CheckUpdateRes;
import kp.common.Issue;
import kp.common.SetIssueReq;
import kp.common.SetIssueRes;
import kp.common.SyncIssueRes;
import kp.common.SyncTemplateRes;
import kp.common.Template;
import kp.commonlogic.AdvertiseServiceGrpc;
import kp.commonlogic.CommonLogicServiceGrpc;
import kp.commonlogic.TemplateServiceGrpc;
import kp.commonlogic.WipeDataReq;
import kp.commonlogic.WipeDataRes;
import kp.util.SMS_SERVICETYPE;
import kp.util.SyncRequest;

import static standin.BackendServer.error;

final class CommonLogicImpl {

    private CommonLogicImpl() {
    }

    /** The adverts in the state (none in the seed); asked before log-in, so no session. */
    static final class Adverts extends AdvertiseServiceGrpc.AdvertiseServiceImplBase {
        private final BackendState state;

        Adverts(BackendState state) {
            this.state = state;
        }

        @Override
        public void checkAdvertise(CheckAdvertiseReq request, StreamObserver<CheckAdvertiseRes> observer) {
            BackendServer.answer(state, observer,
                    () -> CheckAdvertiseRes.newBuilder().addAllAdvertise(state.advertises).build());
        }
    }

    /** The print templates of the session's corporation, synced like the corporation's records. */
    static final class Templates extends TemplateServiceGrpc.TemplateServiceImplBase {
        private final BackendState state;

        Templates(BackendState state) {
            this.state = state;
        }

        @Override
        public void syncTemplate(SyncRequest request, StreamObserver<SyncTemplateRes> observer) {
            BackendServer.answer(state, observer, () -> {
                BackendState.Page<Template> page = state.page(CorporationLogicImpl.corp(state).templates,
                        Template::getModifyTime, request.getMinMtime());
                return SyncTemplateRes.newBuilder().addAllTemplate(page.items).setHasNext(page.hasNext ? 1 : 0).build();
            });
        }
    }

    /**
     * Updates of the app (the state's release, the oldest version taken), the staff's issues,
     * erasing the corporation's records.
     */
    static final class Common extends CommonLogicServiceGrpc.CommonLogicServiceImplBase {
        private final BackendState state;

        Common(BackendState state) {
            this.state = state;
        }

        /**
         * No update unless the state holds a release newer than the version asked about; a version
         * older than the state's oldest taken is refused (VERSION_REFUSED). Versions compare by
         * their dot-separated numbers. Asked before log-in too, so no session.
         */
        @Override
        public void checkUpdate(CheckUpdateReq request, StreamObserver<CheckUpdateRes> observer) {
            BackendServer.answer(state, observer, () -> {
                if (state.refuses(request.getVersion())) {
                    throw error(BackendState.VERSION_REFUSED);
                }
                CheckUpdateRes.Builder res = CheckUpdateRes.newBuilder();
                if (!state.releaseVersion.isEmpty() && compare(state.releaseVersion, request.getVersion()) > 0) {
                    res.setHasUpdate(true).setAppRelease(CheckUpdateRes.AppRelease.newBuilder()
                            .setVersion(state.releaseVersion).setUrl(state.releaseUrl));
                }
                return res.build();
            });
        }

        /** A new issue (issue_id 0) gets an id; a known one takes the comments and status sent. */
        @Override
        public void setIssue(SetIssueReq request, StreamObserver<SetIssueRes> observer) {
            BackendServer.answer(state, observer, () -> {
                BackendState.Corp corp = CorporationLogicImpl.corp(state);
                Issue.Builder b = request.getIssue().toBuilder();
                if (b.getIssueId() != 0) {
                    b.setCreateTime(ProductLogicImpl.stored(corp.issues, Issue::getIssueId, b.getIssueId()).getCreateTime());
                }
                for (Issue.Comment.Builder comment : b.getCommentsBuilder().getCommentBuilderList()) {
                    if (comment.getCreateTime() == 0) {
                        comment.setCreateTime(state.clock());
                    }
                }
                return SetIssueRes.newBuilder().setIssue(state.save(corp.issues, "issue_id", b.build())).build();
            });
        }

        @Override
        public void syncIssue(SyncRequest request, StreamObserver<SyncIssueRes> observer) {
            BackendServer.answer(state, observer, () -> {
                BackendState.Page<Issue> page = state.sync(CorporationLogicImpl.corp(state).issues, request);
                return SyncIssueRes.newBuilder().addAllIssue(page.items).setHasNext(page.hasNext ? 1 : 0).build();
            });
        }

        /**
         * With the WIPE_DATA code sent to the session's account (its phone or e-mail), marks
         * deleted (status bit 2) the corporation's orders, stock orders, requisitions and finance
         * records; reset_type 1 also its products, tags, customers and providers. Stock, what is
         * owed and statistics follow at their next sync.
         */
        @Override
        public void wipeData(WipeDataReq request, StreamObserver<WipeDataRes> observer) {
            BackendServer.answer(state, observer, () -> {
                BackendState.Session session = state.staffSession(BackendServer.TOKEN.get());
                Account account = state.account(session.accountId).account;
                if (!request.getAccount().equals(account.getPhone())
                        && !request.getAccount().equalsIgnoreCase(account.getEmail())) {
                    throw error(BackendState.BAD_ACCOUNT);
                }
                String key = request.getAccount() + "/" + SMS_SERVICETYPE.WIPE_DATA;
                BackendState.Code code = state.codes.get(key);
                if (code == null || !code.value.equals(request.getCode())) {
                    throw error(BackendState.WRONG_CODE);
                }
                state.codes.remove(key);
                if (state.clock() - code.time > BackendState.CODE_LIFE_MS) {
                    throw error(BackendState.CODE_EXPIRED);
                }
                BackendState.Corp corp = state.corp(session.corporationId);
                markDeleted(corp.orders, "order_id");
                markDeleted(corp.stockOrders, "stock_order_id");
                markDeleted(corp.requisitions, "requisition_id");
                markDeleted(corp.finances, "finance_id");
                if (request.getResetType() == 1) {
                    markDeleted(corp.products, "product_id");
                    markDeleted(corp.tags, "tag_id");
                    markDeleted(corp.customers, "customer_id");
                    markDeleted(corp.providers, "provider_id");
                    corp.openingStocks.clear();
                }
                return WipeDataRes.getDefaultInstance();
            });
        }

        /** Stores each record with status bit 2 (and deleted, when the record has it) set. */
        private <T extends Message> void markDeleted(List<T> list, String idField) {
            for (T r : new ArrayList<>(list)) {
                Message.Builder b = r.toBuilder();
                b.setField(r.getDescriptorForType().findFieldByName("status"),
                        BackendState.longField(r, "status") | BackendState.DELETED);
                if (BackendState.has(r, "deleted")) {
                    b.setField(r.getDescriptorForType().findFieldByName("deleted"), true);
                }
                @SuppressWarnings("unchecked")
                T deleted = (T) b.build();
                state.save(list, idField, deleted);
            }
        }

        /** Compares dot-separated versions number by number (a part without digits counts 0). */
        static int compare(String a, String b) {
            String[] x = a.split("\\.");
            String[] y = b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                long p = i < x.length ? number(x[i]) : 0;
                long q = i < y.length ? number(y[i]) : 0;
                if (p != q) {
                    return Long.compare(p, q);
                }
            }
            return 0;
        }

        private static long number(String part) {
            String digits = part.replaceAll("^\\D*(\\d*).*$", "$1");
            return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(digits.length(), 18)));
        }
    }
}
