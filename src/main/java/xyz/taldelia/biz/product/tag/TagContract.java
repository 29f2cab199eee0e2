/*
 * Pairs the tag presenter, which loads, adds, updates and deletes tags, with the view that shows
 * tag lists, loading state and newly added tags.
 */
package xyz.taldelia.biz.product.tag;

import java.util.List;

import kp.product.Tag;

import xyz.taldelia.model.TagNode;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface TagContract {
    public static interface Presenter extends OnActionListener {
        /**
         * Results come back through the view's showChildTags.
         */
        void loadChildTags(long parendId);

        void updateTag(Tag tag);

        void addTag(Tag tag);

        void deleteTag(Tag tag);
    }

    public static interface View2 extends ValueListener<Presenter> {
        @Deprecated
        void showTagItems(List<TagNode> items);

        void showChildTags(List<Tag> items);

        void hideLoading();

        void showTagAdded(Tag tag);
    }
}
