/*
 * Defines the two halves of the settings screen: the model reacts to confirm and cancel actions,
 * serves the corporation and the attribute list, and saves edits, while the presenter displays a
 * Corporation.Setting, switches its loading state and is told when a save has completed.
 */
package xyz.taldelia.biz.general.configure;

import java.util.List;

import kp.corporation.Corporation;
import kp.product.Attribute;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Model and presenter pair for the settings screens. The model hands itself to the presenter
 * through setPresenter.
 */
public interface ConfigureContract {
    interface ConfigureModel extends OnActionListener {
        Corporation getCorporation();

        Attribute getAttributeAt(int idx);

        void updateCorporation(Corporation corporation, List<Attribute> attributes);

        int getAttributeCount();

        void updateAttributes(Corporation corporation, List<Attribute> attributes);

    }

    interface ConfigurePresenter extends ValueListener<ConfigureModel> {
        void showSetting(Corporation.Setting setting);

        void setLoading(boolean flag);

        void onSaved();
    }

}
