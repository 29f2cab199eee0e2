/*
 * Base node holding an id and a parent id, each marked with the tree-view annotations. Subclasses
 * pass their ids through the constructor.
 */
package xyz.taldelia.model;

import java.io.Serializable;

import xyz.taldelia.framework.widget.treeView.TreeNodeId;
import xyz.taldelia.framework.widget.treeView.TreeNodePid;

public class TreeNode implements Serializable {

    @TreeNodeId
    private long nodeId;

    @TreeNodePid
    private long parentNodeId;

    public TreeNode(long nodeId, long parentNodeId) {
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
    }
}
