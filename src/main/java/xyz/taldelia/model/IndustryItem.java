package xyz.taldelia.model;

import com.bigkoo.pickerview.c.a_2;

import kp.common.Industry;

/**
 * 行业相关的model
 */

public class IndustryItem implements a_2 {

    /**
     * a() returns the industry's name, so industry must not be null when a() is called.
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
    public String a() {
        return industry.getName();
    }
}
