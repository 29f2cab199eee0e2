/*
 * Holds the pick lists the screens use and the entered corporation's units of measure. The
 * languages and country codes are built once from static tables in the private constructor and
 * never change. start() makes a new worker thread and unit RecordStore, replacing any earlier
 * ones, and stop() drops them. Unit reads return empty until start. Sync requests go through
 * reloadFromServer, and isReady reports whether the unit cache is complete.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kp.common.CountryCode;
import kp.common.Language;
import kp.product.SyncUnitRes;
import kp.product.Unit;
import kp.productlogic.ProductLogicServiceGrpc;
import kp.util.ModelType;
import kp.util.SyncRequest;

/**
 * The settings the screens show and pick from: the calendar and the clock, the languages of the
 * app, the country calling codes, and the entered corporation's units of measure (synced from the
 * backend, ProductLogicService.syncUnit). Ready once the units have been loaded and synced once.
 */
public class ConfigManager {

    /** Shown in the language settings, in the order of LanguageSetting's types 1, 2, 3. */
    private static final String[] LANGUAGES = {"简体中文", "English", "繁體中文"};

    /**
     * Each row is {calling number as Integer, name}; the constructor casts the two cells in that
     * order. Every name must be non-empty, because getCountryCodes takes its first letter.
     */
    private static final Object[][] COUNTRY_CODES = {
            {86, "China"}, {852, "Hong Kong"}, {853, "Macau"}, {886, "Taiwan"}, {1, "United States"},
            {44, "United Kingdom"}, {81, "Japan"}, {82, "South Korea"}, {65, "Singapore"},
            {60, "Malaysia"}, {66, "Thailand"}, {84, "Vietnam"}, {61, "Australia"}, {49, "Germany"},
            {33, "France"}};

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static ConfigManager instance;

    private final List<Language> languages = new ArrayList<>();
    private final List<CountryCode> countryCodes = new ArrayList<>();
    private HandlerThread workerThread;
    private RecordStore<Unit> units;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
        // Both lists are filled here once and only read afterwards.
        for (String name : LANGUAGES) {
            languages.add(Language.newBuilder().setName(name).build());
        }
        for (Object[] code : COUNTRY_CODES) {
            countryCodes.add(CountryCode.newBuilder().setCountryCode((Integer) code[0]).setName((String) code[1]).build());
        }
    }

    /** Loads the entered corporation's units; their sync is started by the SyncScheduler. */
    synchronized void start() {
        // Stopping first means a second start quits the old thread and drops the old store before
        // the new ones exist.
        stop();
        workerThread = new HandlerThread("ConfigManager");
        workerThread.start();
        units = new RecordStore<Unit>(ModelType.UNIT, Unit.getDescriptor(), new Handler(workerThread.getLooper())) {
            @Override
            long id(Unit unit) {
                return unit.getUnitId();
            }

            @Override
            long modifyTime(Unit unit) {
                return unit.getModifyTime();
            }

            @Override
            boolean deleted(Unit unit) {
                // Bit value 2 of the status marks a deleted unit: status 3 counts as deleted,
                // status 1 does not.
                return (unit.getStatus() & 2L) != 0;
            }

            @Override
            void fetch(SyncRequest request, final Receiver<Unit> receiver) {
                // Unit sync uses a 10-second deadline on the sync channel.
                ProductLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                        .withDeadlineAfter(10, TimeUnit.SECONDS)
                        .syncUnit(request, new PageObserver<SyncUnitRes, Unit>(receiver) {
                            @Override
                            List<Unit> records(SyncUnitRes response) {
                                return response.getUnitList();
                            }

                            @Override
                            int hasNext(SyncUnitRes response) {
                                return response.getHasNext();
                            }
                        });
            }

            @Override
            void changed(List<Unit> updated) {
            }
        };
        units.loadFromDB();
    }

    synchronized void stop() {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            // With units null, unitList() is empty, isReady() is false and reloadFromServer does
            // nothing until the next start.
            units = null;
        }
    }

    synchronized void reloadFromServer(boolean force) {
        if (units != null) {
            units.reloadFromServer(force);
        }
    }

    public synchronized boolean isReady() {
        // True only between start and stop, and once the store's cache reports it is complete.
        return units != null && units.cache.isComplete();
    }

    /** A new calendar at the current time. */
    public Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public Calendar getCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public Language getLanguage(int index) {
        return languages.get(index);
    }

    public int getLanguageCount() {
        return languages.size();
    }

    /** The codes by name, each first letter's ahead of them as a String header ("C", ...). */
    public List<Object> getCountryCodes() {
        // Sorts a copy by name, ignoring case, so countryCodes keeps the table's order for
        // searchCountryCodes.
        List<CountryCode> sorted = new ArrayList<>(countryCodes);
        Collections.sort(sorted, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode a, CountryCode b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<Object> list = new ArrayList<>();
        // Starts at null so the first name always adds a header. The sorted table gives "A",
        // Australia, "C", China, "F", France, "G", Germany, "H", Hong Kong, and so on; a letter
        // shared by several names (Macau, Malaysia) adds one header.
        String letter = null;
        for (CountryCode code : sorted) {
            String first = code.getName().substring(0, 1).toUpperCase();
            if (!first.equals(letter)) {
                letter = first;
                list.add(letter);
            }
            list.add(code);
        }
        return list;
    }

    /** The codes whose name holds the text (ignoring case) or whose number starts with it. */
    public List<CountryCode> searchCountryCodes(String text) {
        // The text is trimmed and lowercased, and one leading "+" is dropped. "+85" becomes "85"
        // and matches 852 and 853. An empty query matches every code, since every name contains
        // "".
        String query = text.trim().toLowerCase();
        if (query.startsWith("+")) {
            query = query.substring(1);
        }
        List<CountryCode> found = new ArrayList<>();
        for (CountryCode code : countryCodes) {
            if (code.getName().toLowerCase().contains(query) || String.valueOf(code.getCountryCode()).startsWith(query)) {
                found.add(code);
            }
        }
        return found;
    }

    private synchronized List<Unit> unitList() {
        // Synchronized so the read of units cannot interleave with start or stop swapping it.
        return units == null ? Collections.<Unit>emptyList() : units.list();
    }

    public int getUnitCount() {
        return unitList().size();
    }

    public Unit getUnit(int index) {
        // With units empty (before start or after stop), any index throws
        // IndexOutOfBoundsException.
        return unitList().get(index);
    }
}
