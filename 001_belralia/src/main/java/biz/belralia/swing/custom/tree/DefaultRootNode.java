/*
 * Top of a tree: add and insert reject it as a child, and its parent is always null.
 */
package biz.belralia.swing.custom.tree;

import javax.swing.tree.TreeNode;

public class DefaultRootNode extends DefaultNode
{
    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public TreeNode getParent()
    {
        return null;
    }
}
