/*
 * Builds one cell component for a gateway row in a tree table: column 0 shows the name, column 1
 * the ports and column 2 the description. Each is a selectable label with 2 pixels of vertical and
 * 5 of horizontal padding, created new on every call so no component is shared between cells.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GatewayNode;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class GatewayEditCellBuilder implements CellBuilder {

    /**
     * Default constructor
     */
    public GatewayEditCellBuilder() {
    }

    /**
     * Returns null for any node that is not a GatewayNode and for any index other than 0, 1 or 2.
     */
    public Component build(Object node, int index) {
        if (node instanceof GatewayNode) {
            GatewayNode gateway = (GatewayNode) node;

            switch (index) {
                case 0:
                    return getName(gateway);
                case 1:
                    return getPort(gateway);
                case 2:
                    return getdescription(gateway);
                default:
                    break;
            }
        }

        return null;
    }

    private Component getdescription(GatewayNode gateway) {
        TreeSelectableLabel treeSelectableLabel = new TreeSelectableLabel(gateway.getDescription());
        treeSelectableLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        return treeSelectableLabel;
    }

    private Component getPort(GatewayNode gateway) {
        JSelectableLabel port = new TreeSelectableLabel(gateway.getPorts());
        port.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        return port;
    }

    private Component getName(GatewayNode gateway) {
        JComponent comp = new TreeSelectableLabel(gateway.getName());
        comp.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        return comp;
    }
}
