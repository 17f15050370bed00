/*
 * Mutable Swing tree node that keeps its children in an ordered linked list and holds a reference
 * to its parent. add and insert set both directions in one step: they append the child, then point
 * the child's parent at this node. These nodes always report themselves as non-leaf and as
 * allowing children, and root nodes are refused as children.
 */
package biz.belralia.swing.custom.tree;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.tree.TreeNode;

import org.apache.commons.collections4.IteratorUtils;

public class DefaultNode implements TreeNode
{
    /**
     * List order is the display order, since getChildAt, getIndex and children all read this list.
     */
    private LinkedList<DefaultNode> children = new LinkedList<DefaultNode>();
    TreeNode parent = null;

    @SuppressWarnings("SameReturnValue")
    public boolean isEditable()
    {
        return false;
    }

    public void setParent(TreeNode parent)
    {
        // Rejects a leaf as parent, and a null parent throws NullPointerException here instead of
        // clearing the link.
        if(parent.isLeaf())
            throw new IllegalArgumentException("Parent Node cannot be a leaf Node");
        this.parent = parent;
    }

    public void insert(DefaultNode node, int index)
    {
        if(isLeaf())
            throw new IllegalArgumentException("Node cannot be added to a leaf Node");
        if(node instanceof DefaultRootNode)
            throw new IllegalArgumentException("Node cannot be a root");
        // The index must be 0 to size inclusive, or LinkedList throws before the parent link is
        // set.
        children.add(index, node);
        node.setParent(this);
    }

    public void add(DefaultNode node)
    {
        if(isLeaf())
            throw new IllegalArgumentException("Node cannot be added to a leaf Node");
        if(node instanceof DefaultRootNode)
            throw new IllegalArgumentException("Node cannot be a root");
        children.add(node);
        node.setParent(this);
    }

    @Override
    public TreeNode getChildAt(int childIndex)
    {
        return children.get(childIndex);
    }

    @Override
    public int getChildCount()
    {
        return children.size();
    }

    @Override
    public TreeNode getParent()
    {
        return parent;
    }

    @Override
    public int getIndex(TreeNode node)
    {
        // Matches by equals and returns -1 when the node is not a child.
        return children.indexOf(node);
    }

    @Override
    public Enumeration children()
    {
        // Wraps a live iterator, so changing children while enumerating makes it throw
        // ConcurrentModificationException.
        return IteratorUtils.asEnumeration(children.iterator());
    }

    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    public boolean isIndented(){
        return true;
    }
}
