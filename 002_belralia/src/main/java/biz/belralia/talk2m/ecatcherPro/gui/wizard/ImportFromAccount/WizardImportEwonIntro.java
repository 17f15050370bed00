/*
 * Shows the opening page of the device-import wizard: a single label whose text is the localized
 * intro message formatted with the source account name. The constructor builds the panel at once,
 * and getComponent hands it to the wizard. The label resizes its HTML view once, the first time it
 * is placed in a component hierarchy. The page always lets the user go forward, never back, and
 * adds no validation.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardImportEwonIntro extends WizardPage {
   private static final Logger logger = Logger.getLogger(WizardImportEwonIntro.class);
	public static final String PAGE_NAME = "moveEwonIntro"; //$NON-NLS-1$
	private JPanel topLevel;
	private JLabel explanationLabel;
	private final String accountName;
	/**
	 * accountName must be assigned before createControl runs, because the label text is formatted
	 * from it during construction.
	 */
	public WizardImportEwonIntro( String accountName) throws EcatcherFatalException, DisplayableException {
		super(PAGE_NAME,Messages.getString("moveDevice.title")); //$NON-NLS-1$
		this.accountName = accountName;
		createControl();
	}


	/**
	 * Any exception while building the panel goes to ErrorManager instead of escaping the
	 * constructor.
	 */
	private void createControl() {
      try {
         this.topLevel = new JPanel();
         this.topLevel.setLayout(new BorderLayout());
         this.topLevel.add(getExplanationLabel(), BorderLayout.CENTER);
      } catch (Exception e) {
         ErrorManager.handle(logger, e);
      }
	}

	/**
	 * Creates the label on the first call and returns the same instance afterwards.
	 */
	private JLabel getExplanationLabel() {
		if (explanationLabel == null) {
			explanationLabel = new JLabel();
			explanationLabel.setText(Messages.getFormatedMessage( "moveDevice.intro", accountName)); //$NON-NLS-1$
			explanationLabel.setFocusable(false);

			// The "ancestor" property changes when the label is added to a component hierarchy,
			// which is when its HTML view can first be measured.
			explanationLabel.addPropertyChangeListener("ancestor",new PropertyChangeListener() { //$NON-NLS-1$
				final int PREF_WIDTH = 500;

				public void propertyChange(PropertyChangeEvent e) {
					final JComponent c = (JComponent) e.getSource();
					c.removePropertyChangeListener("ancestor", this); // only needed once //$NON-NLS-1$

					// Swing stores the root view of HTML label text under the "html" client
					// property.
					final View view = (View) c.getClientProperty("html"); //$NON-NLS-1$
					final float prefx = view.getPreferredSpan(View.X_AXIS);
					final float prefy = view.getPreferredSpan(View.Y_AXIS);
					// Lays the HTML out at no more than 500 pixels wide. For example, a preferred
					// width of 800 is laid out at 500 first.
					view.setSize(Math.min(PREF_WIDTH, prefx), prefy);
					// The full preferred size is restored on a later turn of the event queue,
					// after the current layout pass has used the capped width.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							view.setSize(prefx, prefy); // set the correct size
						}
					});
				}
			});
		}
		return explanationLabel;
	}

	@Override
	public boolean gotoNext() {
		// No input on this page, so moving forward is always allowed.
		return true;
	}


	@Override
	public Component getComponent() {
		return topLevel;
	}

	/**
	 * The page has no fields to validate.
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
		//nothing here.
	}


	@Override
	public String getHelpId() {
		return "Wizard.moveEwon.intro"; //$NON-NLS-1$
	}


   @Override
   public boolean gotoPrevious() {
      // Going back from the intro page is refused.
      return false;
   }

}
