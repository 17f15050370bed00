package biz.belralia.swing.custom.tree;

/**
 * Node that ends a branch: it holds no children and is drawn with a link by default.
 */
public class DefaultLeaf extends DefaultNode implements Leaf
{
    @Override
    public boolean getAllowsChildren()
    {
        return false;
    }

    @Override
    public boolean isLeaf()
    {
        return true;
    }

    @Override
    public boolean displayLink()
    {
        return true;
    }
}
