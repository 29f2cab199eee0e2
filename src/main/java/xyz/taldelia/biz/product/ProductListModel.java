package xyz.taldelia.biz.product;

/**
 * Query settings for a product list: tag filter, keyword and search mode.
 */
public interface ProductListModel {
    void filterByTag(long tagId);

    void setKeyword(String keyword);

    void setSearchMode(boolean searchMode);

    long getTagId();
}
