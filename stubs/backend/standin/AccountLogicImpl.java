/* Stand-in for the app's backend, which can't be had: accountlogic.AccountLogicService (logging in,
 * entering a corporation, logging out, verification codes, staff registered, removed or disabled,
 * the account's phone, e-mail and WeChat, cloud store preview tokens). */
package standin;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import kp.account.Account;
import kp.account.AccountType;
import kp.accountlogic.AccountLogicServiceGrpc;
import kp.accountlogic.ConnectWechatReq;
import kp.accountlogic.ConnectWechatRes;
import kp.accountlogic.DisConnectWechatReq;
import kp.accountlogic.DisConnectWechatRes;
import kp.accountlogic.DisableUserReq;
import kp.accountlogic.DisableUserRes;
import kp.accountlogic.KickUserReq;
import kp.accountlogic.KickUserRes;
import kp.accountlogic.LoginEndV2Req;
import kp.accountlogic.LoginEndV2Res;
import kp.accountlogic.LoginV2Req;
import kp.accountlogic.LoginV2Res;
import kp.accountlogic.LoginV3Req;
import kp.accountlogic.LoginV3Res;
import kp.accountlogic.LogoutReq;
import kp.accountlogic.LogoutRes;
import kp.accountlogic.RegisterUserReq;
import kp.accountlogic.RegisterUserRes;
import kp.accountlogic.SendCodeReq;
import kp.accountlogic.SendCodeRes;
import kp.accountlogic.SessionEx;
import kp.accountlogic.UpdateAccountReq;
import kp.accountlogic.UpdateAccountRes;
import kp.accountlogic.ViewCloudStoreReq;
import kp.accountlogic.ViewCloudStoreRes;
import kp.corporation.Authority;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.port.PORT_STATE;
import kp.port.Port;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.SMS_SERVICETYPE;

import static standin.BackendServer.error;

/**
 * Logging in gives a session token (SessionEx.token) naming the account; entering a corporation
 * (loginEndV2) ties the token to a staff and this device's terminal; the later calls carry the
 * token. A staff entered from another device pushes the earlier session out.
 */
final class AccountLogicImpl extends AccountLogicServiceGrpc.AccountLogicServiceImplBase {

    private final BackendState state;

    AccountLogicImpl(BackendState state) {
        this.state = state;
    }

