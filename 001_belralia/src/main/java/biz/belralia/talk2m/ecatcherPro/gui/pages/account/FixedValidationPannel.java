package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationGroupProvider;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * This pannel is used with the ValidationPanel to set its minimum size. It still delegates all its
 * features (listener, fieldset) to the validationpanel.
 */
public class FixedValidationPannel extends JPanel implements ValidationGroupProvider {
    // ValidationPannel to decorate
    private final ValidationPanel validationPanel;

    /**
     * @param validationPanel to decorate
     * @param width min width of the panel
     * @param height min height of the panel
     */
    public FixedValidationPannel(ValidationPanel validationPanel, final int width, final int height) {
        // The CardLayout sizes the panel to the largest card, so the filler enforces a minimum of
        // width x height. The validation card is the one shown.
        this.validationPanel = validationPanel;
        CardLayout card = new CardLayout();
        setLayout(card);
        add(validationPanel, "validation");
        // the filler will determine the panel size, but will not do anything else.
        add(new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(width, height);
            }
        }, "filler");
        // Only the validation card is ever displayed; the filler exists purely for sizing.
        card.show(this, "validation");

    }

    // ---------------------------------------------------------
    // delegate the following methods to the validationPanel
    // ---------------------------------------------------------

    @Override
    public ValidationGroup getValidationGroup() {
        return validationPanel.getValidationGroup();
    }

    public ValidationPanel getValidationPanel() {
        return validationPanel;
    }

    public void addChangeListener(ChangeListener changeListener) {
        validationPanel.addChangeListener(changeListener);
    }

    public Problem getProblem() {
        return validationPanel.getProblem();
    }

    /**
     * validationPanel default is opaque, forward this to the inner panel.
     * 
     * @param isOpaque true for opaque
     */
    @Override
    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        // super() may call setOpaque before the final field is assigned, so it can still be null
        // here.
        if (validationPanel != null) { // test for constructor
            validationPanel.setOpaque(isOpaque);
        }
    }

}
