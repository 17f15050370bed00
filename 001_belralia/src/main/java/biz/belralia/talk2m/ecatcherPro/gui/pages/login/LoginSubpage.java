package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * to be overriden by pages included in the Login panel
 */
public abstract class LoginSubpage {

	/**
	 * The owning application, available to subclasses for the controller and the cursor.
	 */
	protected MainApp mainApp;
	private FixedValidationPannel validationPanel = null;

	public LoginSubpage(MainApp mainApp) {
		super();
		this.mainApp = mainApp;
	}

	/**
	 * get a unique id for this page
	 */
	public abstract String getPageName();

	/**
	 * get the page content of the login form
	 */
	public abstract Component getLoginContentPanel();

	/**
	 * set entry context; this method may be called many times
	 * 
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public abstract void setContext(Object context) throws EcatcherFatalException, DisplayableException;

	/**
	 * 
	 * @return the online help id for this subpage
	 */
	public abstract String getHelpId();

	/**
	 * called when navigating out = before other page is shown
	 */
	public void navigateOut() {
	};

	/**
	 * called when navigating in = this page is shown
	 */
	public void navigateIn() {
	};

	/**
	 * Created lazily at a fixed size of 310 by 25; each change of validation state calls
	 * enableLoginButton so subclasses can update their button.
	 */
	protected FixedValidationPannel getValidationPanel() {
		if (validationPanel == null) {
			validationPanel = new FixedValidationPannel(new ValidationPanel(), 310, 25);
			validationPanel.setOpaque(false);
			validationPanel.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					enableLoginButton();
				}
			});
		}
		return validationPanel;
	}

	/**
	 * Does nothing here; subclasses that validate input override it to enable or disable their
	 * login button.
	 */
	protected void enableLoginButton() {
	}

}
