/* Stand-in for the app's backend, which can't be had: the stand-in server's state, kept in memory
 * and loaded at start from seed.json beside this file. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToLongFunction;

import kp.account.Account;
import kp.common.Advertise;
import kp.common.Template;
import kp.corporation.Authority;
import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.port.PORT_STATE;
import kp.port.Port;
import kp.util.SMS_SERVICETYPE;

/**
 * Accounts, corporations with what they hold, sessions and verification codes. Every access goes
 * through this object's lock (the services take it for a whole call).
 */
public final class BackendState {

    // Error codes, as the app's ErrorMessageHandler reads them.
    public static final long SESSION_OVERDUE = 100050601L;
    public static final long KICKED = 100050602L;
    public static final long NOT_REGISTERED = 100160401L;
    public static final long WRONG_PASSWORD = 100160402L;
    public static final long WRONG_CODE = 100160403L;
    public static final long CODE_EXPIRED = 100160404L;
    public static final long NO_LOGIN_PERMISSION = 100160408L;
    public static final long STAFF_DELETED = 100160505L;
    public static final long STAFF_DISABLED = 100160511L;
    public static final long NO_PORT = 100150401L;
    public static final long CODE_TOO_OFTEN = 101020101L;
    public static final long BAD_ACCOUNT = 101020102L;
    public static final long PHONE_CLASH = 100093201L;
    public static final long EMAIL_CLASH = 100093202L;

    /** Status bits of staffs, departments, customers and providers, as the app reads them. */
    public static final long DELETED = 2L;
    public static final long DISABLED = 0x10000L;

    static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final long CODE_INTERVAL_MS = 60 * 1000L;

    /** An account: what it is, and how it logs in. */
    public static final class AccountRecord {
        public Account account;
        public String password = "";
        /** The WeChat identity bound to the account, "" when none. */
        public String wechatOpenId = "";
    }

    /** One corporation and what it holds. */
    public static final class Corp {
        public Corporation corporation;
        public final List<Department> departments = new ArrayList<>();
        public final List<Authority> authorities = new ArrayList<>();
        public final List<Staff> staffs = new ArrayList<>();
        public final List<Customer> customers = new ArrayList<>();
        public final List<Provider> providers = new ArrayList<>();
        public final List<Port> ports = new ArrayList<>();
        public final List<Template> templates = new ArrayList<>();

        public long id() {
            return corporation.getCorporationId();
        }
    }

    /** A token handed out at log-in, and the staff (and device) it entered a corporation with. */
    static final class Session {
        final String token;
        final long accountId;
        long staffId;
        long corporationId;
        String deviceUuid = "";
        String deviceName = "";
        long enterTime;
        boolean kicked;

        Session(String token, long accountId) {
            this.token = token;
            this.accountId = accountId;
        }
    }

    /** A code handed out: a verification code, or a WeChat code (then value is the identity). */
    static final class Code {
        final String value;
        final long time;

        Code(String value, long time) {
            this.value = value;
            this.time = time;
        }
    }

    /** One page of a sync. */
    static final class Page<T> {
        final List<T> items;
        final boolean hasNext;

        Page(List<T> items, boolean hasNext) {
            this.items = items;
            this.hasNext = hasNext;
        }
    }

    public final List<AccountRecord> accounts = new ArrayList<>();
    public final List<Corp> corps = new ArrayList<>();
    public final List<Advertise> advertises = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Verification codes by login name and service type ("13800138000/LOGIN"). */
    final Map<String, Code> codes = new HashMap<>();
    /** WeChat codes, each naming a WeChat identity. */
    final Map<String, Code> wechatCodes = new HashMap<>();
    private final Random random = new Random();
    private long lastStamp;
    private long clockOffset;
    private long lastId;
    private int pageSize = 100;

    // ---- loading

    /** The state of seed.json beside this class. */
    public static BackendState seeded() {
        InputStream in = BackendState.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("standin/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The state of a seed file. */
    public static BackendState load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return load(reader);
        }
    }

