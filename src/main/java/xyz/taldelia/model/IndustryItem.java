package xyz.taldelia.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import kp.common.Industry;

/**
 * 行业相关的model
 */

public class IndustryItem implements IPickerViewData {

    /**
     * getPickerViewText() returns the industry's name, so industry must not be null when it is called.
     */
    private long industryId;
    private Industry industry;

    public IndustryItem(long industryId, Industry industry) {
        this.industryId = industryId;
        this.industry = industry;
    }

    public Industry getIndustry() {
        return industry;
    }

    @Override
    public String getPickerViewText() {
        return industry.getName();
    }
}
