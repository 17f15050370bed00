package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * One shared panel renders the document icons of every row; its label visibility always reflects
 * the last row rendered.
 */
public class TransactionDocumentCellRenderer extends JPanel implements TableCellRenderer {

    private JLabel pdfLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("report.pdf")));
    private JLabel xmlLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("report.xml")));
    private JLabel csvLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("report.csv")));
    private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    public TransactionDocumentCellRenderer() {
        setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        add(pdfLabel);
        add(xmlLabel);
        add(csvLabel);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Retrieve default rendering for selected/deselected, focused/non-focused
        // Get "" in order to have the normal background
        Component c = defaultRenderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

        // then arrange the content of our jpanel
        if (value != null && value instanceof TransactionInfo) {
            setBackground(c.getBackground());
            setForeground(c.getForeground());
            setOpaque(c.isOpaque());
            TransactionInfo info = (TransactionInfo) value;
            // A null flag counts as "no document", and only the value 1 shows the icon.
            pdfLabel.setVisible(info.getHasDoc() != null && info.getHasDoc() == 1);
            xmlLabel.setVisible(info.getHasXmlDoc() != null && info.getHasXmlDoc() == 1);
            csvLabel.setVisible(info.getHasXmlDoc() != null && info.getHasXmlDoc() == 1);
            return this;
        } else {
            return c;
        }
    }

    /**
     * Hit tests use the label visibility from the most recent render, so the cell under the point
     * has to be rendered first. The point is relative to this panel.
     */
    public boolean isPointOnPdf(Point pointInCell) {
        return pdfLabel.isVisible() && getComponentAt(pointInCell) == pdfLabel;
    }

    public boolean isPointOnXml(Point pointInCell) {
        return xmlLabel.isVisible() && getComponentAt(pointInCell) == xmlLabel;
    }

    public boolean isPointOnCsv(Point pointInCell) {
        return csvLabel.isVisible() && getComponentAt(pointInCell) == csvLabel;
    }

    /**
     * Shows a tooltip for each icon and falls back to the panel's own tooltip elsewhere.
     */
    public String getToolTipText(MouseEvent event) {
        if (isPointOnPdf(event.getPoint())) {
            return Messages.getString("Report.Pdf.Tooltip");
        } else if (isPointOnXml(event.getPoint())) {
            return Messages.getString("Report.Xml.Tooltip");
        } else if(isPointOnCsv(event.getPoint())) {
            return Messages.getString("Report.Csv.Tooltip");
        } else {
            return super.getToolTipText(event);
        }
    }

}
