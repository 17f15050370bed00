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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections4.Closure;

/**
 * One shared panel renders the save icon of every row; its visibility always reflects the last
 * row rendered. A click on the icon opens a popup listing the documents of the transaction.
 */
public class TransactionDocumentCellRenderer extends JPanel implements TableCellRenderer {

    private JLabel saveLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("report.pdf")));
    private DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    /**
     * Each handler receives the chosen TransactionInfo; a document with no handler set is not
     * offered in the popup.
     */
    private Closure<TransactionInfo> openPdfActionListener = null;
    private Closure<TransactionInfo> openPdfFinActionListener = null;
    private Closure<TransactionInfo> openPdfLogActionListener = null;
    private Closure<TransactionInfo> openXmlActionListener = null;
    private Closure<TransactionInfo> openCsvActionListener = null;

    public TransactionDocumentCellRenderer() {
        // No gap, so the icon fits in the narrow document column.
        setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        add(saveLabel);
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
            saveLabel.setVisible(hasDoc(info) || hasXmlDoc(info));
            return this;
        } else {
            return c;
        }
    }

    private static boolean hasDoc(TransactionInfo info) {
        return info.getHasDoc() != null && info.getHasDoc() == 1;
    }

    /**
     * The XML and CSV documents are both offered when the XML flag is set.
     */
    private static boolean hasXmlDoc(TransactionInfo info) {
        return info.getHasXmlDoc() != null && info.getHasXmlDoc() == 1;
    }

    /**
     * Hit tests use the label visibility from the most recent render, so the cell under the point
     * has to be rendered first. The point is relative to this panel.
     */
    public boolean isPointOnSave(Point pointInCell) {
        return saveLabel.isVisible() && getComponentAt(pointInCell) == saveLabel;
    }

    /**
     * Opens, at the given point of the invoker, a popup with one entry for each document the
     * transaction has and a handler is set for.
     */
    public void doOpenPopup(TransactionInfo info, Point point, Component invoker) {
        JPopupMenu popup = new JPopupMenu();
        if (hasDoc(info)) {
            addMenuItem(popup, info, "Report.Pdf.File.Description", "report.pdf", openPdfActionListener);
            addMenuItem(popup, info, "Report.PdfFin.File.Description", "report.pdf", openPdfFinActionListener);
            addMenuItem(popup, info, "Report.PdfLog.File.Description", "report.pdf", openPdfLogActionListener);
        }
        if (hasXmlDoc(info)) {
            addMenuItem(popup, info, "Report.Xml.File.Description", "report.xml", openXmlActionListener);
            addMenuItem(popup, info, "Report.Csv.File.Description", "report.csv", openCsvActionListener);
        }
        if (popup.getComponentCount() > 0) {
            popup.show(invoker, point.x, point.y);
        }
    }

    private void addMenuItem(JPopupMenu popup, TransactionInfo info, String textKey, String iconKey, Closure<TransactionInfo> listener) {
        if (listener != null) {
            JMenuItem item = new JMenuItem(Messages.getString(textKey), ImageLoader.getIconImage(Icons.getFile(iconKey)));
            item.addActionListener(e -> listener.execute(info));
            popup.add(item);
        }
    }

    public void setOpenPdfActionListener(Closure<TransactionInfo> openPdfActionListener) {
        this.openPdfActionListener = openPdfActionListener;
    }

    public void setOpenPdfFinActionListener(Closure<TransactionInfo> openPdfFinActionListener) {
        this.openPdfFinActionListener = openPdfFinActionListener;
    }

    public void setOpenPdfLogActionListener(Closure<TransactionInfo> openPdfLogActionListener) {
        this.openPdfLogActionListener = openPdfLogActionListener;
    }

    public void setOpenXmlActionListener(Closure<TransactionInfo> openXmlActionListener) {
        this.openXmlActionListener = openXmlActionListener;
    }

    public void setOpenCsvActionListener(Closure<TransactionInfo> openCsvActionListener) {
        this.openCsvActionListener = openCsvActionListener;
    }

    /**
     * Shows a tooltip on the icon and falls back to the panel's own tooltip elsewhere.
     */
    public String getToolTipText(MouseEvent event) {
        if (isPointOnSave(event.getPoint())) {
            return Messages.getString("Report.Document");
        } else {
            return super.getToolTipText(event);
        }
    }

}
