/*
 * Base dialog with an action button, a cancel button and a validation panel, laid out by
 * buildButtonPanel. The action button is built lazily and made the root pane's default button. It
 * is enabled only while the validation panel reports no fatal problem, and subclasses supply
 * onAction. Cancel runs onCancel, which disposes the dialog, from both its button and the Escape
 * key. pack sizes both buttons equally before packing, and getEditorEmptyListener lets subclasses
 * re-check the action button as text fields change.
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
import java.awt.event.ActionListener;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.netbeans.validation.api.ui.ValidationPanel;

public abstract class ActionCancelAbstractDialog  extends AbstractDialog {

	/**
	 * VALIDATION_LEFT puts the validation panel left of the buttons, VALIDATION_ABOVE puts the
	 * buttons below it, and VALIDATION_NONE leaves it out. With the button panel on the east side
	 * only the NONE choice has an effect.
	 */
	public enum ButtonLayout {
		VALIDATION_LEFT, VALIDATION_ABOVE, VALIDATION_NONE
	}

	/**
	 * Shared with subclasses through getValidationPanel; its change events drive the action
	 * button's enabled state.
	 */
	private final ValidationPanel validationPanel = new ValidationPanel();
	private JButton actionButton;
	private JButton cancelButton;

	public ButtonLayout getButtonAndValidationLayout() {
		return buttonAndValidationLayout;
	}

	public void setButtonAndValidationLayout(
			ButtonLayout buttonAndValidationLayout) {
		// Read only by buildButtonPanel, so set it before the button panel is built.
		this.buttonAndValidationLayout = buttonAndValidationLayout;
	}

	/**
	 * Button names are read when each button is first created, so their setters must run before
	 * getActionButton, getCancelButton or pack.
	 */
	private String actionButtonName = Messages.getString("ActionCancelAbstractDialog.ActionButtonName");
	private String cancelButtonName = Messages.getString("CommonText.Cancel");

	private ButtonLayout buttonAndValidationLayout = ButtonLayout.VALIDATION_LEFT; 

	public ActionCancelAbstractDialog() {
	}

	/** Constructors with delegation */
	public ActionCancelAbstractDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public ActionCancelAbstractDialog(Dialog owner, String title,
			boolean modal, GraphicsConfiguration gc) {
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

	public ActionCancelAbstractDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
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

	public ActionCancelAbstractDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public ActionCancelAbstractDialog(Window owner, String title,
			ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	public ActionCancelAbstractDialog(Window owner, String title,
			ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public ActionCancelAbstractDialog(Window owner, String title) {
		super(owner, title);
	}

	public ActionCancelAbstractDialog(Window owner) {
		super(owner);
	}

	@Override
	protected void buildButtonPanel(JPanel buttonAndValidationPanel) {
		
		buttonAndValidationPanel.setLayout(new BorderLayout());
		
		if (buttonAndValidationLayout != ButtonLayout.VALIDATION_NONE) {
							
			// The local variable shadows the field; it wraps the shared panel that
			// getValidationPanel returns.
			FixedValidationPannel validationPanel = new FixedValidationPannel(getValidationPanel(), 200, 30);
			buttonAndValidationPanel.add(validationPanel, BorderLayout.CENTER);
		}
			
		
		JPanel buttonPanel = new JPanel();
		// With the button panel on the east side, the buttons stack vertically in the NORTH slot,
		// under an 18-pixel top border and a 10-pixel right border, whatever the validation layout
		// is.
		if ("East".equalsIgnoreCase(getButtonPanelPosition())) {
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
			buttonPanel.add(Box.createVerticalGlue());
			buttonPanel.add (getActionButton());
			buttonPanel.add(Box.createVerticalStrut(5));
			buttonPanel.add(getCancelButton());
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));
			buttonAndValidationPanel.add(buttonPanel, BorderLayout.NORTH);
		}
		else {
			// Otherwise the buttons sit in a right-aligned row, with horizontal glue in front and
			// 5 pixels between them.
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add (getActionButton());
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(getCancelButton());
			
			if (buttonAndValidationLayout == ButtonLayout.VALIDATION_LEFT) {			
				buttonAndValidationPanel.add(buttonPanel, BorderLayout.EAST);
			}
			else {
				buttonAndValidationPanel.add(buttonPanel,BorderLayout.SOUTH);
			}
		}
	}
	
	private DocumentListener editorEmptyListener = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e) {

			// Removals re-check the button only once the document is empty.
			if (e.getDocument().getLength() == 0) {
				actionButton.setEnabled(isOKButtonEnabled());

			}
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// An event length is never negative, so every insertion re-checks the button.
			if (e.getLength() >= 0) {
				actionButton.setEnabled(isOKButtonEnabled());
			}

		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	};

	protected void setCancelButtonName(String cancelButtonName) {
		this.cancelButtonName = cancelButtonName;
	}

	public DocumentListener getEditorEmptyListener() {
		return editorEmptyListener;
	}

	/**
	 * Built once, on the first call. That call also makes it the default button, subscribes it to
	 * validation changes and sets its initial enabled state, so getRootPane must be ready by then.
	 */
	protected JComponent getActionButton() {

		if (actionButton == null) {
			actionButton = new JButton(getActionButtonName());
			actionButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					onAction();
				}
			});

			// Enter in the dialog triggers this button through the root pane.
			getRootPane().setDefaultButton(actionButton);    
			validationPanel.addChangeListener(new ChangeListener() { 

				@Override
				public void stateChanged(ChangeEvent e) {

					boolean enabled = isOKButtonEnabled();
					actionButton.setEnabled(enabled);
				}
			});

			boolean enabled = isOKButtonEnabled();
			actionButton.setEnabled(enabled);
		}

		return actionButton;
	}

	protected abstract void onAction();

	protected JComponent getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(getCancelButtonName());
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					onCancel();

				}
			});
			// Escape anywhere in the focused window runs onCancel through the root pane's key
			// bindings, the same as clicking the button.
			getRootPane()
			.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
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

	@Override
	public void pack() {

		// Because the buttons are fetched here, pack also builds them if nothing has done so
		// before.
		ArrayList<JComponent> aComponents = new ArrayList<JComponent>();

		aComponents.add(getActionButton());
		aComponents.add(getCancelButton());

		equalizeSizes(aComponents);

		super.pack();
	}

	/**
	 * Subclasses override this to add cleanup; the default only disposes.
	 */
	protected void onCancel() {
		dispose();

	}

	protected ValidationPanel getValidationPanel() {
		return validationPanel;
	}

	/**
	 * No problem, or a non-fatal one, keeps the button enabled.
	 */
	protected boolean isOKButtonEnabled() {
		return validationPanel.getProblem() == null
				|| !validationPanel.getProblem().isFatal();
	}

	public String getActionButtonName() {
		return actionButtonName;
	}

	public void setActionButtonName(String actionButtonName) {
		this.actionButtonName = actionButtonName;
	}

}
