/* Stand-in for the app's backend, which can't be had: corporationlogic.CorporationLogicService
 * and portlogic.PortLogicService, built on the method descriptors of the app's own Grpc classes. */
package standin;

import io.grpc.ServerServiceDefinition;
import io.grpc.Status;

import kp.corporation.AddCustomerRes;
import kp.corporation.AddProviderRes;
import kp.corporation.Authority;
import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.GetCorporationRes;
import kp.corporation.Provider;
import kp.corporation.SetCorporationRes;
import kp.corporation.SetCustomerRes;
import kp.corporation.SetProviderRes;
import kp.corporation.Staff;
import kp.corporation.SyncAuthorityRes;
import kp.corporation.SyncCustomerRes;
import kp.corporation.SyncDepartmentRes;
import kp.corporation.SyncProviderRes;
import kp.corporation.SyncStaffRes;
import kp.corporationlogic.CorporationLogicServiceGrpc;
import kp.port.GetCorpPortRes;
import kp.portlogic.PortLogicServiceGrpc;

/**
 * The corporation of the calling session and what it holds. A sync answers the records modified
 * after the request's min_mtime (the client's cursor), oldest first, one page at a time, has_next
 * telling that more follow; the client moves its cursor to the last one's modify_time.
 */
final class CorporationLogicImpl {

    private CorporationLogicImpl() {
    }

    static ServerServiceDefinition corporationLogic(BackendState state) {
        return ServerServiceDefinition.builder("corporationlogic.CorporationLogicService")
                .addMethod(CorporationLogicServiceGrpc.getGetCorporationMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    if (req.getCorporationId() != corp.id()) {
                        throw Status.PERMISSION_DENIED.withDescription("not the session's corporation")
                                .asRuntimeException();
                    }
                    return GetCorporationRes.newBuilder().setCorporation(corp.corporation).build();
                }))
                // the session's corporation takes the settings sent (J1, the cloud store's settings)
                .addMethod(CorporationLogicServiceGrpc.getSetCorporationMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    Corporation saved = state.saveCorporation(req.getCorporation().toBuilder()
                            .setCorporationId(corp.id()).setCreateTime(corp.corporation.getCreateTime()).build());
                    return SetCorporationRes.newBuilder().setCorporation(saved).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSyncDepartmentMethod(), BackendServer.unary(state, req -> {
                    BackendState.Page<Department> page =
                            state.page(corp(state).departments, Department::getModifyTime, req.getMinMtime());
                    return SyncDepartmentRes.newBuilder().addAllDepartment(page.items)
                            .setHasNext(page.hasNext ? 1 : 0).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSyncStaffMethod(), BackendServer.unary(state, req -> {
                    BackendState.Page<Staff> page =
                            state.page(corp(state).staffs, Staff::getModifyTime, req.getMinMtime());
                    return SyncStaffRes.newBuilder().addAllStaff(page.items)
                            .setHasNext(page.hasNext ? 1 : 0).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSyncAuthorityMethod(), BackendServer.unary(state, req -> {
                    BackendState.Page<Authority> page =
                            state.page(corp(state).authorities, Authority::getModifyTime, req.getMinMtime());
                    return SyncAuthorityRes.newBuilder().addAllAuthority(page.items)
                            .setHasNext(page.hasNext ? 1 : 0).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSyncCustomerMethod(), BackendServer.unary(state, req -> {
                    BackendState.Page<Customer> page =
                            state.page(corp(state).customers, Customer::getModifyTime, req.getMinMtime());
                    return SyncCustomerRes.newBuilder().addAllCustomer(page.items)
                            .setHasNext(page.hasNext ? 1 : 0).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSyncProviderMethod(), BackendServer.unary(state, req -> {
                    BackendState.Page<Provider> page =
                            state.page(corp(state).providers, Provider::getModifyTime, req.getMinMtime());
                    return SyncProviderRes.newBuilder().addAllProvider(page.items)
                            .setHasNext(page.hasNext ? 1 : 0).build();
                }))
                // a new customer or provider gets its id here (the app sends its local one);
                // a change or a delete (status bit 2) replaces the stored record
                .addMethod(CorporationLogicServiceGrpc.getAddCustomerMethod(), BackendServer.unary(state, req ->
                        AddCustomerRes.newBuilder().setCustomer(state.saveCustomer(req.getCustomer().toBuilder()
                                .setCorporationId(corp(state).id()).setCustomerId(0).build())).build()))
                .addMethod(CorporationLogicServiceGrpc.getSetCustomerMethod(), BackendServer.unary(state, req -> {
                    Customer old = ProductLogicImpl.stored(corp(state).customers, Customer::getCustomerId,
                            req.getCustomer().getCustomerId());
                    return SetCustomerRes.newBuilder().setCustomer(state.saveCustomer(req.getCustomer().toBuilder()
                            .setCorporationId(old.getCorporationId()).setCreateTime(old.getCreateTime()).build())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getAddProviderMethod(), BackendServer.unary(state, req ->
                        AddProviderRes.newBuilder().setProvider(state.saveProvider(req.getProvider().toBuilder()
                                .setCorporationId(corp(state).id()).setProviderId(0).build())).build()))
                .addMethod(CorporationLogicServiceGrpc.getSetProviderMethod(), BackendServer.unary(state, req -> {
                    Provider old = ProductLogicImpl.stored(corp(state).providers, Provider::getProviderId,
                            req.getProvider().getProviderId());
                    return SetProviderRes.newBuilder().setProvider(state.saveProvider(req.getProvider().toBuilder()
                            .setCorporationId(old.getCorporationId()).setCreateTime(old.getCreateTime()).build())).build();
                }))
                .build();
    }

    /** The terminals (ports) of the session's corporation, as the data says. */
    static ServerServiceDefinition portLogic(BackendState state) {
        return ServerServiceDefinition.builder("portlogic.PortLogicService")
                .addMethod(PortLogicServiceGrpc.getGetCorpPortMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    if (req.getCorporationId() != corp.id()) {
                        throw Status.PERMISSION_DENIED.withDescription("not the session's corporation")
                                .asRuntimeException();
                    }
                    return GetCorpPortRes.newBuilder().addAllPort(corp.ports).build();
                }))
                .build();
    }

    /** The corporation the calling session entered (the session checked). */
    static BackendState.Corp corp(BackendState state) {
        return state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
    }
}
