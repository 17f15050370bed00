/*
 * Renders service tree cells. A ServiceNode becomes a panel holding a bold label with the node's
 * text, tooltip and lock icon, followed by an italic label with additional info. Any other cell
 * gets an empty JLabel. The three lock icons are loaded once per builder and shared by every panel
 * it builds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class ServiceEditCellBuilder implements CellBuilder {

    protected Icon open = ImageLoader.getIconImage(Icons.getFile("lock.open"));
    protected Icon closed = ImageLoader.getIconImage(Icons.getFile("lock.closed"));
    protected Icon open_warn = ImageLoader.getIconImage(Icons.getFile("lock.open.warn"));

    private class ServiceEditSelectablePanel extends TreeSelectablePanel {

        private JIconToolTip label = new JIconToolTip();
        private JLabel additionalInfo;

        public ServiceEditSelectablePanel(ServiceNode node) {
            super(new GridBagLayout());

            label.setText(node.toString());
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setBorder(new EmptyBorder(3, 0, 0, 0));
            label.setToolTipText(node.getToolTipText());
            // Filtered takes precedence over default-filtered, so a node that is both shows the
            // closed lock. A node that is neither shows the open lock.
            if (node.isFiltered()) {
                label.setIcon(closed);
            } else if(node.isDefaultFiltered()) {
                label.setIcon(open_warn);
            } else {
                label.setIcon(open);
            }
            add(label, (new GBC(0, 0)).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));


            additionalInfo = new JLabel();
            // With no additional text, the label reserves 120 pixels of width instead of
            // collapsing to nothing.
            if (node.getAdditionalInfo() == null || node.getAdditionalInfo().isEmpty()) {
                additionalInfo.setPreferredSize(new Dimension(120,additionalInfo.getPreferredSize().height));
            }
            else additionalInfo.setText(node.getAdditionalInfo());
            additionalInfo.setFont(additionalInfo.getFont().deriveFont(Font.ITALIC));
            add(additionalInfo, (new GBC(1, 0)).setInsets(3, 5, 0, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL));

        }

        /**
         * After super.setSelected runs, copies the panel's foreground onto both labels so their
         * text colour follows the panel's.
         */
        @Override
        public void setSelected(boolean b) {
            super.setSelected(b);
            additionalInfo.setForeground(getForeground());
            label.setForeground(getForeground());
        }

    }

    /**
     * colIndex is ignored, so every column of a ServiceNode row gets the same panel.
     */
    @Override
    public Component build(Object cellInfo, int colIndex) {

        if (cellInfo instanceof ServiceNode) {
            return new ServiceEditSelectablePanel((ServiceNode) cellInfo);
        }
        return new JLabel();
    }

}
