/*
 * Adds to the shared dialog base a button area with an action button, a cancel button and, unless
 * turned off, a validation panel beside or above them. The action button's enabled state follows
 * isOKButtonEnabled. Each change reported by the validation panel re-evaluates it, and so does the
 * editor listener that subclasses can attach to their text fields. Both buttons are created lazily
 * on first request. pack requests both so they exist and are sized together before the layout is
 * computed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * abstract class describing a Dialogbox with two Buttons "Action" and "Cancel"
 *
 */
public abstract class ActionCancelAbstractDialog extends AbstractDialog {
	
	/**
	 * VALIDATION_NONE leaves the validation component out in every position. The choice between
	 * VALIDATION_LEFT (buttons east of it) and VALIDATION_ABOVE (buttons south of it) only matters
	 * when the button position is not "East".
	 */
	public enum ButtonLayout {VALIDATION_LEFT, VALIDATION_ABOVE, VALIDATION_NONE};
    private JButton actionButton;
    private JButton cancelButton;
    private final ValidationPanel validationPanel = new ValidationPanel();
    private String actionButtonName = Messages.getString("ActionCancelAbstractDialog.ActionButtonName");
    private String cancelButtonName = Messages.getString("CommonText.Cancel");
    private ButtonLayout buttonAndValidationLayout = ButtonLayout.VALIDATION_LEFT;

    public ActionCancelAbstractDialog() {
    }

    public ActionCancelAbstractDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public ActionCancelAbstractDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public ActionCancelAbstractDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public ActionCancelAbstractDialog(Dialog owner, String title) {
        super(owner, title);
    }

    public ActionCancelAbstractDialog(Dialog owner) {
        super(owner);
    }

    public ActionCancelAbstractDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public ActionCancelAbstractDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public ActionCancelAbstractDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public ActionCancelAbstractDialog(Frame owner, String title) {
        super(owner, title);
    }

    public ActionCancelAbstractDialog(Frame owner) {
        super(owner);
    }

    public ActionCancelAbstractDialog(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
    }

