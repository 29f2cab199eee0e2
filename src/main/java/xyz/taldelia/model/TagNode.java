/*
 * Wraps a product tag as a tree node. Its tag id and parent id go to the TreeNode constructor and
 * are also copied into fields marked TreeNodeId and TreeNodePid, with the tag itself marked
 * TreeNodeLabel.
 */
package xyz.taldelia.model;

import kp.product.Tag;

import xyz.taldelia.framework.widget.treeView.TreeNodeId;
import xyz.taldelia.framework.widget.treeView.TreeNodeLabel;
import xyz.taldelia.framework.widget.treeView.TreeNodePid;

public class TagNode extends TreeNode {

    @TreeNodeId
    private long tagId;

    @TreeNodePid
    private long parentId;

    @TreeNodeLabel
    private Tag tag;

    public TagNode(Tag tag) {
        super(tag.getTagId(), tag.getParentId());
        this.tagId = tag.getTagId();
        this.parentId = tag.getParentId();
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }
}
