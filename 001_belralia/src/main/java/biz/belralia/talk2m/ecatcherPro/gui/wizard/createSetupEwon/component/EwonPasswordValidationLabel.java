/*
 * A label for one password rule whose icon is recomputed on every change to the watched field's
 * document. The constructor sets the first icon. The listener is attached in addNotify and
 * detached in removeNotify, so a label removed from its window stops reacting. A skip predicate
 * blanks the icon, and the two flags decide which of the ok and nok icons may appear.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.EmptyIcon;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EwonPasswordValidationLabel extends JLabel {
    /**
     * Insert, remove and attribute changes all trigger the same recomputation of the icon.
     */
    public class EwonPasswordDocumentListener implements DocumentListener {
        @Override
        public void changedUpdate(DocumentEvent e) {
            onPasswordChanged();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            onPasswordChanged();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            onPasswordChanged();
        }
    }

    private final DocumentListener documentListener = new EwonPasswordDocumentListener();
    private final Icon nokIcon;
    private final Icon okIcon;

    private final Icon emptyIcon;
    private final Function<String, Boolean> validationFunction;
    private final Function<String, Boolean> skipCheckCondition;
    private final JPasswordField passwordField;
    private final boolean displayOkIcon;
    private final boolean displayNokIcon;

    public EwonPasswordValidationLabel(String text, Function<String, Boolean> skipCheckCondition, Function<String, Boolean> validationFunction,
                                JPasswordField passwordField,
                                boolean displayOkIcon, boolean displayNokIcon) {
        super(text);


        this.validationFunction = validationFunction;
        this.skipCheckCondition = skipCheckCondition;
        this.passwordField = passwordField;
        this.displayOkIcon = displayOkIcon;
        this.displayNokIcon = displayNokIcon;
        nokIcon = ImageLoader.getIconImage(Icons.getFile("ewonPasswordNok"));
        okIcon = ImageLoader.getIconImage(Icons.getFile("ewonPasswordOk"));
        // The blank icon is as large as the bigger of the two icons in each dimension, so the text
        // does not shift when the icon changes. For example, 16x16 and 14x18 give 16x18.
        emptyIcon = new EmptyIcon(
                Integer.max(okIcon.getIconWidth(), nokIcon.getIconWidth()),
                Integer.max(okIcon.getIconHeight(), nokIcon.getIconHeight())
        );
        // The first icon is computed here because the listener is not yet attached; addNotify has
        // not run.
        onPasswordChanged();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        passwordField.getDocument().addDocumentListener(documentListener);
    }

    @Override
    public void removeNotify() {
        super.removeNotify();

        passwordField.getDocument().removeDocumentListener(documentListener);
    }

    private void onPasswordChanged() {
        final String password = new String(passwordField.getPassword());

        // Resetting to blank first means that when the matching flag is off, or the check is
        // skipped, no stale icon from an earlier state remains.
        setIcon(emptyIcon);
        if (!skipCheckCondition.apply(password)) {
            if (validationFunction.apply(password)) {
                if (displayOkIcon) {
                    setIcon(okIcon);
                }
            } else {
                if (displayNokIcon) {
                    setIcon(nokIcon);
                }
            }
        }
    }
}
