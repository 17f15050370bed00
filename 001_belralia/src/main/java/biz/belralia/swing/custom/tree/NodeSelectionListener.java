/*
 * Callback for a node's selection change and for a double click on that node.
 */
package biz.belralia.swing.custom.tree;

public interface NodeSelectionListener{
    void valueChanged(boolean subValue,NodeSelectable component);
    void doubleClicked(NodeSelectable component);
}
