package xyz.taldelia.biz.area;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.util.Address;

import xyz.renranex.utils.AddressFormatter;
import xyz.taldelia.R;

/**
 * Region picker shown at the bottom of the screen: province, then city, then district. The
 * regions come from the asset regions.tsv (one a line: a 6-digit administrative division code, a
 * tab, the name), the same file AddressFormatter names them from. A region's parent is found from
 * its code: xx0000 is a province, xxyy00 a city of province xx0000, any other code a district of
 * city xxyy00 or, when that city is not in the file (municipalities), of the province itself.
 * Picking a region that has no sub-regions ends the choice: the listener gets the address (state,
 * city, district codes; country and street kept from setAddress) and its text from
 * AddressFormatter.
 */
public class SelectAreaDialogFragment extends DialogFragment {

    static final String REGIONS_ASSET = "regions.tsv";

    /**
     * Receives the picked region and its text, e.g. "广东省深圳市南山区".
     */
    public interface AreaSelectListener {
        void onAreaSelected(Address address, String areaDesc);
    }

    /**
     * Every region in file order, by code.
     */
    private static Map<Integer, String> regions;

    private AreaSelectListener areaSelectListener;
    private Address address = Address.getDefaultInstance();

    /**
     * The codes picked so far, one per level (province, city, district).
     */
    private final List<Integer> path = new ArrayList<>();
    /**
     * The level the list shows: 0 provinces, 1 cities, 2 districts.
     */
    private int level;

    private TextView[] tabs;
    private ListView listView;
    private final RegionAdapter adapter = new RegionAdapter();

    /**
     * Pre-selects the region of the given address; the picker opens on its deepest level.
     */
    public void setAddress(Address address) {
        this.address = address == null ? Address.getDefaultInstance() : address;
    }

    public void setAreaSelectListener(AreaSelectListener listener) {
        this.areaSelectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        loadRegions(getContext());
        for (int code : new int[]{address.getState(), address.getCity(), address.getDistrict()}) {
            if (code == 0 || !regions.containsKey(code)) {
                break;
            }
            path.add(code);
        }
        // Opens on the level of the deepest known code, with that code marked in the list.
        level = path.isEmpty() ? 0 : path.size() - 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_area, container, false);
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.area_tab_state),
                (TextView) view.findViewById(R.id.area_tab_city),
                (TextView) view.findViewById(R.id.area_tab_district)};
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
        }
        view.findViewById(R.id.area_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) view.findViewById(R.id.area_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                onRegionPicked(adapter.getItem(position));
            }
        });
        showLevel(level);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onRegionPicked(int code) {
        while (path.size() > level) {
            path.remove(path.size() - 1);
        }
        path.add(code);
        if (level < 2 && !childrenOf(code).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        Address picked = address.toBuilder()
                .setState(path.get(0))
                .setCity(path.size() > 1 ? path.get(1) : 0)
                .setDistrict(path.size() > 2 ? path.get(2) : 0)
                .build();
        if (areaSelectListener != null) {
            areaSelectListener.onAreaSelected(picked, AddressFormatter.format(picked));
        }
        dismiss();
    }

    /**
     * Shows the regions of one level: provinces, or the sub-regions of the code picked on the
     * level above. Tabs show the picked names up to that level.
     */
    private void showLevel(int newLevel) {
        if (newLevel > path.size()) {
            return;
        }
        level = newLevel;
        List<Integer> codes = level == 0 ? childrenOf(0) : childrenOf(path.get(level - 1));
        adapter.setRegions(codes, level < path.size() ? path.get(level) : 0);
        for (int i = 0; i < tabs.length; i++) {
            // Picked levels show their names, the shown level without a pick "please select".
            tabs[i].setVisibility(i <= level || i < path.size() ? View.VISIBLE : View.GONE);
            if (i < path.size()) {
                tabs[i].setText(regions.get(path.get(i)));
            } else {
                tabs[i].setText(R.string.crm_area_please_select);
            }
            tabs[i].setSelected(i == level);
        }
        listView.setSelection(Math.max(0, codes.indexOf(adapter.selectedCode)));
    }

    /**
     * The regions whose parent is the given code (0 for the provinces), in file order.
     */
    static List<Integer> childrenOf(int parent) {
        List<Integer> children = new ArrayList<>();
        for (int code : regions.keySet()) {
            if (parentOf(code) == parent) {
                children.add(code);
            }
        }
        return children;
    }

    static int parentOf(int code) {
        int province = code / 10000 * 10000;
        if (code == province) {
            return 0;
        }
        int city = code / 100 * 100;
        if (code != city && regions.containsKey(city)) {
            return city;
        }
        return province;
    }

    static synchronized void loadRegions(Context context) {
        if (regions != null) {
            return;
        }
        Map<Integer, String> names = new LinkedHashMap<>();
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
                    // A line that does not start with a code is skipped, as AddressFormatter does.
                }
            }
        } catch (IOException e) {
            // Without the file the picker lists nothing.
        }
        regions = names;
    }

    private class RegionAdapter extends BaseAdapter {

        private List<Integer> codes = new ArrayList<>();
        private int selectedCode;

        void setRegions(List<Integer> codes, int selectedCode) {
            this.codes = codes;
            this.selectedCode = selectedCode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Integer getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return codes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_area, parent, false));
            int code = codes.get(position);
            view.setText(regions.get(code));
            view.setTextColor(ContextCompat.getColor(parent.getContext(),
                    code == selectedCode ? R.color.main_color : R.color.light_black));
            return view;
        }
    }
}
