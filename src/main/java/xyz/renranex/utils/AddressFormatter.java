package xyz.renranex.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kp.corporation.Customer;
import kp.corporation.Provider;
import kp.util.Address;

/**
 * The region part of an address (country, state, city, district), written from the region codes
 * the model stores as their names joined without separator, e.g. "广东省深圳市南山区". The street
 * line is not part of it; callers append it.
 *
 * <p>Names come from the asset {@value #REGIONS_ASSET}, one region a line: its code, a tab, its
 * name. The area picker reads the same file. A code that is 0 or not in the file adds nothing.
 */
public final class AddressFormatter {

    static final String REGIONS_ASSET = "regions.tsv";

    private static Map<Integer, String> regionNames;

    private AddressFormatter() {
    }

    public static String format(int country, int state, int city, int district) {
        StringBuilder text = new StringBuilder();
        for (int code : new int[]{country, state, city, district}) {
            String name = getRegionName(code);
            if (name != null) {
                text.append(name);
            }
        }
        return text.toString();
    }

    public static String format(Address address) {
        if (address == null) {
            return "";
        }
        return format(address.getCountry(), address.getState(), address.getCity(), address.getDistrict());
    }

    public static String format(Provider provider) {
        if (provider == null) {
            return "";
        }
        return format(provider.getCountry(), provider.getState(), provider.getCity(), provider.getDist());
    }

    /**
     * The region of the customer's first saved address, "" when it has none.
     */
    public static String formatRegion(Customer customer) {
        if (customer == null || customer.getAddresses().getAddressCount() == 0) {
            return "";
        }
        return format(customer.getAddresses().getAddress(0));
    }

    /**
     * The name of a region code, or null for 0 and unknown codes.
     */
    public static synchronized String getRegionName(int code) {
        if (code == 0) {
            return null;
        }
        if (regionNames == null) {
            Context context = Session.getContext();
            if (context == null) {
                return null;
            }
            regionNames = loadRegionNames(context);
        }
        return regionNames.get(code);
    }

    private static Map<Integer, String> loadRegionNames(Context context) {
        Map<Integer, String> names = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(REGIONS_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                try {
                    names.put(Integer.parseInt(line.substring(0, tab).trim()), line.substring(tab + 1).trim());
                } catch (NumberFormatException e) {
                    // A line that does not start with a code is skipped.
                }
            }
        } catch (IOException e) {
            // Without the file every region code stays unnamed.
        }
        return names;
    }
}
