/*
 * Builds the cell component for each column of a gateway row in a tree table. Column 0 is empty,
 * and columns 1 to 3 show the gateway's name, ports and description as selectable labels.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GatewayNode;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GatewayEditCellBuilder implements CellBuilder {
    private static Logger logger = LogManager.getLogger(GatewayEditCellBuilder.class);

    @Override
    public Component build(Object node, int index) {
        // Anything other than a GatewayNode, or a column outside 0 to 3, falls through past the
        // switch, is logged as an error and gets an empty component.
        if( node instanceof GatewayNode gateway ) {
            switch( index ) {
                case 0 : return CellBuilder.emptyComponent();
                case 1 : return getName(gateway);
                case 2 : return getPort(gateway);
                case 3 : return getdescription(gateway);
            }
        }
        logger.error("Invalid column {} for object {}", index, node);
        return CellBuilder.emptyComponent();
    }

    private Component getdescription(GatewayNode gateway) {
        TreeSelectableLabel treeSelectableLabel = new TreeSelectableLabel(gateway.getDescription());
        // Gives 2 pixels above and below and 5 on each side, the same padding as the name and port
        // cells.
        treeSelectableLabel.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
        return treeSelectableLabel;
    }

    private Component getPort(GatewayNode gateway) {
        JSelectableLabel port = new TreeSelectableLabel(gateway.getPorts());
        port.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
        return port;
    }

    private Component getName(GatewayNode gateway) {
        JComponent comp = new TreeSelectableLabel(gateway.getName());
        comp.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
        return comp;
    }

}
