/*
 * Builds an industry picker dialog from the catalog string array. The constructor parses each line
 * into an Industry with its sub-industries, fills the left list, and preselects the industry and
 * sub-industry matching the given ids. A tap on an industry shows its sub-industries. A tap on a
 * sub-industry reports the pair to the listener and dismisses the dialog. When a sub-industry was
 * preselected, setIndustryListener reports that pair at once, before the dialog is shown.
 */
package xyz.taldelia.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kp.common.Industry;

import xyz.taldelia.R;

/**
 * Bottom dialog for picking a corporation's industry and sub-industry. The catalog comes from the
 * string array industry_catalog, one industry a line written as "name:sub1,sub2,...". Industry n
 * (counting from 1) has id n; its sub-industry m has id n * 100 + m.
 */
public class IndustryPicker {

    private final Dialog dialog;
    /**
     * Parallel to subIndustries: entry i of that list holds the sub-industries of entry i here.
     */
    private final List<Industry> industries = new ArrayList<>();
    private final List<List<Industry>> subIndustries = new ArrayList<>();
    private final ArrayAdapter<String> subAdapter;
    private final ListView subList;
    /**
     * Index of the industry whose sub-industries are shown; a sub-industry tap is paired with it.
     */
    private int industryIndex;
    private IndustryListener industryListener;
    /** The current sub-industry, when the catalog holds it. */
    private Industry current;

    /**
     * catalog1 and catalog2 are the current industry and sub-industry ids; they are preselected
     * when the catalog holds them, and handed to the listener when it is set.
     */
    public IndustryPicker(Activity activity, int catalog1, int catalog2) {
        List<String> names = new ArrayList<>();
        String[] catalog = activity.getResources().getStringArray(R.array.industry_catalog);
        for (int i = 0; i < catalog.length; i++) {
            // The limit of 2 keeps any later colons in the sub-industry text; a line with no colon
            // gives an industry with no sub-industries.
            String[] parts = catalog[i].split(":", 2);
            industries.add(Industry.newBuilder().setIndustryId(i + 1).setName(parts[0]).build());
            names.add(parts[0]);
            List<Industry> subs = new ArrayList<>();
            if (parts.length > 1) {
                String[] subNames = parts[1].split(",");
                for (int j = 0; j < subNames.length; j++) {
                    // e.g. the second sub-industry on the third line gets (2 + 1) * 100 + 1 + 1 =
                    // 302.
                    subs.add(Industry.newBuilder().setIndustryId((i + 1) * 100 + j + 1).setName(subNames[j]).build());
                }
            }
            subIndustries.add(subs);
        }

        // The dialog sits at the bottom of the screen, full width and as tall as its content.
        dialog = new Dialog(activity, R.style.dialog_bootem_style);
        dialog.setContentView(R.layout.dialog_industry_picker);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ListView industryList = (ListView) dialog.findViewById(R.id.lv_industry);
        subList = (ListView) dialog.findViewById(R.id.lv_sub_industry);
        industryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        industryList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, names));
        subAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        subList.setAdapter(subAdapter);

        // Turns the 1-based id into an index clamped to the catalog; e.g. with 10 industries, 15
        // gives index 9, and 0 or a negative id gives index 0.
        industryIndex = Math.max(0, Math.min(catalog1, industries.size()) - 1);
        // An empty catalog leaves both lists empty and nothing preselected.
        if (!industries.isEmpty()) {
            industryList.setItemChecked(industryIndex, true);
            showSubIndustries(industryIndex);
            List<Industry> subs = subIndustries.get(industryIndex);
            // catalog2 is sought only among the chosen industry's sub-industries; no match leaves
            // current null and no row checked.
            for (int j = 0; j < subs.size(); j++) {
                if (subs.get(j).getIndustryId() == catalog2) {
                    subList.setItemChecked(j, true);
                    current = subs.get(j);
                }
            }
        }

        industryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an industry only swaps the lists' content; nothing is reported until a
                // sub-industry is tapped.
                industryIndex = position;
                showSubIndustries(position);
            }
        });
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (industryListener != null) {
                    industryListener.onIndustrySelected(industries.get(industryIndex),
                            subIndustries.get(industryIndex).get(position));
                }
                // The dialog closes after a sub-industry tap whether or not a listener is set.
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showSubIndustries(int position) {
        // The adapter is refilled in place, keeping the one set on subList.
        subAdapter.clear();
        for (Industry sub : subIndustries.get(position)) {
            subAdapter.add(sub.getName());
        }
        // Clears the checked row so a check from the previous industry does not stay on the same
        // position.
        subList.clearChoices();
    }

    public void setIndustryListener(IndustryListener industryListener) {
        this.industryListener = industryListener;
        // Reports the preselected pair at once, so the caller can show the current value before
        // the dialog opens.
        if (current != null) {
            industryListener.onIndustrySelected(industries.get(industryIndex), current);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface IndustryListener {
        void onIndustrySelected(Industry industry, Industry subIndustry);
    }
}
