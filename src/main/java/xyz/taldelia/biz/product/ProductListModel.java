package xyz.taldelia.biz.product;

/**
 * Query settings for a product list: statistics unit, keyword and tag filter.
 */
public interface ProductListModel {
    void setStatsId(long statsId);

    void setKeyword(String keyword);

    void setIncludeChildTags(boolean tagEnabled);

    long getTagId();
}
