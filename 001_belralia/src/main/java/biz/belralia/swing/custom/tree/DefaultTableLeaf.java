/*
 * Leaf holding one row of cell values, returning the array element at the requested column index.
 */
package biz.belralia.swing.custom.tree;

public class DefaultTableLeaf extends DefaultLeaf implements TableLeaf
{

    private final Object[] objects;

    public DefaultTableLeaf(Object[] objects)
    {
        this.objects = objects;
    }

    @Override
    public Object getCellInfo(int index){
        return objects[index];
    }
}
