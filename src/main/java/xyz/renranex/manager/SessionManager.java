package xyz.renranex.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kp.account.Account;
import kp.account.AccountType;
import kp.accountlogic.AccountLogicServiceGrpc;
import kp.accountlogic.ConnectWechatReq;
import kp.accountlogic.ConnectWechatRes;
import kp.accountlogic.DisConnectWechatReq;
import kp.accountlogic.DisConnectWechatRes;
import kp.accountlogic.LoginEndV2Req;
import kp.accountlogic.LoginEndV2Res;
import kp.accountlogic.LoginV2Req;
import kp.accountlogic.LoginV2Res;
import kp.accountlogic.LoginV3Req;
import kp.accountlogic.LoginV3Res;
import kp.accountlogic.LogoutReq;
import kp.accountlogic.LogoutRes;
import kp.accountlogic.SendCodeReq;
import kp.accountlogic.SendCodeRes;
import kp.accountlogic.SessionEx;
import kp.accountlogic.UpdateAccountReq;
import kp.accountlogic.UpdateAccountRes;
import kp.accountlogic.VerifyStaffReq;
import kp.accountlogic.VerifyStaffRes;
import kp.corporation.Authority;
import kp.corporation.Corporation;
import kp.corporation.Department;
import kp.corporation.Staff;
import kp.port.Port;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;

import xyz.taldelia.framework.MyApplication;

