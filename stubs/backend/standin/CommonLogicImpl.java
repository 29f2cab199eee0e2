/* Stand-in for the app's backend, which can't be had: commonlogic.AdvertiseService and
 * commonlogic.TemplateService. */
package standin;

import io.grpc.stub.StreamObserver;

import kp.common.CheckAdvertiseReq;
import kp.common.CheckAdvertiseRes;
import kp.common.SyncTemplateRes;
import kp.common.Template;
import kp.commonlogic.AdvertiseServiceGrpc;
import kp.commonlogic.TemplateServiceGrpc;
import kp.util.SyncRequest;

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
}