    /**
     * Reads a seed: {"accounts": [{"account": {..}, "password": "..", "wechat_open_id": ".."}],
     * "corporations": [{"corporation": {..}, "departments": [..], "authorities": [..],
     * "staffs": [..], "customers": [..], "providers": [..], "ports": [..], "templates": [..]}],
     * "advertises": [..]}, each record in its kp message's field names. Modify times are set at
     * load; ids (which seeded records carry) and create times are kept.
     */
    public static BackendState load(Reader reader) {
        BackendState s = new BackendState();
        JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            AccountRecord a = new AccountRecord();
            a.account = proto(o.getAsJsonObject("account"), Account.getDefaultInstance());
            if (a.account.getCreateTime() == 0) {
                a.account = a.account.toBuilder().setCreateTime(s.clock()).build();
            }
            a.password = o.has("password") ? o.get("password").getAsString() : "";
            a.wechatOpenId = o.has("wechat_open_id") ? o.get("wechat_open_id").getAsString() : "";
            s.seen(a.account.getAccountId());
            s.accounts.add(a);
        }
        for (JsonElement e : array(seed, "corporations")) {
            JsonObject o = e.getAsJsonObject();
            Corp c = new Corp();
            c.corporation = proto(o.getAsJsonObject("corporation"), Corporation.getDefaultInstance());
            s.seen(c.id());
            s.corps.add(c);
            s.saveCorporation(c.corporation);
            for (JsonElement r : array(o, "departments")) {
                s.seen(s.saveDepartment(proto(r, Department.getDefaultInstance())).getDepartmentId());
            }
            for (JsonElement r : array(o, "authorities")) {
                s.seen(s.saveAuthority(c.id(), proto(r, Authority.getDefaultInstance())).getAuthorityId());
            }
            for (JsonElement r : array(o, "staffs")) {
                s.seen(s.saveStaff(proto(r, Staff.getDefaultInstance())).getStaffId());
            }
            for (JsonElement r : array(o, "customers")) {
                s.seen(s.saveCustomer(proto(r, Customer.getDefaultInstance())).getCustomerId());
            }
            for (JsonElement r : array(o, "providers")) {
                s.seen(s.saveProvider(proto(r, Provider.getDefaultInstance())).getProviderId());
            }
            for (JsonElement r : array(o, "ports")) {
                s.savePort(c.id(), proto(r, Port.getDefaultInstance()));
            }
            for (JsonElement r : array(o, "templates")) {
                s.seen(s.saveTemplate(c.id(), proto(r, Template.getDefaultInstance())).getTemplateId());
            }
        }
        for (JsonElement r : array(seed, "advertises")) {
            s.advertises.add(proto(r, Advertise.getDefaultInstance()));
        }
        return s;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Message> T proto(JsonElement json, T prototype) {
        return (T) build(json.getAsJsonObject(), prototype.newBuilderForType());
    }

