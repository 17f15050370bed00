package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import java.awt.Component;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * This is a class wrapper for table cell renderers to highlight search terms.
 * It takes a search text component and a string cell renderer as parameter and
 * checks each cell if the displayed text contains one of the search terms and
 * highlights the search terms in that cell.
 */
public class SearchHighlightRenderer implements TableCellRenderer, EncapsulatingCellRenderer {

    /**
     * The cell renderer which will be used to obtain the table component
     * displaying the actual cell contents.
     */
    private TableCellRenderer cellRenderer;

    /**
     * The search text component which has the user input for the search routine
     * and is used to take the search terms from.
     */
    private JTextComponent searchTextComponent;

    /**
     * Constructs a SearchHighlightRenderer for a table cells that can be
     * highlighted in case of a search is active.
     *
     * @param searchTextComponent the component to read the search text from
     * @param cellRenderer        the actual cell renderer to draw the content
     */
    public SearchHighlightRenderer(JTextComponent searchTextComponent, TableCellRenderer cellRenderer) {
        // Both references are kept as given, and the search text is read again on every render, so
        // edits to the search field take effect on the next repaint.
        this.searchTextComponent = searchTextComponent;
        this.cellRenderer = cellRenderer;
    }

    /**
     * Obtains the renderer and highlights given expressions from the term with
     * using regular expressions.
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The wrapped renderer always builds the component first. Highlighting only rewrites the
        // text of the component it returned.
        Component rendererComponent = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        // Only JLabel-based renderers get highlighting. Any other component is returned exactly as
        // the wrapped renderer produced it.
        if (rendererComponent instanceof JLabel) {
            final JLabel label = (JLabel) rendererComponent;
            String text = label.getText();
            // A blank cell or a blank search field skips highlighting, and the label text stays
            // unchanged.
            if (!StringUtils.isBlank(text) && !StringUtils.isBlank(searchTextComponent.getText())) {

                // prepare search term (search for each word)
                String[] searchTerms = searchTextComponent.getText().split(" "); // search for each word
                // Each term is quoted so regex characters typed by the user match literally, and
                // "|" makes any one term match. For example, "a.b c" becomes "\Qa.b\E|\Qc\E".
                String searchedTermsQuoted = StringUtils.join(CollectionUtils.collect(Arrays.asList(searchTerms), Pattern::quote), "|");

                // highlight search terms
                text = text.replaceAll("(?i)(" + searchedTermsQuoted + ")",
                        "<SPAN style=\"" + UIManager.get("TableSearchHighlight.style") + "\">$0</SPAN>");

                // ... and use it if it's changed
                if (!text.equals(label.getText())) {
                    if (!text.toUpperCase().startsWith("<HTML>")) { // check if the tag has already been set
                        text = "<HTML>" + text + "<HTML>";
                    }
                    // The label is changed in place, and only when at least one term matched.
                    label.setText(text);
                }
            }
        }
        return rendererComponent;
    }

    /**
     * Returns the encapsulated cell renderer which actually does the rendering
     * work.
     *
     * @return the encapsulated cell renderer
     */
    @Override
    public TableCellRenderer getEncapsulatedRenderer() {
        return cellRenderer;
    }
}
