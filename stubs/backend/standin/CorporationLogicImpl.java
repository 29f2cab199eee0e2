/* Stand-in for the app's backend, which can't be had: corporationlogic.CorporationLogicService
 * and portlogic.PortLogicService, built on the method descriptors of the app's own Grpc classes. */
package standin;

import io.grpc.ServerServiceDefinition;
import io.grpc.Status;

import kp.corporation.AddCustomerRes;
import kp.corporation.AddDepartmentRes;
import kp.corporation.AddProviderRes;
import kp.corporation.Authority;
import kp.corporation.BatchSetStaffRes;
import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.GetCorporationRes;
import kp.corporation.Provider;
import kp.corporation.SetAuthorityRes;
import kp.corporation.SetCorporationRes;
import kp.corporation.SetCustomerRes;
import kp.corporation.SetDepartmentRes;
import kp.corporation.SetProviderRes;
import kp.corporation.SetStaffRes;
import kp.corporation.Staff;
import kp.corporation.SyncAuthorityRes;
import kp.corporation.SyncCustomerRes;
import kp.corporation.SyncDepartmentRes;
import kp.corporation.SyncProviderRes;
import kp.corporation.SyncStaffRes;
import kp.corporationlogic.CorporationLogicServiceGrpc;
import kp.corporationlogic.DisableDepartmentLogicRes;
import kp.port.GetCorpPortRes;
import kp.port.PORT_STATE;
import kp.port.Port;
import kp.port.SetPortRes;
import kp.portlogic.PortLogicServiceGrpc;
import kp.util.SMS_SERVICETYPE;

/**
 * The corporation of the calling session and what it holds. A sync answers the records modified
 * after the request's min_mtime (the client's cursor), oldest first, one page at a time, has_next
 * telling that more follow; the client moves its cursor to the last one's modify_time.
 */
final class CorporationLogicImpl {

    private CorporationLogicImpl() {
    }

    static ServerServiceDefinition corporationLogic(BackendState state) {
        // Only the methods added to this builder are served: a call to any other method of
        // corporationlogic.CorporationLogicService gets UNIMPLEMENTED from gRPC, as an
        // unregistered method does on a grpc-java server.
        return ServerServiceDefinition.builder("corporationlogic.CorporationLogicService")
                .addMethod(CorporationLogicServiceGrpc.getGetCorporationMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    if (req.getCorporationId() != corp.id()) {
                        throw Status.PERMISSION_DENIED.withDescription("not the session's corporation")
                                .asRuntimeException();
                    }
                    return GetCorporationRes.newBuilder().setCorporation(corp.corporation).build();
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
                // The staff, department and authority writes of the staff and settings screens.
                .addMethod(CorporationLogicServiceGrpc.getSetStaffMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    Staff stored = ProductLogicImpl.stored(corp.staffs, Staff::getStaffId, req.getStaff().getStaffId());
                    return SetStaffRes.newBuilder().setStaff(state.saveStaff(req.getStaff().toBuilder()
                            .setCorporationId(corp.id()).setAccountId(stored.getAccountId()).build())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSetAuthorityMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    ProductLogicImpl.stored(corp.authorities, Authority::getAuthorityId, req.getAuthority().getAuthorityId());
                    return SetAuthorityRes.newBuilder().setAuthority(state.saveAuthority(corp.id(), req.getAuthority())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getBatchSetStaffMethod(), BackendServer.unary(state, req -> {
                    // hands the administrator role over: the code (CHANGE_CHIEF) went to the
                    // caller's phone (type 0) or e-mail (type 1)
                    BackendState.Corp corp = corp(state);
                    Staff caller = state.staff(state.staffSession(BackendServer.TOKEN.get()).staffId);
                    state.checkCode(req.getType() == 0 ? caller.getPhone() : caller.getEmail(),
                            SMS_SERVICETYPE.CHANGE_CHIEF, req.getCode());
                    BatchSetStaffRes.Builder res = BatchSetStaffRes.newBuilder();
                    for (Staff staff : req.getStaffList()) {
                        Staff stored = ProductLogicImpl.stored(corp.staffs, Staff::getStaffId, staff.getStaffId());
                        res.addStaff(state.saveStaff(stored.toBuilder().setTitle(staff.getTitle()).build()));
                    }
                    return res.build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSetCorporationMethod(), BackendServer.unary(state, req -> {
                    // what the corporation is registered as stays the backend's
                    Corporation stored = corp(state).corporation;
                    return SetCorporationRes.newBuilder().setCorporation(state.saveCorporation(req.getCorporation().toBuilder()
                            .setCorporationId(stored.getCorporationId()).setEncryptCorporationId(stored.getEncryptCorporationId())
                            .setCreateTime(stored.getCreateTime()).setCreateId(stored.getCreateId())
                            .setRegisterType(stored.getRegisterType()).setCorporationType(stored.getCorporationType())
                            .build())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getAddDepartmentMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    return AddDepartmentRes.newBuilder().setDepartment(state.saveDepartment(req.getDepartment().toBuilder()
                            .setDepartmentId(0).setCorporationId(corp.id()).build())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getSetDepartmentMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    ProductLogicImpl.stored(corp.departments, Department::getDepartmentId, req.getDepartment().getDepartmentId());
                    return SetDepartmentRes.newBuilder().setDepartment(state.saveDepartment(req.getDepartment().toBuilder()
                            .setCorporationId(corp.id()).build())).build();
                }))
                .addMethod(CorporationLogicServiceGrpc.getDisableDepartmentMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    return DisableDepartmentLogicRes.newBuilder().setFromDepartment(
                            state.disableDepartment(corp, req.getFromDepartmentId(), req.getToDepartmentId())).build();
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
        // As with the corporation service, only GetCorpPort and SetPort are registered here; any
        // other method of portlogic.PortLogicService answers UNIMPLEMENTED.
        return ServerServiceDefinition.builder("portlogic.PortLogicService")
                .addMethod(PortLogicServiceGrpc.getGetCorpPortMethod(), BackendServer.unary(state, req -> {
                    BackendState.Corp corp = corp(state);
                    if (req.getCorporationId() != corp.id()) {
                        throw Status.PERMISSION_DENIED.withDescription("not the session's corporation")
                                .asRuntimeException();
                    }
                    return GetCorpPortRes.newBuilder().addAllPort(corp.ports).build();
                }))
                .addMethod(PortLogicServiceGrpc.getSetPortMethod(), BackendServer.unary(state, req -> {
                    // frees or locks a terminal, or unlocks it: its time and number stay the data's
                    BackendState.Corp corp = corp(state);
                    Port stored = ProductLogicImpl.stored(corp.ports, Port::getInnerId, req.getPort().getInnerId());
                    PORT_STATE to = req.getPort().getState();
                    if (stored.getState() == PORT_STATE.EXPIRED || to != PORT_STATE.UNBIND && to != PORT_STATE.DISABLED) {
                        throw Status.PERMISSION_DENIED.withDescription("a terminal is only freed, disabled or enabled")
                                .asRuntimeException();
                    }
                    return SetPortRes.newBuilder().setPort(state.savePort(corp.id(), stored.toBuilder().setState(to)
                            .setStaffId(0).setDeviceInfo("").setDeviceName(req.getPort().getDeviceName()).build())).build();
                }))
                .build();
    }

    /** The corporation the calling session entered (the session checked). */
    static BackendState.Corp corp(BackendState state) {
        return state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
    }
}
