/*
 * Abstract login subpage with one mobile number field, a login button, a cancel button and a
 * validation panel. Subclasses supply the info and label texts and extend login(). The base
 * login() only locks the form and sets the wait cursor, so the subclass's asynchronous callback
 * must unlock it. Every edit in the field recomputes whether login is allowed from the text and
 * the validation panel's current problem. Cancel restarts the whole login through the controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.PhoneDescriptionLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Abstract super class for mobile phone entry page on login.
 * @see SetBackupMobileAtStartupPage
 */
public abstract class SetMobileAtStartupPage extends LoginSubpage {

    private static final Logger logger=Logger.getLogger(SetMobileAtStartupPage.class);
    
    /**
     * Action to perform a login
     * 
     *
     */
    public class LoginAction extends AbstractAction{
        public LoginAction(){
            super(Messages.getString("TwoFactorAuthenticationForm.EnterMobile.Login"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The guard matters because the same action is also the text field's ActionListener,
            // and a disabled action still receives Enter presses that way.
            if(isEnabled()){
                login();
            }
        } 
    };
    
    /**
     * Action to cancel the login
     *
     */
    public class CancelAction extends AbstractAction{
        public CancelAction(){
            super(Messages.getString("CommonText.Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(isEnabled()){
                IController controller= mainApp.getController();
                // restart the login
                controller.doLogin(false);
            }

        }          
    }

    /**
     * Shared by the login button, the field's Enter key and enableLoginButton. It is protected so
     * subclasses can re-enable it in their callbacks.
     */
    protected Action loginAction=new LoginAction();

    // GUI Components
    private JPanel buttonPanel;
    private JButton loginBtn;
    private JButton cancelBtn;
    private JTextField mobileEdit;
    private JLabel mobileLabel;
    private JLabel mobileDescLabel;
    private JLabel infoLabel;
    private JPanel loginContentPanel;
    // context containing login param
    protected TwoStepAuthenticationLoginContext context=null;
    // Label of Mobile Edit field
    private final String mobileLabelText;
    // informational text on top of this page. 
    private final String infoText;

    public SetMobileAtStartupPage(MainApp mainApp,String infoText,String mobileLabelText) {
        super(mainApp);
        this.infoText=infoText;
        this.mobileLabelText=mobileLabelText;
    }

    /**
     * @param context should be a TwoStepAuthenticationLoginContext
     */
    @Override
    public void setContext(Object context) {
        // A null context keeps the previous context and field text. The field is still made
        // editable and the button state recomputed.
        if( context!=null ){
            this.context = (TwoStepAuthenticationLoginContext)context;
            
            // Focus is requested later on the event queue, after the current page switch. The
            // field is read directly here, and getMobileEdit() below has already created it by
            // then.
            SwingUtilities.invokeLater(new Runnable() {
        		 public void run() {
    			mobileEdit.requestFocusInWindow();}
        	   });
        		// Clearing the text fires document events, which call enableLoginButton and
        		// disable login until something is typed.
        		getMobileEdit().setText("");
        }
        getMobileEdit().setEditable(true);
        enableLoginButton();

    }

    /**
     * Base step only: it locks the form while a request runs. Nothing here unlocks it again, so an
     * overriding subclass must restore the action, the field and the cursor when its request
     * finishes.
     */
    protected void login(){
        loginAction.setEnabled(false);
        getMobileEdit().setEditable(false);
        mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));            
    }
    
    
    
    
    @Override
    public Component getLoginContentPanel() {
        // The panel and its validation wiring are set up only once, on the first call.
        if (loginContentPanel == null) {
            // New components pane.
            loginContentPanel = new JPanel();
            // it is Ok to leave the background from the loginFrame
            loginContentPanel.setOpaque(false);

            loginContentPanel.setLayout(new LoginGridBagLayout());
            loginContentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            loginContentPanel.add(getInfoLabel());
            loginContentPanel.add(getMobileLabel());
            loginContentPanel.add(getMobileEdit());     
            loginContentPanel.add(getMobileDescriptionLabel()); 
            loginContentPanel.add(getButtonPanel());          
            loginContentPanel.add(getValidationPanel());  

            ValidationUtils.setComponentName(getMobileLabel(), getMobileEdit());    
            
            ValidationGroup group=getValidationPanel().getValidationGroup();
            // getMobileValidator is read only here, when the panel is first built, so subclass
            // overrides apply only through this call.
            group.add(getMobileEdit(), new Validator[]{getMobileValidator()});
        }
        return loginContentPanel;
    }

