/* Stand-in for the app's backend, which can't be had: accountlogic.AccountLogicService (logging in,
 * entering a corporation, logging out, verification codes, registering a staff). */
package standin;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import kp.account.Account;
import kp.account.AccountType;
import kp.accountlogic.AccountLogicServiceGrpc;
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
import kp.corporation.Authority;
import kp.corporation.Department;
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
                account = null;
                if (code != null && state.clock() - code.time <= BackendState.CODE_LIFE_MS) {
                    for (BackendState.AccountRecord a : state.accounts) {
                        if (!a.wechatOpenId.isEmpty() && a.wechatOpenId.equals(code.value)) {
                            account = a;
                        }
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
     * An administrator adds a staff to the corporation: the account of the phone number (or
     * e-mail) is found or made (without password: it logs in by code), then the authority and
     * the staff are stored with new ids.
     */
    @Override
    public void registerUser(RegisterUserReq request, StreamObserver<RegisterUserRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = state.corp(state.staffSession(BackendServer.TOKEN.get()).corporationId);
            boolean mail = request.getCheckType() == ACCOUNT_CHECKTYPE.MAIL;
            Staff.Builder staff = request.getStaff().toBuilder();
            Account account = request.getAccount();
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

    private static String or(String first, String second) {
        return first.isEmpty() ? second : first;
    }

    /**
     * The session as the app keeps it: its token, the account, each corporation the account has
     * a staff in (available_corporation[i] with available_staff[i]) and the staff entered with.
     */
    private SessionEx sessionEx(BackendState.Session session) {
        SessionEx.Builder b = SessionEx.newBuilder().setToken(session.token);
        Account.CorporationIds.Builder ids = Account.CorporationIds.newBuilder();
        for (BackendState.Corp corp : state.corps) {
            for (Staff staff : corp.staffs) {
                if (staff.getAccountId() == session.accountId && (staff.getStatus() & BackendState.DELETED) == 0) {
                    b.addAvailableCorporation(corp.corporation).addAvailableStaff(staff);
                    ids.addCorporationId(corp.id());
                }
            }
        }
        if (session.staffId != 0) {
            b.setStaff(state.staff(session.staffId));
        }
        return b.setAccount(state.account(session.accountId).account.toBuilder().setCorporationids(ids)).build();
    }
}
