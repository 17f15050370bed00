/*
 * Base page storing the name used as card key and lookup key, plus a display name. Its defaults
 * give the dialog the standard previous/next/cancel buttons, nothing to do on show, and an
 * always-enabled Next.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import java.util.List;

import javax.swing.Action;

public abstract class WizardPage implements IWizardPage {
	
	private String pageName; // recognition string
	private String displayName; // user friendly string
	
	public WizardPage(String pageName, String displayName) {
		setPageName(pageName);
		setDisplayName(displayName);
	}
	
	private final void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	@Override
	public String getPageName() {
		return pageName;
	}
	
	private final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#getButtonActions()
	 */
	@Override
	public List<Action> getButtonActions() {
		// Null, not an empty list, is what selects the dialog's default buttons.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage#onPageShow()
	 */
	@Override
	public void onPageShow() {
	}
	
	@Override
	public boolean isNextActionEnabled() {
		return true;
	}
}
