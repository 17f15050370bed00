/*
 * An editable combo box that autocompletes typed text against the string form of its model items.
 * Both constructors and every setModel call run initialize, which installs a new SearchEditor.
 * That editor's key listener completes the typed text to the first item that starts with it,
 * highlights the added part and selects that item. An action listener and a focus listener copy
 * the selected item's text back into the editor; on focus loss with no selection, the editor
 * chooses an item whose text appears inside the typed text, or else the first item.
 */
package biz.belralia.swing.custom;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

public class JSearchableComboBox<E> extends JComboBox<E> {

    /**
     * When true, any completion key typed into a non-empty editor also opens the popup.
     */
    @Setter @Getter
    private boolean mustShowPopup = false;

    /**
     * Chooses between exact and lowercased comparisons in all three find methods.
     */
    @Setter @Getter
    private boolean caseSensitive = true;

    public JSearchableComboBox() {
        super();
        initialize();
    }
    public JSearchableComboBox(E[] elements) {
        super(elements);
        initialize();
    }

    @Override
    public void setModel(ComboBoxModel<E> aModel) {
        super.setModel(aModel);
        // Re-running initialize here means each new model also gets a new SearchEditor.
        initialize();
    }

    private void initialize() {
        setEditable(true);
        setEditor(new SearchEditor(this));
    }

    @Override
    public void setSelectedItem(Object anObject) {
        //avoid to set null which give us an empty editor
        if (anObject != null) {
            super.setSelectedItem(anObject);
        }
    }

    /**
     * find <b>item</b> that is contained into <code>text</code>
     */
    private E findContainedItem(String text) {
        // Null or empty text finds nothing, which leads keepTextAndComboInSync to fall back to the
        // first item.
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        ComboBoxModel<E> model = getModel();

        for (int i = 0; i < model.getSize(); i++) {
            E item = model.getElementAt(i);

            if (caseSensitive) {

                // The typed text must contain the item's text, not the other way round: "red
                // apple" matches item "apple", but "app" does not.
                if (text.contains(itemToText(item))) {
                    return item;
                }
            } else {
                if (text.toLowerCase().contains(itemToText(item).toLowerCase())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Find <b>item</b> that <i>start with</i> <code>text</code>
     *
     * @param text String prefix
     * @return the first matching item, or null if none
     */
    private E findItemPrefix(String text) {
        ComboBoxModel<E> model = getModel();

        // The first match in model order wins: with items "Anna" and "Andrew", the text "An"
        // returns "Anna".
        for (int i = 0; i < model.getSize(); i++) {
            E item = model.getElementAt(i);

            if (caseSensitive) {

                if (itemToText(item).startsWith(text)) {
                    return item;
                }

            } else {
                if (itemToText(item).toLowerCase().startsWith(text.toLowerCase())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param text String name
     * @return the model item whose text equals <code>text</code>, or null if none
     */
    private E findItem(final String text) {
        ComboBoxModel<E> model = getModel();

        for (int i = 0; i < model.getSize(); i++) {
            E item = model.getElementAt(i);

            if (caseSensitive) {

                if (itemToText(item).equals(text)) {
                    return item;
                }

            } else {
                if (itemToText(item).equalsIgnoreCase(text)) {
                    return item;
                }
            }
        }
        return null;
    }

    // Map model object to string for autocomplete.
    protected String itemToText(E item) {
        if (item!=null)
            return item.toString();
        else
            return "";
    }

    /// <summary>
    ///     Provide some text editor functionalities
    /// </summary>
    private class SearchEditor extends BasicComboBoxEditor {

        @Override
        public Object getItem() {
            // Returns the model item whose text equals the editor text, or null when the typed
            // text matches no item exactly.
            return findItem((String) super.getItem());
        }

        @Override
        public void setItem(Object anObject) {
            // The editor shows itemToText of the item, so a null item displays as empty text.
            super.setItem(itemToText((E)anObject));
        }

        public SearchEditor(JSearchableComboBox<E> cb){
            KeyAdapter listener = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent ev) {
                    if (ev.getKeyCode() == KeyEvent.VK_ENTER) {

                        // After a completion, the appended suffix is still highlighted; moving the
                        // caret to the end clears that highlight once the text equals the selected
                        // item.
                        if (cb.getSelectedItem() != null && editor.getText().equals(itemToText((E)cb.getSelectedItem()))) {
                            editor.setText(itemToText((E)cb.getSelectedItem()));
                            editor.setCaretPosition(editor.getText().length());
                        }

                        cb.hidePopup();

                    } else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        cb.hidePopup();

                    } else if (ev.getKeyCode() != KeyEvent.VK_BACK_SPACE
                            && ev.getKeyCode() !=KeyEvent.VK_DELETE
                        ){

                        // Backspace and Delete skip completion, so the user can remove a suggested
                        // suffix without it being added again.
                        String startText = editor.getText();

                        if (!editor.getText().isEmpty()) {

                            if (mustShowPopup) {
                                cb.showPopup();
                            }

                            // With items "Paris" and "Prague", typing "Pr" finds "Prague"; the
                            // editor then shows "Prague" with "ague" highlighted, so the next
                            // keystroke overwrites the suggestion.
                            E itemFound = findItemPrefix(startText);

                            String finalText = itemToText(itemFound);

                            // if no item found, keep the typed text
                            if (finalText.isEmpty()){
                                // itemToText(null) returns an empty string, so an empty finalText
                                // means no prefix match was found.
                                finalText=startText;
                            }

                            if (!finalText.equals(startText)) {
                                editor.setText(finalText);
                                editor.setSelectionStart(startText.length());
                                editor.setSelectionEnd(finalText.length());
                            }
                            // The item is looked up again by its exact text before it is selected;
                            // setSelectedItem ignores a null result.
                            if (itemFound != null) {
                                //Post set model item
                                cb.setSelectedItem(findItem(finalText));
                            }
                        }
                    }
                };
            };

            editor.addKeyListener(listener);

            // Runs when the combo fires an action, such as a pick from the popup, and rewrites the
            // editor only when its text differs from the selected item's text.
            ActionListener actionListener =  (e)->{
                if (cb.getSelectedItem() != null
                        && !editor.getText().equals(itemToText((E)cb.getSelectedItem()))) {
                    editor.setText(itemToText((E)cb.getSelectedItem()));
                }
            };


            cb.addActionListener(actionListener);

            FocusListener focusListener = new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent ev) {
                    // On leaving the field, the editor text and the selection are brought into
                    // line with each other.
                    keepTextAndComboInSync(cb);
                }
            };

            editor.addFocusListener(focusListener);
        }

        /**
         * Align TextField to selected or first JComboBox Item
         * @param cb
         */
        private void keepTextAndComboInSync(JSearchableComboBox<E> cb) {

            if (cb.getSelectedItem() != null
                    && !editor.getText().equals(itemToText((E)cb.getSelectedItem()))) {

                editor.setText(itemToText((E)cb.getSelectedItem()));

            } else if (cb.getSelectedItem() == null) {

                // With no selection, the typed text is searched for any item text it contains,
                // ignoring case when caseSensitive is false.
                E candidate = cb.findContainedItem(editor.getText());

                // If nothing is contained, the first model element is selected instead;
                // setSelectedItem ignores that element when it is null.
                if (candidate != null ){
                    cb.setSelectedItem(candidate);
                } else {
                    // select first item
                    cb.setSelectedItem(cb.getModel().getElementAt(0));
                }

            }
        }
    }
}
