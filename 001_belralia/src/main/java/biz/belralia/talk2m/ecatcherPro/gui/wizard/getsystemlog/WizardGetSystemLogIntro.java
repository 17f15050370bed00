/*
 * First page of the system-log wizard. It shows a localized explanation in a label and allows
 * moving forward but never back. The panel is built eagerly in the constructor, and a failure
 * there goes to the error manager instead of being thrown. The label's HTML view is narrowed once,
 * when the label first joins a component hierarchy, so long text wraps to a bounded width.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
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
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGetSystemLogIntro extends WizardPage {

	private static final Logger logger = LogManager.getLogger(WizardGetSystemLogIntro.class);

	public static final String PAGE_NAME = "WizardGetSystemLogIntro";

	private JPanel topLevel;

	private JLabel explanationLabel;

	public WizardGetSystemLogIntro() {
		super(PAGE_NAME, Messages.getString("WizardGetSysLog.title"));
		createControl();
	}

	private void createControl() {
		// Any exception from building the panel is reported through ErrorManager, so the
		// constructor itself never fails for this reason.
		try {
			this.topLevel = new JPanel();
			this.topLevel.setLayout(new BorderLayout());
			topLevel.add(getExplanationLabel(), BorderLayout.CENTER);

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}
	}

	private JLabel getExplanationLabel() {
		// Created on the first call and reused afterwards, so the listener below is registered
		// only once.
		if (explanationLabel == null) {
			explanationLabel = new JLabel();
			explanationLabel.setText(Messages.getString("WizardGetSysLog.intro"));
			// Not focusable
			explanationLabel.setFocusable(false);
			// Limits the initial width of the HTML view so the text wraps.
			explanationLabel.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
				// TODO Think about changing this preferred width and use GridLayout
				final int PREF_WIDTH = 500;

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					JComponent c = (JComponent) evt.getSource();
					// The listener removes itself, so the resize happens only on the first
					// ancestor change.
					c.removePropertyChangeListener("ancestor", this);
					// Swing stores a rendered view under this key only when the text is HTML;
					// plain text leaves it null and nothing is resized.
					View view = (View) c.getClientProperty(BasicHTML.propertyKey);
					if (view == null) {
						return;
					}
					float prefx = view.getPreferredSpan(View.X_AXIS);
					float prefy = view.getPreferredSpan(View.Y_AXIS);
					// Caps the width at 500: a view that wants 800 is first sized 500 wide and
					// wraps, while a view wanting 300 keeps 300.
					view.setSize(Math.min(PREF_WIDTH, prefx), prefy);
					// Restores the natural span on a later event-queue turn, after the first
					// layout has used the capped width.
					SwingUtilities.invokeLater(() -> view.setSize(prefx, prefy));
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
	public Component getComponent() {
		return this.topLevel;
	}

	@Override
	public boolean gotoPrevious() {
		// First page, so going back is refused.
		return false;
	}

	@Override
	public String getHelpId() {
		return "Wizard.getsyslog";
	}
}
