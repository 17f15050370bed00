/*
 * Wizard page that runs a long operation instead of collecting input. When shown, it displays a
 * waiting label, runs performOperation on a background thread, then advances the wizard through
 * its controller, or hands the failure to the controller. It offers no buttons of its own, so the
 * user cannot navigate while it runs. Whether the user may step back over it is decided by
 * canBePerformedAgain, which the controller's previous-page logic consults.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.netbeans.validation.api.ui.ValidationPanel;

public abstract class PerformingWizardPage extends WizardPage {
	
	protected final IWizardController wizardController;
	private JPanel topLevel;
	
	private JLabel statusLabel;
	
	public PerformingWizardPage(IWizardController wizardController, String pageName, String displayName) {
		super(pageName, displayName);
		this.wizardController = wizardController;
		
		topLevel = new JPanel();
		topLevel.setLayout(new BorderLayout(20, 20));
		
		// Initial status text with a wait icon, centred; subclasses replace the text through
		// setDescription while the work runs.
		statusLabel = new JLabel(Messages.getString("Wizard.Perform.Status"), ImageLoader.getIconImage(Icons.getFile("wait")), JLabel.CENTER);
		statusLabel.setIconTextGap(15);
		topLevel.add(statusLabel, BorderLayout.CENTER);
		
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#getComponent()
	 */
	@Override
	public Component getComponent() {
		return topLevel;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#gotoNext()
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}
	
	protected void setDescription(String text) {
		statusLabel.setText(text);
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#gotoPrevious()
	 */
	@Override
	public boolean gotoPrevious() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#setValidationPanel(org.netbeans.validation.api.ui.ValidationPanel)
	 */
	@Override
	public void setValidationPanel(ValidationPanel panel) {
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#getButtonActions()
	 */
	@Override
	public List<Action> getButtonActions() {
		// An empty but non-null list makes the dialog show no buttons at all, instead of its
		// default previous/next/cancel set.
		return Arrays.asList(new Action[] {});
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#onPageShow()
	 */
	@Override
	public void onPageShow() {
		new SwingWorker<Boolean, Void>() {
			
			@Override
			protected Boolean doInBackground() throws Exception {
				return performOperation();
			}
			
			@Override
			protected void done() {
				// done runs on the event thread; get rethrows any exception from performOperation
				// wrapped in ExecutionException, and its cause is forwarded. Normal completion
				// advances whatever boolean was returned.
				try {
					get();
					wizardController.gotoNext();
				} catch (ExecutionException | InterruptedException e) {
					wizardController.onException(e.getCause());
				}
			}
		}.execute();
		
	}
	
	protected abstract boolean performOperation() throws Exception;
	
	protected boolean canBePerformedAgain() {
		return false;
	}

	public String getActionName() {
		return null;
	}
	
}