    private static Message build(JsonObject json, Message.Builder b) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            FieldDescriptor f = b.getDescriptorForType().findFieldByName(e.getKey());
            if (f == null) {
                throw new IllegalArgumentException("seed: " + b.getDescriptorForType().getFullName()
                        + " has no field " + e.getKey());
            }
            if (f.isRepeated()) {
                for (JsonElement v : e.getValue().getAsJsonArray()) {
                    b.addRepeatedField(f, value(f, v, b));
                }
            } else {
                b.setField(f, value(f, e.getValue(), b));
            }
        }
        return b.build();
    }

    private static Object value(FieldDescriptor f, JsonElement v, Message.Builder parent) {
        switch (f.getJavaType()) {
            case MESSAGE:
                return build(v.getAsJsonObject(), parent.newBuilderForField(f));
            case ENUM:
                return v.getAsJsonPrimitive().isNumber()
                        ? f.getEnumType().findValueByNumber(v.getAsInt())
                        : f.getEnumType().findValueByName(v.getAsString());
            case INT:
                return v.getAsInt();
            case LONG:
                return v.getAsLong();
            case FLOAT:
                return v.getAsFloat();
            case DOUBLE:
                return v.getAsDouble();
            case BOOLEAN:
                return v.getAsBoolean();
            case BYTE_STRING:
                return ByteString.copyFromUtf8(v.getAsString());
            default:
                return v.getAsString();
        }
    }

    // ---- clock, ids, tokens, codes

    /** The server's time in ms: the wall clock moved by advanceClock. */
    public synchronized long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** A modify time: the clock, and always later than the one before, so syncs page cleanly. */
    synchronized long stamp() {
        lastStamp = Math.max(clock(), lastStamp + 1);
        return lastStamp;
    }

    /** Moves the server's clock on (codes then expire, terminals run out, as their times say). */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    private void seen(long id) {
        lastId = Math.max(lastId, id);
    }

    synchronized long newId() {
        return ++lastId;
    }

    synchronized String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(stamp());
    }

    synchronized String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The last verification code made for a login name and service type, or null. */
    public synchronized String lastCode(String loginName, SMS_SERVICETYPE type) {
        Code c = codes.get(loginName + "/" + type);
        return c == null ? null : c.value;
    }

    /** The last log-in code sent to a phone number or e-mail address, or null. */
    public synchronized String lastCode(String loginName) {
        return lastCode(loginName, SMS_SERVICETYPE.LOGIN);
    }

    /**
     * A code as WeChat's authorisation hands to the app for a WeChat identity; logging in with it
     * finds the account bound to that identity.
     */
    public synchronized String wechatCode(String openId) {
        String code = "wx" + newCode() + Long.toHexString(random.nextLong());
        wechatCodes.put(code, new Code(openId, clock()));
        return code;
    }

    /** Records per page of a sync. */
    public synchronized void setPageSize(int size) {
        pageSize = size;
    }

    /** The records modified after the client's cursor, oldest first, one page of them. */
    synchronized <T> Page<T> page(List<T> all, ToLongFunction<T> mtime, long after) {
        List<T> newer = new ArrayList<>();
        for (T r : all) {
            if (mtime.applyAsLong(r) > after) {
                newer.add(r);
            }
        }
        newer.sort(Comparator.comparingLong(mtime));
        return new Page<>(new ArrayList<>(newer.subList(0, Math.min(pageSize, newer.size()))),
                newer.size() > pageSize);
    }

    // ---- look-ups

    /** The first corporation (the seeded one). */
    public synchronized Corp corp() {
        return corps.get(0);
    }

    public synchronized Corp corp(long corporationId) {
        for (Corp c : corps) {
            if (c.id() == corporationId) {
                return c;
            }
        }
        return null;
    }

    private Corp corpOrFirst(long corporationId) {
        Corp c = corporationId == 0 ? corp() : corp(corporationId);
        if (c == null) {
            throw new IllegalArgumentException("no corporation " + corporationId);
        }
        return c;
    }

    public synchronized AccountRecord account(long accountId) {
        for (AccountRecord a : accounts) {
            if (a.account.getAccountId() == accountId) {
                return a;
            }
        }
        return null;
    }

    /** The account with this phone number or e-mail address, or null. */
    public synchronized AccountRecord account(String loginName) {
        for (AccountRecord a : accounts) {
            if (!loginName.isEmpty() && (loginName.equals(a.account.getPhone())
                    || loginName.equalsIgnoreCase(a.account.getEmail()))) {
                return a;
            }
        }
        return null;
    }

    static <T> T find(List<T> list, ToLongFunction<T> id, long value) {
        for (T r : list) {
            if (id.applyAsLong(r) == value) {
                return r;
            }
        }
        return null;
    }

    /** The staff with this id in any corporation, or null. */
    public synchronized Staff staff(long staffId) {
        for (Corp c : corps) {
            Staff s = find(c.staffs, Staff::getStaffId, staffId);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** The terminal this device holds in a corporation, or null. */
    synchronized Port portOf(Corp corp, String deviceUuid) {
        for (Port p : corp.ports) {
            if (p.getState() == PORT_STATE.BIND && p.getDeviceInfo().equals(deviceUuid)) {
                return p;
            }
        }
        return null;
    }

    // ---- sessions

    /** The session of a token, whatever it entered; fails as the app reads an overdue log-in. */
    synchronized Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            throw BackendServer.error(SESSION_OVERDUE);
        }
        return s;
    }

    /**
     * The session of a token that entered a corporation, checked: not pushed out by a later
     * log-in of the same staff, the staff neither deleted nor disabled, the device still holding
     * a terminal that has not run out.
     */
    synchronized Session staffSession(String token) {
        Session s = session(token);
        if (s.kicked) {
            throw BackendServer.error(KICKED);
        }
        if (s.staffId == 0) {
            throw BackendServer.error(SESSION_OVERDUE);
        }
        checkStaff(staff(s.staffId));
        Port port = portOf(corp(s.corporationId), s.deviceUuid);
        if (port == null || port.getExpireTime() <= clock()) {
            throw BackendServer.error(NO_PORT);
        }
        return s;
    }

    static void checkStaff(Staff staff) {
        if (staff == null || (staff.getStatus() & DELETED) != 0) {
            throw BackendServer.error(STAFF_DELETED);
        }
        if ((staff.getStatus() & DISABLED) != 0) {
            throw BackendServer.error(STAFF_DISABLED);
        }
    }

    // ---- changes: each stamps a new modify time; a record without id gets a new one

    private static <T> T put(List<T> list, ToLongFunction<T> id, T record) {
        for (int i = 0; i < list.size(); i++) {
            if (id.applyAsLong(list.get(i)) == id.applyAsLong(record)) {
                list.set(i, record);
                return record;
            }
        }
        list.add(record);
        return record;
    }

    public synchronized Corporation saveCorporation(Corporation c) {
        Corp corp = corpOrFirst(c.getCorporationId());
        Corporation.Builder b = c.toBuilder().setCorporationId(corp.id()).setModifyTime(stamp());
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        corp.corporation = b.build();
        return corp.corporation;
    }

    public synchronized Department saveDepartment(Department d) {
        Corp corp = corpOrFirst(d.getCorporationId());
        Department.Builder b = d.toBuilder().setCorporationId(corp.id()).setModifyTime(stamp());
        if (b.getDepartmentId() == 0) {
            b.setDepartmentId(newId());
        }
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        return put(corp.departments, Department::getDepartmentId, b.build());
    }

    public synchronized Authority saveAuthority(long corporationId, Authority a) {
        Corp corp = corpOrFirst(corporationId);
        Authority.Builder b = a.toBuilder().setModifyTime(stamp());
        if (b.getAuthorityId() == 0) {
            b.setAuthorityId(newId());
        }
        return put(corp.authorities, Authority::getAuthorityId, b.build());
    }

    public synchronized Staff saveStaff(Staff s) {
        Corp corp = corpOrFirst(s.getCorporationId());
        Staff.Builder b = s.toBuilder().setCorporationId(corp.id()).setModifyTime(stamp());
        if (b.getStaffId() == 0) {
            b.setStaffId(newId());
        }
        Department store = find(corp.departments, Department::getDepartmentId, b.getDepartmentId());
        Department stock = find(corp.departments, Department::getDepartmentId, b.getStockDepartmentId());
        b.setDepartmentName(store == null ? "" : store.getName());
        b.setStockDepartmentName(stock == null ? "" : stock.getName());
        return put(corp.staffs, Staff::getStaffId, b.build());
    }

    public synchronized Customer saveCustomer(Customer c) {
        Corp corp = corpOrFirst(c.getCorporationId());
        Customer.Builder b = c.toBuilder().setCorporationId(corp.id()).setModifyTime(stamp()).setLocal(false);
        if (b.getCustomerId() == 0) {
            b.setCustomerId(newId());
        }
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        return put(corp.customers, Customer::getCustomerId, b.build());
    }

    public synchronized Provider saveProvider(Provider p) {
        Corp corp = corpOrFirst(p.getCorporationId());
        Provider.Builder b = p.toBuilder().setCorporationId(corp.id()).setModifyTime(stamp()).setLocal(false);
        if (b.getProviderId() == 0) {
            b.setProviderId(newId());
        }
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        return put(corp.providers, Provider::getProviderId, b.build());
    }

    /** Terminals are keyed by their number in the corporation (inner_id). */
    public synchronized Port savePort(long corporationId, Port p) {
        Corp corp = corpOrFirst(corporationId);
        Port.Builder b = p.toBuilder().setModifyTime(stamp());
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        return put(corp.ports, Port::getInnerId, b.build());
    }

    public synchronized Template saveTemplate(long corporationId, Template t) {
        Corp corp = corpOrFirst(corporationId);
        Template.Builder b = t.toBuilder().setModifyTime(stamp());
        if (b.getTemplateId() == 0) {
            b.setTemplateId(newId());
        }
        if (b.getCreateTime() == 0) {
            b.setCreateTime(b.getModifyTime());
        }
        return put(corp.templates, Template::getTemplateId, b.build());
    }

    /** Adds an account (a new id when it has none). */
    public synchronized AccountRecord addAccount(Account account, String password) {
        AccountRecord a = new AccountRecord();
        Account.Builder b = account.toBuilder();
        if (b.getAccountId() == 0) {
            b.setAccountId(newId());
        }
        if (b.getCreateTime() == 0) {
            b.setCreateTime(clock());
        }
        a.account = b.build();
        a.password = password;
        accounts.add(a);
        return a;
    }
}
