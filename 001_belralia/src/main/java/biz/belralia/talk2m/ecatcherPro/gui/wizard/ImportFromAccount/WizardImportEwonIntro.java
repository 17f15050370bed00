/*
 * First page of the import wizard, showing one explanatory label built from the destination
 * account's name. The panel is built in the constructor, so getComponent only returns it. Going
 * back is refused and going forward is always allowed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Intro page for the ewon import wizard.
 */
public class WizardImportEwonIntro extends WizardPage {
    private static final Logger logger = LogManager.getLogger(WizardImportEwonIntro.class);

    public static final String PAGE_NAME = "moveEwonIntro";

    private JPanel topLevel;

    private JLabel explanationLabel;

    private final String accountName;

    public WizardImportEwonIntro(String accountName) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("moveDevice.title"));
        this.accountName = accountName;
        // Built eagerly so getComponent has a panel to return. Failures inside are reported
        // through ErrorManager rather than thrown to the caller.
        createControl();
    }

    private void createControl() {
        try {
            topLevel = new JPanel();
            topLevel.setLayout(new BorderLayout());
            topLevel.add(getExplanationLabel(), BorderLayout.CENTER);
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    private JLabel getExplanationLabel() {
        if (explanationLabel == null) {
            explanationLabel = new JLabel();
            explanationLabel.setText(Messages.getFormatedMessage("moveDevice.intro", accountName));
            explanationLabel.setFocusable(false);

            // When first shown, limit the html view width so the text wraps, then restore its preferred size.
            explanationLabel.addPropertyChangeListener("ancestor",new PropertyChangeListener() {
                final int PREF_WIDTH = 500;

                @Override
                public void propertyChange(PropertyChangeEvent e) {
                    JComponent c = (JComponent)e.getSource();
                    // Removing the listener first makes the adjustment one-shot, so later
                    // reparenting leaves the view alone.
                    c.removePropertyChangeListener("ancestor",this);
                    // Swing stores the HTML rendering View under the "html" client property only
                    // when the label text is HTML, so this cast relies on the intro message being
                    // HTML.
                    View view = (View)c.getClientProperty("html");
                    float prefx = view.getPreferredSpan(View.X_AXIS);
                    float prefy = view.getPreferredSpan(View.Y_AXIS);
                    // For example, an 800-pixel preferred width is narrowed to 500 so the text
                    // reflows at that width, while a 300-pixel text keeps 300. The height passed
                    // is the unwrapped preferred height.
                    view.setSize(Math.min(PREF_WIDTH,prefx),prefy);
                    SwingUtilities.invokeLater(() -> {
                        // Runs on a later turn of the event queue, after the narrowed size has
                        // taken effect, and puts back the original preferred spans.
                        view.setSize(prefx,prefy);
                    });
                }
            });
        }
        return explanationLabel;
    }

    @Override
    public boolean gotoNext() {

        return true;
    }

    @Override
    public boolean gotoPrevious() {
        // Returning false keeps the user from moving backwards off the first page.
        return false;
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public String getHelpId() {
        return "Wizard.moveEwon.intro";
    }

}
