package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * One step of a wizard; its page name is the card key in the dialog and must be unique. It is a
 * validated page of the dialog's wizard framework, so the dialog can show it.
 */
public interface IWizardPage extends IWizardValidatedPage {
	
	String getPageName();
	
	/**
	 * Returning false vetoes the move, so a page can keep the user on it.
	 */
	boolean gotoNext();
	
	boolean gotoPrevious();
	
	Component getComponent();
	
	void onPageShow();
	
	void setValidationPanel(ValidationPanel panel);
	
	List<Action> getButtonActions();
	
	String getHelpId();
	
	boolean isNextActionEnabled();
	
}
