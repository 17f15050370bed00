/*
 * Shows the account detail page as a stack of sections whose set depends on whether the user is an
 * administrator and whether the controller runs in Pro mode. The prefetcher loads model data
 * before display and stores the host list and registration key on the context. setContext copies
 * the context into fields, subscribes to contract and account model changes, builds the sections,
 * and scrolls to a requested section. Each model change rebuilds all sections through displayInfo.
 * navigateOut removes the subscriptions added in setContext.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens.ApiTokenSection;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin.M2WebSkinSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin.ManageM2WebSkinAction;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Account;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AccountDetailPage extends MenuSectionedFrame 
{
	
	/**
	 * Carries page state between navigations. The prefetcher fills m2uhostInfoList and
	 * accountRegistrationKeyInfo on it, and setContext reads them back. sectionToDisplay, when
	 * non-null, names the section class to scroll to.
	 */
	public static class AccountDetailPageContext
	{	
		private IController controller;
		
		private CurrentConnectionInfoList usedConnection;
		
		private ArrayList<M2UData> m2uhostInfoList;
			
		private AccountRegistrationKeyInfo accountRegistrationKeyInfo;
		
		private Class<? extends SectionPane> sectionToDisplay;

		public AccountDetailPageContext(IController controller, CurrentConnectionInfoList usedConnection, ArrayList<M2UData> m2uhostInfoList, 
				Class<? extends SectionPane> sectionToDisplay)
		{
			this.controller=controller;
			this.usedConnection=usedConnection;
			this.m2uhostInfoList=m2uhostInfoList;
			this.sectionToDisplay=sectionToDisplay;
		}		
		
		
	}
	
	private static final Logger logger = LogManager.getLogger(AccountDetailPage.class);
    /**
     * Rebuilds the whole page on any property change from the contract or account model. Errors
     * are logged instead of thrown, because a listener cannot propagate checked exceptions.
     */
    private PropertyChangeListener observer = event -> {
        try {
            displayInfo();
        } catch (EcatcherFatalException | DisplayableException e) {
            AccountDetailPage.logger.error("Error when reseting page", e);
        }
    };

    private CurrentConnectionInfoList usedConnection;
    private IController controller;
    private ArrayList<M2UData> m2uhostInfoList;

    private AccountRegistrationKeyInfo accountRegistrationKeyInfo;

    public final static String PAGE_NAME = "ACCOUNTDETAIL_PAGE";
    private ReportsAction reportsAction;

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    public AccountDetailPage()
    {
    	super(Messages.getString("AccountDetail.AccountDetail")); //$NON-NLS-1$
    }
      
	private CreditContractSection creditContractSection;


	@Override
	protected List<AbstractAction> getPageActions()
	{
		List<AbstractAction> actions=new LinkedList<>();

		actions.add(new HistoryAction(this));
		actions.add(getReportAction());

		return actions;
	}

	public static class HistoryAction extends AbstractAction
	{
		AccountDetailPage page;

		public HistoryAction(AccountDetailPage page)
		{
			super(Messages.getString("CommonText.Log"), ImageLoader.getIconImage(Icons.getFile("history"))); //$NON-NLS-1$ //$NON-NLS-2$
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			page.controller.displayAccountActivity();
		}
	}

    /**
     * Lazily creates one ReportsAction and reuses it. The action returned by getPageActions is
     * then the same object that setContext enables or disables.
     */
    private synchronized AbstractAction getReportAction() {
        if (this.reportsAction == null) {
            this.reportsAction = new ReportsAction(this);
        }

        return this.reportsAction;
    }

	public static class ReportsAction extends AbstractAction
	{
		AccountDetailPage page;

		public ReportsAction(AccountDetailPage page)
		{
			super(Messages.getString("AccountDetail.Reports"), ImageLoader.getIconImage(Icons.getFile("reports")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			this.page.controller.viewReports();
		}
	}
	


	@Override
	public Object getContext()
	{
		// sectionToDisplay is passed as null, so restoring this saved context rebuilds the page
		// without scrolling to a section again.
		AccountDetailPageContext context = new AccountDetailPageContext(controller, usedConnection, m2uhostInfoList, null);
		context.accountRegistrationKeyInfo=accountRegistrationKeyInfo;
		return context;
	}


	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException 
	{
		AccountDetailPageContext pageContext=(AccountDetailPageContext)context;
	    this.controller=pageContext.controller;

	    // The listeners are added on every setContext call and removed in navigateOut. The two
	    // calls must stay paired, or the page keeps rebuilding after it is left.
	    this.controller.getModel().getContractModel().addPropertyChangeListener(observer);
	    this.controller.getModel().getAccountModel().addPropertyChangeListener(observer);

	    this.usedConnection=pageContext.usedConnection;
	    this.m2uhostInfoList=pageContext.m2uhostInfoList;
	    this.accountRegistrationKeyInfo=pageContext.accountRegistrationKeyInfo;

        this.displayInfo();

        PermissionManager pm = this.controller.getModel().getPermissionManager();
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(this.controller.getCurrentUser());
        // Reports stay enabled only for members of the admin group. Other users see the action
        // disabled.
        this.getReportAction().setEnabled(isSuperAdmin);

		// The scroll is deferred to a later event so that the sections just added have been laid
		// out and have a size. A rectangle at the content's origin with its full size brings that
		// whole section into view.
		SwingUtilities.invokeLater(() -> {
			if (pageContext.sectionToDisplay != null) {
				/* Scroll to the intended section */
				for (SectionPane section : this.getSections()) {
					if (pageContext.sectionToDisplay.isInstance(section)) {
						((JComponent)section.getContent()).scrollRectToVisible(new Rectangle(section.getContent().getSize()));
					}
				}
			}
		});
	}

	
	@Override
	public void navigateOut() 
	{
		super.navigateOut();
		
		// Uses the same observer instance that setContext registered, so the removal matches it.
		controller.getModel().getContractModel().removePropertyChangeListener(observer);
		controller.getModel().getAccountModel().removePropertyChangeListener(observer);
	}

	private void displayInfo() throws EcatcherFatalException, DisplayableException 
	{		
		IModel model = controller.getModel();
		boolean isAdmin=isAdmin();

		AccountPublicInfo infoPublic = model.getAccountModel().getAccountPublicInfo();
		addToTitle( Messages.getFormatedMessage("AccountDetail.title", infoPublic.getName(), infoPublic.getAccountRef()));		
		
        //refresh credit
        model.getFinancialModel().getRemainingCredit(true);
		
		// Every call starts from an empty page and re-adds all sections, so the same method serves
		// both the first display and each model-change refresh.
		clearSection();
		
		addToSections(new GeneralSection(infoPublic, controller, new GeneralEditAction(controller, infoPublic)));

		try
		{
			PasswordPolicyInfo info = model.getSecurityModel().getPasswordPolicy();
			
			// Pro mode gets the section with the two-step authentication action. Otherwise the
			// plain password policy section is used.
			if(controller.isPro())
			{
				addToSections(new PasswordPolicyProSection(controller, info, new PasswordPolicyEditAction(controller, info, model, isAdmin), 
						new TwoStepAuthenticationPolicyEditAction(controller, info), model, isAdmin));
			}
			else
			{
				addToSections(new PasswordPolicySection(controller, info, new PasswordPolicyEditAction(controller, info, model,isAdmin),model, isAdmin));
			}
		}
		catch(EcatcherFatalException | DisplayableException e)
		{
			// A failure only omits the password policy section. Later sections are still added.
			logger.debug("Cannot display Passsword Policy : " + e.getMessage());
		}
		
		try
		{
			ContractInfo contract=null;
			
			// Only administrators fetch the contract. For others contract stays null, which also
			// keeps the reserved-connection section out below.
			if(isAdmin)
			{
				contract=model.getContractModel().getCurrentContract();
				
				creditContractSection=new CreditContractSection(controller,contract.getType(), model.getContractModel().getProRequest());
				addToSections(creditContractSection);
				addToSections(new ContactSection(controller));
			}
		
			addToSections(new CustomFieldsSection(infoPublic, controller, new CustomFieldsEditAction(controller, infoPublic)));

			// Requires Pro mode and a contract, which means in practice an administrator in Pro
			// mode.
			if(controller.isPro() && contract!=null)
			{
				addToSections(new ReservedConnectionSection(infoPublic,
						contract.getNbConcurrentConnection(),
						controller.getModel(),
						new ReservedConnectionEditAction(controller,
								contract.getNbConcurrentConnection())));
			}
		}
		catch(EcatcherFatalException | DisplayableException e)
		{
			// An exception from the contract fetch also skips the custom fields section, since
			// both sit in this try block.
			logger.error("Cannot display Credit, contract & reserved connection : " + e.getMessage());
		}

		// Shown to administrators or in Pro mode. accountRegistrationKeyInfo may be null here when
		// the prefetcher could not or was not allowed to load it.
		if( isAdmin || this.controller.isPro()) {
			
			addToSections(
                new DeviceAutoCreationPoolSection(
                    infoPublic,
                    this.accountRegistrationKeyInfo,
                    this.controller.getModel(),
                    new DeviceAutoRegistrationEditAction(
                        this.controller,
                        infoPublic,
                        this.accountRegistrationKeyInfo,
                        isAdmin,
                        controller.isPro()),
                    new EwonAutoRegistrationKeyExportAction(
                        this.controller,
                        this.accountRegistrationKeyInfo),
                    isAdmin)
            );

        }
        
        if(isAdmin && model.getFeatureSwitches().isApiTokenFeatureEnabled()) {

            this.addToSections(
                new ApiTokenSection(this.controller)
            );
        }

        try {
			// Any exception here drops the host section and the Pro import section, is logged at
			// debug level, and does not stop the privacy sections below.
			addToSections(new M2USection(infoPublic, m2uhostInfoList, new M2UEditAction(controller), isAdmin));
			if (controller.isPro() && isAdmin)
			{
				addToSections(new ImportEwonsSection(new MergeAction(controller), infoPublic.getName()));
			}
		}
		catch(Exception e)
		{
			logger.debug("Cannot display M2U section : " + e.getMessage());
		}
		
		if(isAdmin)
		{
			addToSections(new AccountPrivacySectionPane(infoPublic, new UpdateAccountGeolocationAction(controller.getMainFrame(), controller, infoPublic), 
					new UpdateDeviceManagementAction(controller.getMainFrame(), controller, infoPublic)));

            /* M2Web Skins */

            addToSections(
                new M2WebSkinSectionPane(
                    infoPublic,
                    new ManageM2WebSkinAction(controller.getMainFrame(), controller, infoPublic)
                )
            );
        }
        // Runs after all additions so the rebuilt section list is shown together.
        this.validateSection();
	}           

    boolean isAdmin() {

        // Queries the permission manager on each call, so the result follows any change in group
        // membership.
        return this.controller.getModel().getPermissionManager().isMemberOfGroupAdmin(
                                                            this.controller.getCurrentUser());
    }

	
	@Override
	public PageFrame.Prefetcher getPrefetcher() 
	{
		// The prefetcher receives the page context and the model. Apart from the two fields stored
		// on the context below, the results of these calls are not kept. The same context object
		// is returned to become the page context.
		return (context, model) -> {
			AccountDetailPageContext pageContext=(AccountDetailPageContext)context;

			// fetchAll(0) is called only when the account model is the concrete Account class.
			if(model.getAccountModel() instanceof Account)
			{
				((Account)model.getAccountModel()).fetchAll(0);
			}


            PermissionManager pm = model.getPermissionManager();
            boolean isAdmin = pm.isMemberOfGroupAdmin(model.getController().getCurrentUser());

            // Contract, contact, user and token data are requested only for administrators, the
            // same group that sees the sections displayInfo adds for them.
            if(isAdmin)
			{
				model.getContractModel().getProRequest();
				model.getContactModel().getAllAccountContacts();
				model.getContractModel().getCurrentContract();            
				model.getUserModel().fetchAll();
	            if (model.getFeatureSwitches().isApiTokenFeatureEnabled()) {
                    model.getApiTokenModel().refreshAndNotify();
                }
				model.getContractModel().fetchContractDescription();
			}

			model.getAccountModel().fetchAll();
			model.getSecurityModel().getPasswordPolicy();
			
			if(!model.getController().isPro())
			{
				// Non-Pro mode also requests the default weak and strong policies alongside the
				// current password policy.
				model.getSecurityModel().getDefaultWeakPolicy();
				model.getSecurityModel().getDefaultStrongPolicy();
			}
			
			model.getCompanyProfiles();
			model.getIndustrySectors();

			// Stored on the context for setContext to copy into the page, not read back from the
			// model later.
			pageContext.m2uhostInfoList=model.getM2UModel().getList();

			// Only prefetch the auto registration key if the user is allowed to see/edit the account.
			boolean accountModificationAllowed = pm.isAccountModificationAllowed(model.getUserModel().getCurrentUser());

			// The key is requested only when the user may modify the account. Otherwise it is set
			// to null, and the auto-creation section receives null.
			if (accountModificationAllowed)
			{
				// DisplayableException is caught because the server may be too old to support this call.
				try
				{
					pageContext.accountRegistrationKeyInfo = model.getAccountModel().getAccountRegistrationKeyInfo();
				}
				catch (DisplayableException e)
				{
					pageContext.accountRegistrationKeyInfo = null;
					logger.warn("Talk2m server seem to be too old:" + e.getMessage());
				}
			}
			else
			{
				pageContext.accountRegistrationKeyInfo = null;
			}

			model.getAccountModel().refreshConsumptions();

			return context;
		};
	}
	
	
	@Override
	public String getButtonID() {
		return "accountAction";
	}

	@Override
	public String getHelpId() {
		return "AccountWindow";
	}
}