/**
 * The account's session and the corporation entered with it: logging in (accountlogic
 * AccountLogicService), entering a corporation as one of the account's staffs, the current staff,
 * department, rights and terminal, and logging out.
 *
 * <p>A session that entered a corporation is saved on the device (the app's local store), newest
 * first, so that the next start enters again with it (loginWithSession) and the login screen lists
 * it. Every call after log-in carries the session's token. Callbacks run on the main thread.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";
    private static final String SESSIONS = "sessions";
    private static final long CALL_SECONDS = 15;

    public enum LoginType {
        AUTO
    }

    /** The staff was entered on another device. */
    public static class SessionConflictEvent {
        public final long loginTime;
        public final String loginName;

        public SessionConflictEvent(long loginTime, String loginName) {
            this.loginTime = loginTime;
            this.loginName = loginName;
        }
    }

    /** The session ran out. */
    public static class SessionTimeoutEvent {
    }

    /** This device's terminal was unbound. */
    public static class DeviceUnboundEvent {
    }

    /** The staff was disabled or deleted. */
    public static class StaffDisabledEvent {
    }

    /** This device as the backend knows it: the uuid its terminal is bound to, and its name. */
    public static class DeviceInfo {
        private final String deviceUuid;
        private final String deviceName;

        DeviceInfo(String deviceUuid, String deviceName) {
            this.deviceUuid = deviceUuid;
            this.deviceName = deviceName;
        }

        public String getDeviceUuid() {
            return deviceUuid;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }

    private static SessionManager instance;

    private volatile String token;
    private volatile String language;
    private SessionEx session;
    private Corporation corporation;
    private Staff staff;
    private Department department;
    private Authority authority;
    private Port port;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** The token calls carry: the session's, from log-in on. */
    String getToken() {
        return token;
    }

    String getLanguage() {
        return language;
    }

    /** The language the backend answers in, as a tag ("zh-CN", "en"). */
    public void setLanguage(String language) {
        this.language = language;
    }

    // ---- the current session ----

    public synchronized SessionEx getSession() {
        return session;
    }

    /** The staff entered as, null while no corporation is entered. */
    public synchronized Staff getStaff() {
        return staff;
    }

    public synchronized Corporation getCorporation() {
        return corporation;
    }

    public synchronized Department getDepartment() {
        return department;
    }

    /** The rights of the staff entered as. */
    public synchronized Authority getRole() {
        return authority;
    }

    /** The terminal this device holds in the corporation. */
    public synchronized Port getPort() {
        return port;
    }

    /** The account's phone, or its e-mail. */
    public synchronized String getLoginName() {
        if (session == null) {
            return "";
        }
        Account account = session.getAccount();
        return TextUtils.isEmpty(account.getPhone()) ? account.getEmail() : account.getPhone();
    }

    public DeviceInfo getDeviceInfo() {
        LocalStore store = DataManager.getInstance().getLocalStore();
        String uuid = store.getString("device_uuid", false, 0);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            store.putString("device_uuid", uuid, false, 0);
        }
        return new DeviceInfo(uuid, Build.MANUFACTURER + " " + Build.MODEL);
    }

    /** Replaces the current session (a refreshed one, say) and its saved copy; null is ignored. */
    public void setSession(SessionEx newSession) {
        if (newSession == null) {
            return;
        }
        synchronized (this) {
            session = newSession;
            if (!TextUtils.isEmpty(newSession.getToken())) {
                token = newSession.getToken();
            }
        }
        if (newSession.getStaff().getStaffId() != 0) {
            saveSession(newSession);
        }
    }

    // ---- saved sessions ----

    /** The sessions saved on this device, the last entered first. */
    public List<SessionEx> getSessions() {
        return DataManager.getInstance().getLocalStore().getProtoList(SESSIONS, SessionEx.newBuilder(), false);
    }

    public void removeSession(SessionEx removed) {
        List<SessionEx> sessions = getSessions();
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (sameStaff(sessions.get(i), removed)) {
                sessions.remove(i);
            }
        }
        DataManager.getInstance().getLocalStore().putProtoList(SESSIONS, sessions, false);
    }

    private void saveSession(SessionEx saved) {
        List<SessionEx> sessions = getSessions();
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (sameStaff(sessions.get(i), saved)) {
                sessions.remove(i);
            }
        }
        sessions.add(0, saved);
        DataManager.getInstance().getLocalStore().putProtoList(SESSIONS, sessions, false);
    }

    private static boolean sameStaff(SessionEx a, SessionEx b) {
        return a.getAccount().getAccountId() == b.getAccount().getAccountId()
                && a.getStaff().getStaffId() == b.getStaff().getStaffId();
    }

    // ---- logging in and out ----

    /**
     * Logs in to an account. For WECHAT loginName is the app id and secret the authorisation code;
     * for PASSWORD secret is the password; for PHONEVERIFY and EMAILVERIFY it is the login code
     * sent to loginName. The session is not entered yet: see enterCorporation.
     */
    public void login(String loginName, String secret, AccountType accountType, final FetchCallback<SessionEx> callback) {
        LoginV2Req.Builder builder = LoginV2Req.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setLoginName(loginName)
                .setAccountType(accountType);
        if (accountType == AccountType.PASSWORD) {
            builder.setPassword(secret);
        } else {
            builder.setCode(secret);
        }
        final LoginV2Req request = builder.build();
        Log.i(TAG, "login %x %s %s", request.getHeader().getRequestId(), loginName, accountType);
        stub().loginV2(request, new Reply<LoginV2Res, SessionEx>(request.getHeader(), callback) {
            @Override
            SessionEx result(LoginV2Res response) {
                synchronized (SessionManager.this) {
                    session = response.getSession();
                    token = session.getToken();
                }
                MyApplication.appActive = false;
                return response.getSession();
            }
        });
    }

    /** Enters again with a saved session: its corporation, as its staff. */
    public void loginWithSession(SessionEx saved, String pin, LoginType type, FetchCallback<SessionEx> callback) {
        Corporation entered = Corporation.getDefaultInstance();
        for (Corporation c : saved.getAvailableCorporationList()) {
            if (c.getCorporationId() == saved.getStaff().getCorporationId()) {
                entered = c;
            }
        }
        Log.i(TAG, "loginWithSession %s %d", type, saved.getStaff().getStaffId());
        enterCorporation(saved, entered, saved.getStaff(), callback);
    }

    /**
     * Enters the corporation as the staff (one of the session's available staffs): binds this
     * device's terminal there, starts the corporation's managers and saves the session.
     */
    public void enterCorporation(final SessionEx loggedIn, final Corporation entered, final Staff as,
            final FetchCallback<SessionEx> callback) {
        synchronized (this) {
            session = loggedIn;
            token = loggedIn.getToken();
        }
        DeviceInfo device = getDeviceInfo();
        final LoginEndV2Req request = LoginEndV2Req.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setStaffId(as.getStaffId())
                .setDeviceUuid(device.getDeviceUuid())
                .setDeviceName(device.getDeviceName())
                .build();
        Log.i(TAG, "enterCorporation %x %d %d", request.getHeader().getRequestId(), entered.getCorporationId(), as.getStaffId());
        stub().loginEndV2(request, new Reply<LoginEndV2Res, SessionEx>(request.getHeader(), callback) {
            @Override
            SessionEx result(LoginEndV2Res response) {
                SessionEx enteredSession = loggedIn.toBuilder().setStaff(response.getStaff()).build();
                synchronized (SessionManager.this) {
                    session = enteredSession;
                    if (!TextUtils.isEmpty(response.getToken())) {
                        token = response.getToken();
                    }
                    corporation = entered;
                    staff = response.getStaff();
                    department = response.getDepartment();
                    authority = response.getAuthority();
                    port = response.getPort();
                }
                saveSession(enteredSession);
                MyApplication.appActive = false;
                DataManager.getInstance().start(staff.getCorporationId(), staff.getStaffId());
                return enteredSession;
            }
        });
    }

    /**
     * Leaves the corporation (resetDevice: and frees this device's terminal) and stops its
     * managers. The saved session stays. A session the backend has already ended counts as left.
     */
    public void logout(boolean resetDevice, final FetchCallback<SessionEx> callback) {
        final SessionEx left = getSession();
        if (token == null) {
            leave(left, callback);
            return;
        }
        final LogoutReq request = LogoutReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setResetDevice(resetDevice)
                .build();
        Log.i(TAG, "logout %x %s", request.getHeader().getRequestId(), resetDevice);
        stub().logout(request, new StreamObserver<LogoutRes>() {
            @Override
            public void onNext(LogoutRes value) {
                leave(left, callback);
            }

            @Override
            public void onError(Throwable t) {
                final Status status = Status.fromThrowable(t);
                long code = errorCode(status);
                if (code == DataManager.SESSION_OVERDUE || code == DataManager.SESSION_KICKED
                        || code == DataManager.STAFF_DISABLED || code == DataManager.STAFF_DELETED) {
                    leave(left, callback);
                } else {
                    DataManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(status, request.getHeader(), left);
                        }
                    });
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void leave(final SessionEx left, final FetchCallback<SessionEx> callback) {
        synchronized (this) {
            token = null;
            corporation = null;
            staff = null;
            department = null;
            authority = null;
            port = null;
        }
        MyApplication.appActive = true;
        DataManager.getInstance().stop();
        DataManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(left);
            }
        });
    }

    /** The session afresh from the backend (its corporations and staffs); save: also as saved. */
    public void refreshSession(final boolean save, final FetchCallback<SessionEx> callback) {
        final LoginV3Req request = LoginV3Req.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .build();
        stub().loginV3(request, new Reply<LoginV3Res, SessionEx>(request.getHeader(), callback) {
            @Override
            SessionEx result(LoginV3Res response) {
                SessionEx fresh = response.getSession();
                synchronized (SessionManager.this) {
                    if (session != null && fresh.getStaff().getStaffId() == 0) {
                        fresh = fresh.toBuilder().setStaff(session.getStaff()).build();
                    }
                    session = fresh;
                }
                if (save) {
                    saveSession(fresh);
                }
                return fresh;
            }
        });
    }

    // ---- codes and the account ----

    /** Sends a code by e-mail when target holds an "@", else by SMS. */
    public void sendVerificationCode(String target, SMS_SERVICETYPE type, FetchCallback<Boolean> callback) {
        boolean mail = target.contains("@");
        final SendCodeReq request = SendCodeReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setLoginName(target)
                .setCheckType(mail ? ACCOUNT_CHECKTYPE.MAIL : ACCOUNT_CHECKTYPE.PHONE)
                .setServiceType(type)
                .build();
        stub().sendCode(request, new Reply<SendCodeRes, Boolean>(request.getHeader(), callback) {
            @Override
            Boolean result(SendCodeRes response) {
                return true;
            }
        });
    }

    /**
     * Checks the code sent (MODIFYPIN) to the staff's phone or e-mail (type) and saves the staff as
     * given, with its verified flag; the current staff and the staff list follow.
     */
    public void verify(Staff verified, ACCOUNT_CHECKTYPE type, String code, FetchCallback<Staff> callback) {
        final VerifyStaffReq request = VerifyStaffReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setStaff(verified)
                .setCheckType(type)
                .setCode(code == null ? "" : code)
                .build();
        stub().verifyStaff(request, new Reply<VerifyStaffRes, Staff>(request.getHeader(), callback) {
            @Override
            Staff result(VerifyStaffRes response) {
                Staff saved = response.getStaff();
                staffSaved(saved);
                // Syncs the staff list, so that it shows the verified flag too.
                DataManager.getInstance().getCorporationManager().reloadStaffFromServer();
                return saved;
            }
        });
    }

    /** A staff the backend saved or synced: when it is the one entered as, it is the current staff. */
    synchronized void staffSaved(Staff saved) {
        if (staff != null && staff.getStaffId() == saved.getStaffId()) {
            staff = saved;
        }
    }

    /** Changes the account's phone or e-mail (type) to key, with the code sent to key. */
    public void updateAccount(String key, String code, long accountId, ACCOUNT_CHECKTYPE type, FetchCallback<Account> callback) {
        final UpdateAccountReq request = UpdateAccountReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setKey(key)
                .setCode(code)
                .setAccountId(accountId)
                .setCheckType(type)
                .build();
        stub().updateAccount(request, new Reply<UpdateAccountRes, Account>(request.getHeader(), callback) {
            @Override
            Account result(UpdateAccountRes response) {
                updateAccount(response.getAccount());
                return response.getAccount();
            }
        });
    }

    public void bindWechat(String appId, String code, FetchCallback<Account> callback) {
        final ConnectWechatReq request = ConnectWechatReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setAppId(appId)
                .setCode(code)
                .build();
        stub().connectWechat(request, new Reply<ConnectWechatRes, Account>(request.getHeader(), callback) {
            @Override
            Account result(ConnectWechatRes response) {
                updateAccount(response.getAccount());
                // Syncs the staff list, so that the staff shows the binding (status bit 0x80000) too.
                DataManager.getInstance().getCorporationManager().reloadStaffFromServer();
                return response.getAccount();
            }
        });
    }

    public void unbindWechat(FetchCallback<Account> callback) {
        final DisConnectWechatReq request = DisConnectWechatReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .build();
        stub().disConnectWechat(request, new Reply<DisConnectWechatRes, Account>(request.getHeader(), callback) {
            @Override
            Account result(DisConnectWechatRes response) {
                updateAccount(response.getAccount());
                // Syncs the staff list, so that the staff shows the binding (status bit 0x80000) too.
                DataManager.getInstance().getCorporationManager().reloadStaffFromServer();
                return response.getAccount();
            }
        });
    }

    private void updateAccount(Account account) {
        SessionEx updated;
        synchronized (this) {
            if (session == null) {
                return;
            }
            session = session.toBuilder().setAccount(account).build();
            updated = session;
        }
        if (updated.getStaff().getStaffId() != 0) {
            saveSession(updated);
        }
    }

    private static AccountLogicServiceGrpc.AccountLogicServiceStub stub() {
        return AccountLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }

    /** The backend's error code of a failed call (status UNKNOWN, after the 13th character), or 0. */
    static long errorCode(Status status) {
        String description = status.getDescription();
        if (status.getCode() != Status.Code.UNKNOWN || description == null) {
            return 0;
        }
        try {
            return Long.parseLong(description.length() > 13 ? description.substring(13).trim() : description.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hands a unary call's result (made by result on the gRPC thread) or its error to the callback
     * on the main thread.
     */
    abstract static class Reply<R, V> implements StreamObserver<R> {
        private final RequestHeader header;
        private final FetchCallback<V> callback;

        Reply(RequestHeader header, FetchCallback<V> callback) {
            this.header = header;
            this.callback = callback;
        }

        abstract V result(R response);

        @Override
        public void onNext(R response) {
            final V value;
            try {
                value = result(response);
            } catch (RuntimeException e) {
                DataManager.getInstance().handleException(e);
                fail(Status.INTERNAL.withCause(e));
                return;
            }
            DataManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }

        @Override
        public void onError(Throwable t) {
            Status status = Status.fromThrowable(t);
            DataManager.getInstance().handleStatus(status);
            fail(status);
        }

        private void fail(final Status status) {
            DataManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(status, header, null);
                }
            });
        }

        @Override
        public void onCompleted() {
        }
    }
}
