/*
 * Contract for a node whose selection and highlight state can be set, with registration of
 * listeners for each kind of change.
 */
package biz.belralia.swing.custom.tree;

public interface NodeSelectable{
    void addNodeSelectionListener(NodeSelectionListener nodeSelectionListener);
    void addNodeHighlightingListener(NodeHighlightingListener nodeSelectionListener);
    void setSelected(boolean isSelected);
    void sethighlighted(boolean isHighlighted);

}
