/*
 * Wizard page that collects an account name, user name and password for a second account and
 * checks them before the wizard moves on. On next, the typed values are copied into string fields
 * and used to log in to the source-account model with two-step authentication disallowed. The page
 * then requires that no two-step result came back, that the account type is not 1 and that the
 * user belongs to the admin group. Any failure shows an error and keeps the wizard on this page. A
 * validation panel also rejects an account name equal to the current model's account name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidMobilePhoneNumber;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidSmsVerificationCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileBackupOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationCodeRequired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoFactorAuthenticationNoMobilePhone;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationCodeSendingProblem;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationMaxSmsReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.NotInListValidator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardAccountCredential extends WizardPage {
	/** Logger associé à cette classe pour log4j. */
	private static final Logger logger = Logger.getLogger(WizardAccountCredential.class);
	/**
	 * Page identifier passed to the WizardPage constructor.
	 */
	public static final String PAGE_NAME = "moveEwonAccountCredentialPage";
	
	private JPanel                topLevel;
	private JTextField            accountEdit;
	private JPasswordField        passwordEdit;
	private JLabel                explanationLabel;
	private JLabel                accountLabel;
	private JLabel                passwordLabel;
	private JTextField            userEdit;
	private JLabel                userLabel;
	
	/**
	 * Snapshot of the text fields, filled by readBackValue on next or previous; null until one of
	 * those has run.
	 */
	private String                username;
	private String                accountName;
	private String                password;
	
	/**
	 * model is the current account, used for error reporting and the same-account check;
	 * fromAccountModel is the account that the login in gotoNext runs against.
	 */
	private IModel model;
	private IModel fromAccountModel;
	
	private WizardImportEwonController wizardMoveEwonController;

	public String getUsername() {
    	return username;
    }

	public String getAccountName() {
    	return accountName;
    }

	public String getPassword() {
    	return password;
    }

	/**
	 * Constraints are registered against the instances returned by the lazy getters, so they match
	 * the components createControl adds to topLevel. The explanation spans both columns in row 0,
	 * each of rows 1 to 3 pairs a label with a field, and only the field column gets horizontal
	 * weight so it takes the extra width.
	 */
	public class AccountCredentialGridBagLayout extends GridBagLayout implements LayoutManager {
		public AccountCredentialGridBagLayout() {
			setConstraints(getExplanationLabel(), new GBC(0, 0).setSpan(2, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 0));
			setConstraints(getAccountLabel(),     new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getAccountEdit(),      new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			
			setConstraints(getUsernameLabel(),    new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getUsernameEdit(),     new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			
			setConstraints(getPasswordLabel(),    new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 0, 5, 10));
			setConstraints(getPasswordEdit(),     new GBC(1, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
		}
	}

	public WizardAccountCredential(IModel model, IModel fromAccountModel, WizardImportEwonController wizardMoveEwonController) throws EcatcherFatalException, DisplayableException {
		super(PAGE_NAME, Messages.getString("moveDevice.credential.title."));

		this.model = model;
		this.fromAccountModel = fromAccountModel;
		this.wizardMoveEwonController = wizardMoveEwonController;
		// The panel is built here, so getComponent returns it as soon as the page exists.
		createControl();
	}

	/**
	 * Création du contenu de la page.
	 */
	private void createControl() {
	    try {
	    	topLevel = new JPanel();
	    	
	    	topLevel.add(getExplanationLabel());
	    	topLevel.add(getAccountLabel());
	    	topLevel.add(getAccountEdit());
	    	topLevel.add(getUsernameLabel());
	    	topLevel.add(getUsernameEdit());
	    	topLevel.add(getPasswordLabel());
	    	topLevel.add(getPasswordEdit());
	    	// The layout is set after the components are added, which works because the layout's
	    	// constructor calls the same lazy getters and binds its constraints to the instances
	    	// already in the panel.
	    	topLevel.setLayout(new AccountCredentialGridBagLayout());
	    	
	    } catch (Exception e) {
	    	// A failure while building is passed to ErrorManager instead of propagating, so
	    	// topLevel may be only partly filled.
	    	ErrorManager.handle(logger, e);
	    }
    }
	
	private JLabel getUsernameLabel() {
		if (userLabel == null) {
			userLabel = new JLabel();
			userLabel.setText(Messages.getString("CommonText.UserName.Label"));
			// The bold font is derived from the look-and-feel label font, so it follows the
			// current theme.
			Font menu_font = UIManager.getDefaults().getFont("Label.font");
			menu_font = menu_font.deriveFont(Font.BOLD);
			userLabel.setFont(menu_font);
			userLabel.setFocusable(false);
		}
		return userLabel;
	}
	
	private JTextField getUsernameEdit() {
		if (userEdit == null) {
			// 20 sets the preferred width in columns, not a length limit; the other two fields use
			// the same value.
			userEdit = new JTextField(20);
		}
		return userEdit;
	}
	
	private JLabel getPasswordLabel() {
	    if (passwordLabel == null) {
	    	passwordLabel = new JLabel();
	    	passwordLabel.setText(Messages.getString("CommonText.Password.Label"));
	    	Font menu_font = UIManager.getDefaults().getFont("Label.font");
			menu_font = menu_font.deriveFont(Font.BOLD);
	    	passwordLabel.setFont(menu_font);
	    	passwordLabel.setFocusable(false);
	    }
	    return passwordLabel;
	}
	
	private JLabel getAccountLabel() {
		if (accountLabel == null) {
			accountLabel = new JLabel();
			accountLabel.setText(Messages.getString("LoginForm.Account"));
			Font menu_font = UIManager.getDefaults().getFont("Label.font");
			menu_font = menu_font.deriveFont(Font.BOLD);
			accountLabel.setFont(menu_font);
			accountLabel.setFocusable(false);
		}
		return accountLabel;
	}
	
	
	private JLabel getExplanationLabel() {
		if (explanationLabel == null) {
			explanationLabel = new JLabel();
			explanationLabel.setText(Messages.getString("moveDevice.credential"));
			explanationLabel.setFocusable(false);
		}
		return explanationLabel;
	}
	
	private JPasswordField getPasswordEdit() {
		if (passwordEdit == null) {
			passwordEdit = new JPasswordField(20);
		}
		return passwordEdit;
	}
	
	private JTextField getAccountEdit() {
		if (accountEdit == null) {
			accountEdit = new JTextField(20);
		}
		return accountEdit;
	}

	@Override
	public boolean gotoNext() {
		// Values are read first so the login uses what is currently typed.
		readBackValue();
		
		// Vérification des paramètres d'accès à Talk2M.
		try {
			// Verification des credential.
			TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam = new TwoStepAuthenticationLoginParam();
			// With two-step disallowed, a non-null TwoStepAuthenticationInfo means the account
			// wants a second factor, which this page cannot collect, so it refuses to advance.
			twoStepAuthenticationLoginParam.setIsTwoStepAutorized(false);
			// The listener ignores every event, so the login's progress is not shown.
			TwoStepAuthenticationInfo temporaryResult=fromAccountModel.login(new Credentials(accountName, username, password, null), twoStepAuthenticationLoginParam, new PropertyChangeListener() {
				
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
				}
			});
			
			if(temporaryResult!=null) {
				ErrorManager.showErrorDialog(wizardMoveEwonController.getWizardDialog(), Messages .getString("moveDevice.TwoFactorAuthActivated"));
				return false;
			}
			
			// Seuls les comptes Pro sont acceptés.
			if (fromAccountModel.getAccountModel().getAccountPublicInfo().getType().intValue() == 1) {
				throw new OperationNotAllowed(Messages.getString("moveDevice.notProAccount"));
			}			
			
			// Only a current user in the admin group of the source account may continue.
			if(!PermissionManager.instance(fromAccountModel).isMemberOfGroupAdmin(fromAccountModel.getUserModel().getCurrentUser())) {
				throw new OperationNotAllowed(Messages.getString("moveDevice.notAsuperAdmin"));
			}
		} catch (XmlRpcException e) {
			// The raw XML-RPC error is mapped to a typed exception so the two-factor and SMS cases
			// can be told apart.
			XmlRpcException exception =T2MExceptionFactory.createInstance(e);
			// Every two-factor, SMS and mobile-number case gets the same two-factor message; any
			// other error is translated and reported through the current model's controller.
			if (!(exception instanceof TwoFactorAuthenticationCodeRequired) && !(exception instanceof TwoFactorAuthenticationNoMobilePhone) 
					&& !(exception instanceof TwoStepAuthenticationCodeSendingProblem) && !(exception instanceof SetMobileOnFirstLogin)
					&& !(exception instanceof SetMobileBackupOnFirstLogin) && !(exception instanceof InvalidSmsVerificationCode)  && !(exception instanceof InvalidMobilePhoneNumber)
					&& !(exception instanceof TwoStepAuthenticationMaxSmsReached)) {
				ErrorManager.handle(model.getController(), logger, ErrorManager.translate(e));
			}else {
				ErrorManager.showErrorDialog(wizardMoveEwonController.getWizardDialog(), Messages .getString("moveDevice.TwoFactorAuthActivated"));
			}
			// Returning false keeps the wizard on this page after any error.
			return false;
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(model.getController(), logger, ErrorManager.translate(e));
			return false;
		}
		
		return true;
	}

	private void readBackValue() {
	    // These read the fields created in createControl, so that method must have built them
	    // first.
	    username    = userEdit.getText();
	    accountName = accountEdit.getText();
	    password    = passwordEdit.getText();
    }

	@Override
	public boolean gotoPrevious() {
		// Values are saved on the way back too, so the getters hold what was typed even if the
		// user never pressed next.
		readBackValue();
	    return true;
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	/**
	 * Associe le panel de validation avec la page.
	 * @param panel panel de validation associé.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup group = panel.getValidationGroup();
		// The list holds the current account's name, so the validator flags the same name typed in
		// the account field.
		Collection<String> list= new LinkedList<>();
		
		try {
			list.add(model.getAccountModel().getAccountPublicInfo().getName());
		} catch (EcatcherFatalException | DisplayableException e) {
			// If the name cannot be fetched, the error is only logged and the validator is built
			// with an empty list.
			logger.error("cannot get account Name", e);
		}

		group.add(accountEdit, new NotInListValidator(list,Messages .getString("moveDevice.notSameAccount")));
		// Called after the validator is added to the panel's group.
		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		// Help key for this page in the wizard's help.
		return "Wizard.moveEwon.credential";
	}
}
