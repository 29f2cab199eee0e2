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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToLongFunction;

import kp.account.Account;
import kp.common.Advertise;
import kp.common.Issue;
import kp.common.Template;
import kp.corporation.Authority;
import kp.corporation.Corporation;
import kp.corporation.Customer;
import kp.corporation.Department;
import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.corporation.StoreGuest;
import kp.finance.Debt;
import kp.finance.Finance;
import kp.finance.Own;
import kp.order.LastPrice;
import kp.order.Order;
import kp.order.Requisition;
import kp.order.Stock;
import kp.order.StockOrder;
import kp.port.PORT_STATE;
import kp.port.Port;
import kp.product.Attribute;
import kp.product.Product;
import kp.product.Specificationtable;
import kp.product.Tag;
import kp.product.Unit;
import kp.statistic.Statistic;
import kp.util.SMS_SERVICETYPE;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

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
    /** The device no longer holds a terminal of the corporation it entered. */
    public static final long DEVICE_UNBOUND = 100150402L;
    /** This version of the app is older than the oldest the backend takes. */
    public static final long VERSION_REFUSED = 100010001L;
    /** The same, answered to a log-in. */
    public static final long LOGIN_VERSION_REFUSED = 100160433L;

    /** Status bits of staffs, departments, customers and providers, as the app reads them. */
    public static final long DELETED = 2L;
    public static final long DISABLED = 0x10000L;
    /** A staff's status bit: its account is bound to a WeChat identity. */
    public static final long WECHAT_BOUND = 0x80000L;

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
        public final List<Product> products = new ArrayList<>();
        public final List<Tag> tags = new ArrayList<>();
        public final List<Attribute> attributes = new ArrayList<>();
        public final List<Specificationtable> specificationtables = new ArrayList<>();
        public final List<Unit> units = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<StockOrder> stockOrders = new ArrayList<>();
        public final List<Requisition> requisitions = new ArrayList<>();
        public final List<Finance> finances = new ArrayList<>();
        public final List<Issue> issues = new ArrayList<>();
        /** Guests of the corporation's cloud store, by account_id. */
        public final List<StoreGuest> storeGuests = new ArrayList<>();
        // Records computed from the ones above (kept to give each its modify time; see refresh).
        public final List<Stock> stocks = new ArrayList<>();
        public final List<Own> owns = new ArrayList<>();
        public final List<Debt> debts = new ArrayList<>();
        public final List<LastPrice> lastPrices = new ArrayList<>();
        public final List<LastPrice> stockLastPrices = new ArrayList<>();
        public final List<Statistic> statistics = new ArrayList<>();
        /** The stock each product was added with, by product id. */
        public final Map<Long, Stock> openingStocks = new HashMap<>();
        /** The id of each statistic, by log id, log var and month. */
        final Map<String, Long> statisticIds = new HashMap<>();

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
    /** The newest release of the app ("" when none), where to get it, and the oldest taken. */
    public String releaseVersion = "";
    public String releaseUrl = "";
    public String minVersion = "";
    /** The newest release's package, served over HTTP by BackendServer (empty: none). */
    public byte[] releasePackage = new byte[0];
    /** The address of the corporations' cloud stores (the encrypted corporation id follows it). */
    public String cloudStoreUrl = "";
    /** Uploaded files by key. */
    final Map<String, ByteString> files = new HashMap<>();
    /** Cloud store preview tokens, each naming the customer name it was asked for. */
    final Map<String, String> cloudStoreTokens = new HashMap<>();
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
     * "staffs": [..], "customers": [..], "providers": [..], "ports": [..], "templates": [..],
     * "products": [..], "tags": [..], "attributes": [..], "specificationtables": [..], "units": [..],
     * "store_guests": [..]}],
     * "advertises": [..], "release": {"version": .., "url": .., "min_version": ..},
     * "cloud_store_url": ".."}, each record in its kp message's field names. Modify times are set at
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
            s.loadRecords(o, "products", c.products, "product_id", Product.getDefaultInstance());
            s.loadRecords(o, "tags", c.tags, "tag_id", Tag.getDefaultInstance());
            s.loadRecords(o, "attributes", c.attributes, "attribute_id", Attribute.getDefaultInstance());
            s.loadRecords(o, "specificationtables", c.specificationtables, "specificationtable_id",
                    Specificationtable.getDefaultInstance());
            s.loadRecords(o, "units", c.units, "unit_id", Unit.getDefaultInstance());
            for (JsonElement r : array(o, "store_guests")) {
                c.storeGuests.add(proto(r, StoreGuest.getDefaultInstance()));
            }
        }
        for (JsonElement r : array(seed, "advertises")) {
            s.advertises.add(proto(r, Advertise.getDefaultInstance()));
        }
        if (seed.has("release")) {
            JsonObject r = seed.getAsJsonObject("release");
            s.releaseVersion = r.has("version") ? r.get("version").getAsString() : "";
            s.releaseUrl = r.has("url") ? r.get("url").getAsString() : "";
            s.minVersion = r.has("min_version") ? r.get("min_version").getAsString() : "";
        }
        s.cloudStoreUrl = seed.has("cloud_store_url") ? seed.get("cloud_store_url").getAsString() : "";
        return s;
    }

    private <T extends Message> void loadRecords(JsonObject corp, String name, List<T> list, String idField,
            T prototype) {
        for (JsonElement r : array(corp, name)) {
            seen(longField(save(list, idField, proto(r, prototype)), idField));
        }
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

    /** Whether the backend refuses this version of the app: older than minVersion. */
    synchronized boolean refuses(String version) {
        return !minVersion.isEmpty() && CommonLogicImpl.Common.compare(version, minVersion) < 0;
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

    /** Takes the code sent to a login name for a service: WRONG_CODE unless it is the one, CODE_EXPIRED when old. */
    synchronized void checkCode(String loginName, SMS_SERVICETYPE type, String code) {
        Code c = codes.get(loginName + "/" + type);
        if (c == null || !c.value.equals(code)) {
            throw BackendServer.error(WRONG_CODE);
        }
        codes.remove(loginName + "/" + type);
        if (clock() - c.time > CODE_LIFE_MS) {
            throw BackendServer.error(CODE_EXPIRED);
        }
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

    /** One page of a sync: the records modified after min_mtime and, when the request and the
     * records have a create time, created at or after min_ctime. */
    synchronized <T extends Message> Page<T> sync(List<T> all, SyncRequest request) {
        List<T> wanted = new ArrayList<>();
        for (T r : all) {
            if (request.getMinCtime() == 0 || !has(r, "create_time") || longField(r, "create_time") >= request.getMinCtime()) {
                wanted.add(r);
            }
        }
        return page(wanted, r -> longField(r, "modify_time"), request.getMinMtime());
    }

    /**
     * One page of a view of the matching records: those created within [min_ctime, max_ctime]
     * (max_ctime 0: no upper bound), newest first (of equal times, the later in the list first),
     * from offset on, limit of them (0: all).
     */
    static <T extends Message> Page<T> view(List<T> matching, ViewRequest request) {
        List<T> wanted = new ArrayList<>();
        for (T r : matching) {
            long created = longField(r, "create_time");
            if (created >= request.getMinCtime() && (request.getMaxCtime() == 0 || created <= request.getMaxCtime())) {
                wanted.add(r);
            }
        }
        Collections.reverse(wanted);
        wanted.sort(Comparator.comparingLong((T r) -> longField(r, "create_time")).reversed());
        int from = Math.min(Math.max(request.getOffset(), 0), wanted.size());
        int to = request.getLimit() <= 0 ? wanted.size() : Math.min(wanted.size(), from + request.getLimit());
        return new Page<>(new ArrayList<>(wanted.subList(from, to)), to < wanted.size());
    }

    /**
     * Brings computed records (stock, what is owed, last prices, statistics) into their stored
     * list: one that differs from the stored one (or is new) is stored with a new modify time; a
     * stored one no longer computed is stored emptied (only its id kept), so that syncs carry it.
     */
    synchronized <T extends Message> void refresh(List<T> stored, List<T> computed, String idField) {
        List<T> all = new ArrayList<>(computed);
        for (T old : stored) {
            long id = longField(old, idField);
            if (find(computed, x -> longField(x, idField), id) == null) {
                @SuppressWarnings("unchecked")
                T emptied = (T) old.getDefaultInstanceForType().toBuilder()
                        .setField(old.getDescriptorForType().findFieldByName(idField), id).build();
                all.add(emptied);
            }
        }
        for (T r : all) {
            refreshOne(stored, r, idField);
        }
    }

    /**
     * Brings one computed record into its stored list (see refresh), and answers it as stored.
     * A write answers a record so, leaving the others to the next sync: a client that merges the
     * answer moves its sync cursor to the answer's modify time, and would miss records stamped
     * before it.
     */
    synchronized <T extends Message> T refreshOne(List<T> stored, T computed, String idField) {
        long id = longField(computed, idField);
        T old = find(stored, x -> longField(x, idField), id);
        if (old != null && withLong(old, "modify_time", 0).equals(withLong(computed, "modify_time", 0))) {
            return old;
        }
        return put(stored, x -> longField(x, idField), withLong(computed, "modify_time", stamp()));
    }

    /** Whether the record's message has the field. */
    static boolean has(Message m, String name) {
        return m.getDescriptorForType().findFieldByName(name) != null;
    }

    /** The record's integer field by name (0 when the message has none). */
    static long longField(Message m, String name) {
        FieldDescriptor f = m.getDescriptorForType().findFieldByName(name);
        return f == null ? 0 : ((Number) m.getField(f)).longValue();
    }

    /** The record with its int64 field set. */
    @SuppressWarnings("unchecked")
    static <T extends Message> T withLong(T m, String name, long value) {
        return (T) m.toBuilder().setField(m.getDescriptorForType().findFieldByName(name), value).build();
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
     * a terminal (else DEVICE_UNBOUND) that has not run out (else NO_PORT).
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
        if (port == null) {
            throw BackendServer.error(DEVICE_UNBOUND);
        }
        if (port.getExpireTime() <= clock()) {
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

    /**
     * Stores a record in one of a corporation's lists, keyed by its id field: a new id when it has
     * none, a create time (an int64 one) when it has none, a new modify time.
     */
    public synchronized <T extends Message> T save(List<T> list, String idField, T record) {
        Message.Builder b = record.toBuilder();
        FieldDescriptor id = record.getDescriptorForType().findFieldByName(idField);
        if ((Long) b.getField(id) == 0) {
            b.setField(id, newId());
        }
        long now = stamp();
        b.setField(record.getDescriptorForType().findFieldByName("modify_time"), now);
        FieldDescriptor created = record.getDescriptorForType().findFieldByName("create_time");
        if (created != null && created.getJavaType() == FieldDescriptor.JavaType.LONG && (Long) b.getField(created) == 0) {
            b.setField(created, now);
        }
        @SuppressWarnings("unchecked")
        T saved = (T) b.build();
        return put(list, r -> longField(r, idField), saved);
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

    /**
     * Disables a store or warehouse (status bit 0x20000) and moves to another what belonged to it:
     * the staffs working there, the customers and providers kept there.
     */
    public synchronized Department disableDepartment(Corp corp, long fromId, long toId) {
        Department from = ProductLogicImpl.stored(corp.departments, Department::getDepartmentId, fromId);
        ProductLogicImpl.stored(corp.departments, Department::getDepartmentId, toId);
        for (Staff s : new ArrayList<>(corp.staffs)) {
            if (s.getDepartmentId() == fromId || s.getStockDepartmentId() == fromId) {
                saveStaff(s.toBuilder().setDepartmentId(s.getDepartmentId() == fromId ? toId : s.getDepartmentId())
                        .setStockDepartmentId(s.getStockDepartmentId() == fromId ? toId : s.getStockDepartmentId()).build());
            }
        }
        for (Customer c : new ArrayList<>(corp.customers)) {
            if (c.getDepartmentId() == fromId) {
                saveCustomer(c.toBuilder().setDepartmentId(toId).build());
            }
        }
        for (Provider p : new ArrayList<>(corp.providers)) {
            if (p.getDepartmentId() == fromId) {
                saveProvider(p.toBuilder().setDepartmentId(toId).build());
            }
        }
        return saveDepartment(from.toBuilder().setStatus(from.getStatus() | 0x20000L).build());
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
