package xyz.renranex.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import kp.util.ModelType;

/**
 * Small values kept on the device (SharedPreferences): strings, lists of messages, search
 * histories and the id sequences of records made on this device. Each value belongs either to the
 * entered corporation and staff (the session's store) or to the app as a whole.
 */
public class LocalStore {

    private static final int MAX_RECORDS = 10;

    private final SharedPreferences app;
    private final SharedPreferences session;

    /** name: the corporation and staff entered, or null for the app's store alone. */
    LocalStore(Context context, String name) {
        app = context.getSharedPreferences("kp_local", Context.MODE_PRIVATE);
        session = name == null ? app : context.getSharedPreferences("kp_local_" + name, Context.MODE_PRIVATE);
    }

    private SharedPreferences store(boolean sessionScoped) {
        return sessionScoped ? session : app;
    }

    public String getString(String key) {
        return session.getString(key, null);
    }

    public void putString(String key, String value) {
        session.edit().putString(key, value).apply();
    }

    /** The value under key for one id (a staff, say), in the session's or the app's store. */
    public String getString(String key, boolean sessionScoped, long id) {
        return store(sessionScoped).getString(key + "." + id, null);
    }

    public void putString(String key, String value, boolean sessionScoped, long id) {
        store(sessionScoped).edit().putString(key + "." + id, value).apply();
    }

    /** The messages saved under key, parsed with (copies of) the given builder. */
    @SuppressWarnings("unchecked")
    public <T extends Message> List<T> getProtoList(String key, Message.Builder builder, boolean sessionScoped) {
        List<T> list = new ArrayList<>();
        String joined = store(sessionScoped).getString(key, "");
        for (String item : TextUtils.split(joined, ",")) {
            try {
                list.add((T) builder.clone().clear().mergeFrom(Base64.decode(item, Base64.NO_WRAP)).build());
            } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                DataManager.getInstance().handleException(e);
            }
        }
        return list;
    }

    public void putProtoList(String key, List<? extends Message> list, boolean sessionScoped) {
        List<String> items = new ArrayList<>();
        for (Message message : list) {
            items.add(Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP));
        }
        store(sessionScoped).edit().putString(key, TextUtils.join(",", items)).apply();
    }

    /**
     * A history under key (searches, say): the most used first, then the most recent. Each entry
     * is kept as "uses:text", newest first.
     */
    public List<String> getStringList(String key) {
        List<String[]> entries = entries(key);
        final List<String[]> byRecency = new ArrayList<>(entries);
        Collections.sort(entries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int uses = Integer.compare(Integer.parseInt(b[0]), Integer.parseInt(a[0]));
                return uses != 0 ? uses : Integer.compare(byRecency.indexOf(a), byRecency.indexOf(b));
            }
        });
        List<String> list = new ArrayList<>();
        for (String[] entry : entries) {
            list.add(entry[1]);
        }
        return list;
    }

    /** Adds uses to the record's count and makes it the most recent; the history keeps ten. */
    public synchronized void addRecord(String key, String record, int uses) {
        if (TextUtils.isEmpty(record)) {
            return;
        }
        List<String[]> entries = entries(key);
        int count = uses;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)[1].equals(record)) {
                count += Integer.parseInt(entries.remove(i)[0]);
                break;
            }
        }
        entries.add(0, new String[]{String.valueOf(count), record});
        while (entries.size() > MAX_RECORDS) {
            entries.remove(entries.size() - 1);
        }
        StringBuilder joined = new StringBuilder();
        for (String[] entry : entries) {
            joined.append(entry[0]).append(':').append(entry[1]).append('\n');
        }
        session.edit().putString(key, joined.toString()).apply();
    }

    public void clear(String key) {
        session.edit().remove(key).apply();
    }

    private List<String[]> entries(String key) {
        List<String[]> entries = new ArrayList<>();
        for (String line : TextUtils.split(session.getString(key, ""), "\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                entries.add(new String[]{line.substring(0, colon), line.substring(colon + 1)});
            }
        }
        return entries;
    }

    /**
     * A new id for a record of the type made on this device: the time in milliseconds times 10000
     * plus the device number times 100, and always above the last one given, so that ids made
     * offline on several devices do not meet.
     */
    public synchronized long nextId(ModelType type) {
        String key = "id." + type.name();
        long id = Math.max(System.currentTimeMillis() * 10000 + deviceNumber() * 100L, session.getLong(key, 0) + 1);
        session.edit().putLong(key, id).apply();
        return id;
    }

    /** 1, 2, 3 ... under key, in the session's store. */
    synchronized long nextSequence(String key) {
        long sequence = session.getLong(key, 0) + 1;
        session.edit().putLong(key, sequence).apply();
        return sequence;
    }

    /** A number below 100 drawn once for this device. */
    synchronized int deviceNumber() {
        int device = app.getInt("device_number", -1);
        if (device < 0) {
            device = new Random().nextInt(100);
            app.edit().putInt("device_number", device).apply();
        }
        return device;
    }
}