    protected Validator<String> getMobileValidator(){
        // Empty input fails first, then the user mobile format check applies.
        return Validators.merge(true,
                               new EmptyStringIllegalValidator(),
                               ValidatorFactory.getUserMobileValidator());
    }

    /**
     * Layout for this page
     */
    public class LoginGridBagLayout extends GridBagLayout implements LayoutManager {
        public LoginGridBagLayout() {
            // @formatter:off
            setConstraints(getInfoLabel()    , new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(5, 0, 5, 5).setSpan(3, 1));
            setConstraints(getMobileLabel()  , new GBC(0, 3).setInsets(15, 15, 5, 10).setAnchor(GBC.LINE_END));
            setConstraints(getMobileEdit()   , new GBC(1, 3).setInsets(15, 5, 5, 10).setAnchor(GBC.LINE_START));         
            setConstraints(getMobileDescriptionLabel()   , new GBC(2, 3).setInsets(15, 5, 5, 10).setAnchor(GBC.LINE_START));       
            setConstraints(getValidationPanel(), new GBC(0, 4).setAnchor(GBC.LINE_START).setSpan(3,1));

            setConstraints(getButtonPanel(), new GBC(0, 5).setSpan(3,1).setAnchor(GBC.LINE_END));            
            // @formatter:on
        }
    }

    
    private JLabel getInfoLabel() {
        if (infoLabel == null) {
            infoLabel = new JLabel();
            infoLabel.setFont(UIManager.getFont("information.label.font"));
            infoLabel.setText(infoText);
        }

        return infoLabel;
    }    
    
    private JLabel getMobileLabel() {
        if (mobileLabel == null) {
            mobileLabel = new JLabel();
            mobileLabel.setText(mobileLabelText);
            mobileLabel.setFocusable(false);
        }
        return mobileLabel;
    }    

    /**
     * Label describing mobile phone format
     * @return
     */
    private JLabel getMobileDescriptionLabel() {
    	// There are no braces: only the creation depends on the null check.
    	if (mobileDescLabel == null)
        mobileDescLabel = new PhoneDescriptionLabel();
        return mobileDescLabel;
    } 
    
    protected JTextField getMobileEdit() {
        if (mobileEdit == null) {
            mobileEdit = new JTextField(20);
            //Hint Set the desc. as Grey-lebel
            mobileEdit.setUI(new HintTextFieldUI(Messages.getString("CommonText.PhoneDescLabelDefaultText"), true));            
            // Pressing Enter in the field fires loginAction, so it behaves like the login button,
            // including its enabled guard.
            mobileEdit.addActionListener(loginAction);
            // Any insert, removal or attribute change recomputes the login button state.
            mobileEdit.getDocument().addDocumentListener(new DocumentListener(){
                @Override
                public void removeUpdate(DocumentEvent e) {
                    enableLoginButton(); 
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    enableLoginButton();            
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    enableLoginButton(); 
                }          
            });
        }
        return mobileEdit;
    }    
    
    
    private JButton getLoginBtn() {
        if (loginBtn == null) {
            loginBtn = new JButton(loginAction);
        }
        return loginBtn;
    }

    private JButton getCancelBtn() {
        if (cancelBtn == null) {
            cancelBtn = new JButton(new CancelAction());
        }
        return cancelBtn;
    }
    
    public JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new FlowLayout());
            buttonPanel.add(getLoginBtn());
            buttonPanel.add(getCancelBtn());
        }
        return buttonPanel;
    }
    

    @Override
    protected  void enableLoginButton() {
    	//Enable the button only if mobile text field is not empty 
    	//and there is no Problem linked to mobile number format
    	
    	loginAction.setEnabled((!StringUtils.isBlank(getMobileEdit().getText())) &&
    			               ( getValidationPanel().getProblem()==null || 
    			                 !getValidationPanel().getProblem().isFatal()     ));
    	
    }

}
