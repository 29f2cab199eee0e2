/* Stand-in for the app's backend, which can't be had: corporation.CorporationService (the guests
 * of the corporation's cloud store). */
package standin;

import io.grpc.stub.StreamObserver;

import kp.corporation.SetStoreGuestReq;
import kp.corporation.SetStoreGuestRes;
import kp.corporation.StoreGuest;
import kp.corporation.CorporationServiceGrpc;
import kp.corporation.ViewStoreGuestRes;
import kp.util.ViewRequest;

/**
 * Store guests (BackendState.Corp.storeGuests, keyed by account_id) are the accounts that visited
 * the cloud store; the state starts with the seed's (none) and tests may add some. A guest with
 * status bit 2 is deleted.
 */
final class CorporationServiceImpl extends CorporationServiceGrpc.CorporationServiceImplBase {

    private final BackendState state;

    CorporationServiceImpl(BackendState state) {
        this.state = state;
    }

    /** Changes a known guest: its status and customer record as sent. */
    @Override
    public void setStoreGuest(SetStoreGuestReq request, StreamObserver<SetStoreGuestRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            StoreGuest guest = ProductLogicImpl.stored(corp.storeGuests, StoreGuest::getAccountId,
                    request.getStoreGuest().getAccountId());
            StoreGuest saved = request.getStoreGuest().toBuilder()
                    .setCustomer(request.getStoreGuest().getCustomer().toBuilder().setCorporationId(corp.id())).build();
            corp.storeGuests.set(corp.storeGuests.indexOf(guest), saved);
            return SetStoreGuestRes.newBuilder().setStoreGuest(saved).build();
        });
    }

    /** The guests not deleted. */
    @Override
    public void viewStoreGuest(ViewRequest request, StreamObserver<ViewStoreGuestRes> observer) {
        BackendServer.answer(state, observer, () -> {
            ViewStoreGuestRes.Builder res = ViewStoreGuestRes.newBuilder();
            for (StoreGuest guest : CorporationLogicImpl.corp(state).storeGuests) {
                if ((guest.getStatus() & BackendState.DELETED) == 0) {
                    res.addStoreGuest(guest);
                }
            }
            return res.build();
        });
    }
}
