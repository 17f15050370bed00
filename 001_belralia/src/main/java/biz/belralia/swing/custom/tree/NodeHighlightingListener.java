/*
 * Callback that receives a changed highlight state together with the node it concerns.
 */
package biz.belralia.swing.custom.tree;

public interface NodeHighlightingListener{
    void valueChanged(boolean subValue, NodeSelectable nodeHighlightable);
}