    /** Password, SMS / e-mail code, or WeChat code. */
    @Override
    public void loginV2(LoginV2Req request, StreamObserver<LoginV2Res> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.AccountRecord account;
            if (request.getAccountType() == AccountType.WECHAT) {
                BackendState.Code code = state.wechatCodes.remove(request.getCode());
                if (code == null || state.clock() - code.time > BackendState.CODE_LIFE_MS) {
                    throw error(BackendState.WRONG_CODE);
                }
                account = null;
                for (BackendState.AccountRecord a : state.accounts) {
                    if (!a.wechatOpenId.isEmpty() && a.wechatOpenId.equals(code.value)) {
                        account = a;
                    }
                }
                if (account == null) {
                    throw error(BackendState.NOT_REGISTERED);
                }
            } else {
                account = state.account(request.getLoginName());
                if (account == null) {
                    throw error(BackendState.NOT_REGISTERED);
                }
                if (!request.getPassword().isEmpty() || request.getCode().isEmpty()) {
                    if (account.password.isEmpty() || !account.password.equals(request.getPassword())) {
                        throw error(BackendState.WRONG_PASSWORD);
                    }
                } else {
                    String key = request.getLoginName() + "/" + SMS_SERVICETYPE.LOGIN;
                    BackendState.Code code = state.codes.get(key);
                    if (code == null || !code.value.equals(request.getCode())) {
                        throw error(BackendState.WRONG_CODE);
                    }
                    state.codes.remove(key);
                    if (state.clock() - code.time > BackendState.CODE_LIFE_MS) {
                        throw error(BackendState.CODE_EXPIRED);
                    }
                }
            }
            BackendState.Session session = new BackendState.Session(state.newToken(), account.account.getAccountId());
            state.sessions.put(session.token, session);
            return LoginV2Res.newBuilder().setSession(sessionEx(session)).build();
        });
    }

    /** Session log-in / check: the token's session afresh. */
    @Override
    public void loginV3(LoginV3Req request, StreamObserver<LoginV3Res> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            if (session.staffId != 0 || session.kicked) {
                state.staffSession(session.token);
            }
            return LoginV3Res.newBuilder().setSession(sessionEx(session)).build();
        });
    }

    /**
     * Enters a corporation as one of the account's staffs, on the terminal this device holds
     * there, or else on a free one that has not run out; none: the app's "not enough terminals".
     */
    @Override
    public void loginEndV2(LoginEndV2Req request, StreamObserver<LoginEndV2Res> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            Staff staff = state.staff(request.getStaffId());
            if (staff == null || staff.getAccountId() != session.accountId) {
                throw error(BackendState.NO_LOGIN_PERMISSION);
            }
            BackendState.checkStaff(staff);
            String uuid = request.getDeviceUuid();
            if (uuid.isEmpty()) {
                throw Status.INVALID_ARGUMENT.withDescription("no device_uuid").asRuntimeException();
            }
            BackendState.Corp corp = state.corp(staff.getCorporationId());
            Port port = state.portOf(corp, uuid);
            if (port == null) {
                for (Port p : corp.ports) {
                    if (p.getState() == PORT_STATE.UNBIND && p.getExpireTime() > state.clock()) {
                        port = p;
                        break;
                    }
                }
            }
            if (port == null || port.getExpireTime() <= state.clock()) {
                throw error(BackendState.NO_PORT);
            }
            port = state.savePort(corp.id(), port.toBuilder().setState(PORT_STATE.BIND)
                    .setStaffId(staff.getStaffId()).setDeviceInfo(uuid).setDeviceName(request.getDeviceName()).build());
            for (BackendState.Session other : state.sessions.values()) {
                if (other != session && other.staffId == staff.getStaffId()) {
                    other.staffId = 0;
                    other.kicked = true;
                }
            }
            session.staffId = staff.getStaffId();
            session.corporationId = corp.id();
            session.deviceUuid = uuid;
            session.deviceName = request.getDeviceName();
            session.enterTime = state.clock();
            session.kicked = false;
            Department department = BackendState.find(corp.departments, Department::getDepartmentId, staff.getDepartmentId());
            Authority authority = BackendState.find(corp.authorities, Authority::getAuthorityId, staff.getAuthorityId());
            return LoginEndV2Res.newBuilder()
                    .setCreateTime(session.enterTime)
                    .setToken(session.token)
                    .setStaff(staff)
                    .setDepartment(department == null ? Department.getDefaultInstance() : department)
                    .setPort(port)
                    .setAuthority(authority == null ? Authority.getDefaultInstance() : authority)
                    .setDeviceName(session.deviceName)
                    .setUuid(uuid)
                    .build();
        });
    }

    /** Leaves the corporation; reset_device also frees this device's terminal. */
    @Override
    public void logout(LogoutReq request, StreamObserver<LogoutRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            if (request.getResetDevice() && session.staffId != 0) {
                BackendState.Corp corp = state.corp(session.corporationId);
                Port port = state.portOf(corp, session.deviceUuid);
                if (port != null) {
                    state.savePort(corp.id(), port.toBuilder().setState(PORT_STATE.UNBIND).setStaffId(0)
                            .setDeviceInfo("").setDeviceName("").build());
                }
            }
            session.staffId = 0;
            session.corporationId = 0;
            session.kicked = false;
            return LogoutRes.getDefaultInstance();
        });
    }

    /** Makes and keeps a verification code (read by tests with BackendState.lastCode). */
    @Override
    public void sendCode(SendCodeReq request, StreamObserver<SendCodeRes> observer) {
        BackendServer.answer(state, observer, () -> {
            String name = request.getLoginName();
            if (name.isEmpty()) {
                throw error(BackendState.BAD_ACCOUNT);
            }
            if (request.getServiceType() == SMS_SERVICETYPE.LOGIN && state.account(name) == null) {
                throw error(BackendState.NOT_REGISTERED);
            }
            String key = name + "/" + request.getServiceType();
            BackendState.Code last = state.codes.get(key);
            if (last != null && state.clock() - last.time < BackendState.CODE_INTERVAL_MS) {
                throw error(BackendState.CODE_TOO_OFTEN);
            }
            state.codes.put(key, new BackendState.Code(state.newCode(), state.clock()));
            return SendCodeRes.getDefaultInstance();
        });
    }

    /**
     * An administrator adds a staff to the corporation: the account of the phone number (or of
     * the e-mail, when asked or when there is no phone) is found or made (without password: it
     * logs in by code), then the authority and the staff are stored with new ids.
     */
    @Override
    public void registerUser(RegisterUserReq request, StreamObserver<RegisterUserRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
            Staff.Builder staff = request.getStaff().toBuilder();
            Account account = request.getAccount();
            boolean mail = request.getCheckType() == ACCOUNT_CHECKTYPE.MAIL
                    || or(account.getPhone(), staff.getPhone()).isEmpty();
            String name = mail ? or(account.getEmail(), staff.getEmail()) : or(account.getPhone(), staff.getPhone());
            if (name.isEmpty()) {
                throw error(BackendState.BAD_ACCOUNT);
            }
            if (mail) {
                staff.setEmail(name);
            } else {
                staff.setPhone(name);
            }
            for (Staff other : corp.staffs) {
                if ((other.getStatus() & BackendState.DELETED) == 0) {
                    if (!staff.getPhone().isEmpty() && staff.getPhone().equals(other.getPhone())) {
                        throw error(BackendState.PHONE_CLASH);
                    }
                    if (!staff.getEmail().isEmpty() && staff.getEmail().equalsIgnoreCase(other.getEmail())) {
                        throw error(BackendState.EMAIL_CLASH);
                    }
                }
            }
            BackendState.AccountRecord record = state.account(name);
            if (record == null) {
                record = state.addAccount(account.toBuilder().setAccountId(0)
                        .setPhone(staff.getPhone()).setEmail(staff.getEmail()).build(), "");
            }
            Authority authority = state.saveAuthority(corp.id(), request.getAuthority().toBuilder().setAuthorityId(0).build());
            Staff saved = state.saveStaff(staff.setStaffId(0).setCorporationId(corp.id())
                    .setAccountId(record.account.getAccountId()).setAuthorityId(authority.getAuthorityId()).build());
            return RegisterUserRes.newBuilder().setStaff(saved).setAuthority(authority).build();
        });
    }

    /**
     * Removes a staff from the corporation (kept with status bit 2), frees the terminal its device
     * held, and hands the customers and providers it created to staff_transfer when given.
     */
    @Override
    public void kickUser(KickUserReq request, StreamObserver<KickUserRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
            Staff staff = staffOf(corp, request.getStaff().getStaffId());
            long transfer = request.hasStaffTransfer() ? staffOf(corp, request.getStaffTransfer().getStaffId()).getStaffId() : 0;
            Staff saved = state.saveStaff(staff.toBuilder().setStatus(staff.getStatus() | BackendState.DELETED).build());
            for (Port port : new java.util.ArrayList<>(corp.ports)) {
                if (port.getState() == PORT_STATE.BIND && port.getStaffId() == staff.getStaffId()) {
                    state.savePort(corp.id(), port.toBuilder().setState(PORT_STATE.UNBIND).setStaffId(0)
                            .setDeviceInfo("").setDeviceName("").build());
                }
            }
            if (transfer != 0) {
                for (Customer c : new java.util.ArrayList<>(corp.customers)) {
                    if (c.getCreatorId() == staff.getStaffId()) {
                        state.saveCustomer(c.toBuilder().setCreatorId(transfer).build());
                    }
                }
                for (Provider p : new java.util.ArrayList<>(corp.providers)) {
                    if (p.getCreatorId() == staff.getStaffId()) {
                        state.saveProvider(p.toBuilder().setCreatorId(transfer).build());
                    }
                }
            }
            return KickUserRes.newBuilder().setStaff(saved).build();
        });
    }

    /** Disables a staff (status bit 0x10000): its sessions then fail as the app reads it. */
    @Override
    public void disableUser(DisableUserReq request, StreamObserver<DisableUserRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
            Staff staff = staffOf(corp, request.getStaff().getStaffId());
            Staff saved = state.saveStaff(staff.toBuilder().setStatus(staff.getStatus() | BackendState.DISABLED).build());
            return DisableUserRes.newBuilder().setStaff(saved).build();
        });
    }

    /** A pair of tokens opening the cloud store as a customer of the name, kept in the state. */
    @Override
    public void viewCloudStore(ViewCloudStoreReq request, StreamObserver<ViewCloudStoreRes> observer) {
        BackendServer.answer(state, observer, () -> {
            state.staffSession(BackendServer.TOKEN.get());
            String token = state.newToken();
            String bigToken = state.newToken() + state.newToken();
            state.cloudStoreTokens.put(token, request.getCustomerName());
            state.cloudStoreTokens.put(bigToken, request.getCustomerName());
            return ViewCloudStoreRes.newBuilder().setToken(token).setBigToken(bigToken).build();
        });
    }

    /**
     * Changes the session's account's phone (check_type PHONE) or e-mail (MAIL) to key, with the
     * MODIFYACCOUNT code sent to key; the account's staffs take it too.
     */
    @Override
    public void updateAccount(UpdateAccountReq request, StreamObserver<UpdateAccountRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            if (request.getAccountId() != 0 && request.getAccountId() != session.accountId) {
                throw Status.PERMISSION_DENIED.withDescription("not the session's account").asRuntimeException();
            }
            boolean mail = request.getCheckType() == ACCOUNT_CHECKTYPE.MAIL;
            String key = request.getKey() + "/" + SMS_SERVICETYPE.MODIFYACCOUNT;
            BackendState.Code code = state.codes.get(key);
            if (code == null || !code.value.equals(request.getCode())) {
                throw error(BackendState.WRONG_CODE);
            }
            state.codes.remove(key);
            if (state.clock() - code.time > BackendState.CODE_LIFE_MS) {
                throw error(BackendState.CODE_EXPIRED);
            }
            BackendState.AccountRecord other = state.account(request.getKey());
            if (request.getKey().isEmpty() || other != null && other.account.getAccountId() != session.accountId) {
                throw error(mail ? BackendState.EMAIL_CLASH : BackendState.PHONE_CLASH);
            }
            BackendState.AccountRecord record = state.account(session.accountId);
            record.account = mail ? record.account.toBuilder().setEmail(request.getKey()).build()
                    : record.account.toBuilder().setPhone(request.getKey()).build();
            for (BackendState.Corp corp : state.corps) {
                for (Staff staff : new java.util.ArrayList<>(corp.staffs)) {
                    if (staff.getAccountId() == session.accountId) {
                        state.saveStaff(mail ? staff.toBuilder().setEmail(request.getKey()).build()
                                : staff.toBuilder().setPhone(request.getKey()).build());
                    }
                }
            }
            return UpdateAccountRes.newBuilder().setAccount(account(session.accountId)).build();
        });
    }

    /**
     * Binds the session's account to the WeChat identity of the authorisation code (see
     * BackendState.wechatCode); its wechat_name is that identity, and its staffs take status bit
     * WECHAT_BOUND (unbinding clears it). An identity bound to another account is refused
     * (ALREADY_EXISTS).
     */
    @Override
    public void connectWechat(ConnectWechatReq request, StreamObserver<ConnectWechatRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            BackendState.Code code = state.wechatCodes.remove(request.getCode());
            if (code == null || state.clock() - code.time > BackendState.CODE_LIFE_MS) {
                throw error(BackendState.WRONG_CODE);
            }
            for (BackendState.AccountRecord a : state.accounts) {
                if (a.wechatOpenId.equals(code.value) && a.account.getAccountId() != session.accountId) {
                    throw Status.ALREADY_EXISTS.withDescription("bound to another account").asRuntimeException();
                }
            }
            BackendState.AccountRecord record = state.account(session.accountId);
            record.wechatOpenId = code.value;
            record.account = record.account.toBuilder().setWechatName(code.value).build();
            wechatBound(session.accountId, true);
            return ConnectWechatRes.newBuilder().setAccount(account(session.accountId)).build();
        });
    }

    @Override
    public void disConnectWechat(DisConnectWechatReq request, StreamObserver<DisConnectWechatRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Session session = state.session(BackendServer.TOKEN.get());
            BackendState.AccountRecord record = state.account(session.accountId);
            record.wechatOpenId = "";
            record.account = record.account.toBuilder().setWechatName("").build();
            wechatBound(session.accountId, false);
            return DisConnectWechatRes.newBuilder().setAccount(account(session.accountId)).build();
        });
    }

    /** The account's staffs take the binding as their status bit WECHAT_BOUND. */
    private void wechatBound(long accountId, boolean bound) {
        for (BackendState.Corp corp : state.corps) {
            for (Staff staff : new java.util.ArrayList<>(corp.staffs)) {
                if (staff.getAccountId() == accountId) {
                    state.saveStaff(staff.toBuilder().setStatus(bound ? staff.getStatus() | BackendState.WECHAT_BOUND
                            : staff.getStatus() & ~BackendState.WECHAT_BOUND).build());
                }
            }
        }
    }

    /** The staff of the corporation with the id, or NOT_FOUND. */
    private static Staff staffOf(BackendState.Corp corp, long staffId) {
        return ProductLogicImpl.stored(corp.staffs, Staff::getStaffId, staffId);
    }

    private static String or(String first, String second) {
        return first.isEmpty() ? second : first;
    }

    /**
     * The session as the app keeps it: its token, the account, each corporation the account has
     * a staff in (available_corporation[i] with available_staff[i]) and the staff entered with.
     */
    private SessionEx sessionEx(BackendState.Session session) {
        SessionEx.Builder b = SessionEx.newBuilder().setToken(session.token);
        for (BackendState.Corp corp : state.corps) {
            for (Staff staff : corp.staffs) {
                if (staff.getAccountId() == session.accountId && (staff.getStatus() & BackendState.DELETED) == 0) {
                    b.addAvailableCorporation(corp.corporation).addAvailableStaff(staff);
                }
            }
        }
        if (session.staffId != 0) {
            b.setStaff(state.staff(session.staffId));
        }
        return b.setAccount(account(session.accountId)).build();
    }

    /** The account with the corporations it has a staff in. */
    private Account account(long accountId) {
        Account.CorporationIds.Builder ids = Account.CorporationIds.newBuilder();
        for (BackendState.Corp corp : state.corps) {
            for (Staff staff : corp.staffs) {
                if (staff.getAccountId() == accountId && (staff.getStatus() & BackendState.DELETED) == 0) {
                    ids.addCorporationId(corp.id());
                }
            }
        }
        return state.account(accountId).account.toBuilder().setCorporationids(ids).build();
    }
}
