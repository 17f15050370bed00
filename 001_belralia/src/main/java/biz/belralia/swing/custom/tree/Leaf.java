/*
 * Tree node that also reports whether it is editable and whether to display a link.
 */
package biz.belralia.swing.custom.tree;

import javax.swing.tree.TreeNode;

public interface Leaf extends TreeNode
{
    boolean isEditable();
    boolean displayLink();
}