    public ActionCancelAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
    }

    public ActionCancelAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
    }

    public ActionCancelAbstractDialog(Window owner, String title) {
        super(owner, title);
    }

    public ActionCancelAbstractDialog(Window owner) {
        super(owner);
    }

    /**
     * The validation component takes the center of a BorderLayout. With the "East" position the
     * buttons are stacked vertically in the NORTH region, with an empty border of 18 pixels above
     * and 10 to the right. Otherwise they form a row led by horizontal glue, placed EAST for
     * VALIDATION_LEFT and SOUTH for the other two layouts. buttonAndValidationLayout is read here,
     * so it must be set before this runs.
     */
    @Override
    protected void buildButtonPanel(JPanel buttonAndValidationPanel) {
        String buttonPanelPosition = getButtonPanelPosition();

        buttonAndValidationPanel.setLayout(new BorderLayout());

        if (buttonAndValidationLayout != ButtonLayout.VALIDATION_NONE){
            JComponent validationPanel = getPanelNextToTheButtons();
            buttonAndValidationPanel.add(validationPanel, BorderLayout.CENTER);
        }

        JPanel buttonPanel = new JPanel();

        if ("East".equalsIgnoreCase(buttonPanelPosition)) {
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            buttonPanel.add(Box.createVerticalGlue());
            buttonPanel.add(getActionButton());
            buttonPanel.add(Box.createVerticalStrut(5));
            buttonPanel.add(getCancelButton());
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));
            buttonAndValidationPanel.add(buttonPanel, BorderLayout.NORTH);
        } else {
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(getActionButton());
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(getCancelButton());
            
            if (buttonAndValidationLayout == ButtonLayout.VALIDATION_LEFT){
            	buttonAndValidationPanel.add(buttonPanel, BorderLayout.EAST);
            } else {
            	buttonAndValidationPanel.add(buttonPanel, BorderLayout.SOUTH);
            }
        }
    }

    /**
     * Component placed next to the buttons; subclasses can override it to show something else. It
     * is never requested when the layout is VALIDATION_NONE.
     */
    protected JComponent getPanelNextToTheButtons() {
        return new FixedValidationPannel(getValidationPanel(), 200, 30);
    }

    
    /**
     * Any insertion, and any removal that leaves the document empty, re-evaluates
     * isOKButtonEnabled. It uses the actionButton field directly, so the action button must
     * already be created before the document changes.
     */
    private DocumentListener editorEmptyListener = new DocumentListener() {
    	  public void removeUpdate(DocumentEvent e) {
              if (e.getDocument().getLength() == 0) {
                  actionButton.setEnabled(isOKButtonEnabled());
              }
          }
    	  public void insertUpdate(DocumentEvent e) {
              if (e.getLength() >= 0) {
                  actionButton.setEnabled(isOKButtonEnabled());
              }
          }
    	  public void changedUpdate(DocumentEvent e) {
    		  // not required
    	  }
    };
    
    
    /**
     * Only takes effect if called before getCancelButton first builds the button.
     */
    protected void setCancelButtonName(String cancelButtonName) {
		this.cancelButtonName = cancelButtonName;
	}
    
    public DocumentListener getEditorEmptyListener() {
    	return editorEmptyListener;
    }
    
	/**
	 * Built on the first call, and the same instance is returned afterwards. As the root pane's
	 * default button it also fires onAction on Enter. It follows every validation change, and its
	 * initial state is set here because no change event has fired yet.
	 */
	protected JComponent getActionButton() {
        if (actionButton == null) {
        	actionButton = new JButton(getActionButtonName());
            actionButton.setName("OkButton");
            actionButton.addActionListener((event) -> onAction());
            getRootPane().setDefaultButton(actionButton);

            validationPanel.addChangeListener((e) -> {
                boolean valid = isOKButtonEnabled();
                actionButton.setEnabled(valid);
            });

            boolean enabled = isOKButtonEnabled();
            actionButton.setEnabled(enabled);
        }
        return actionButton;
    }

    /**
     * Runs on the action button or Enter; the dialog stays open unless the implementation closes
     * it.
     */
    protected abstract void onAction();

    /**
     * On first creation, Escape anywhere inside the dialog is bound to onCancel through the root
     * pane's input and action maps. Escape therefore only works once this has been called.
     */
    protected JComponent getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(getCancelButtonName());
            cancelButton.setName("CancelButton");
            cancelButton.addActionListener((event) -> onCancel());
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
            getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
        }
        return cancelButton;
    }

    protected String getCancelButtonName() {
		return cancelButtonName;
	}

	/**
	 * Requesting both buttons creates them if the button panel has not been built yet.
	 * equalizeSizes then runs on them before the superclass computes the dialog size.
	 */
	@Override
    public void pack() {

        ArrayList<JComponent> aComponents = new ArrayList<>();
        aComponents.add(getActionButton());
        aComponents.add(getCancelButton());

        equalizeSizes(aComponents);

        super.pack();
    }

    /**
     * Shared by the cancel button and the Escape binding.
     */
    protected void onCancel() {
        dispose();
    }

    protected ValidationPanel getValidationPanel() {
        return validationPanel;
    }

    /**
     * Both no problem and a non-fatal problem leave the action available. For example, a warning
     * keeps the button enabled, while a fatal problem disables it until the problem is cleared.
     */
    protected boolean isOKButtonEnabled() {
        return validationPanel.getProblem() == null || !validationPanel.getProblem().isFatal();
    }

	public String getActionButtonName() {
		return actionButtonName;
	}

	/**
	 * getActionButton reads the name only once, so this affects only a button not yet created.
	 */
	public void setActionButtonName(String okButtonName) {
		this.actionButtonName = okButtonName;
	}

	public ButtonLayout getButtonAndValidationLayout() {
		return buttonAndValidationLayout;
	}

	public void setButtonAndValidationLayout(ButtonLayout buttonAndValidationLayout) {
		this.buttonAndValidationLayout = buttonAndValidationLayout;
	}

}
