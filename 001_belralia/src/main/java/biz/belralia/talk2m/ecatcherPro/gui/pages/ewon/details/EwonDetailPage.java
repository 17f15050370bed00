package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.DualSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.ShowAllNotificationsLinkLabel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.LanDevicesEdit;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FirmwareUpdateActionForOneDevice;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import lombok.Generated;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonDetailPage extends MenuSectionedFrame implements PropertyChangeListener
{
	private static final Logger logger = LogManager.getLogger(EwonDetailPage.class);
	
    public static final String PAGE_NAME = "EWONDETAIL_PAGE";

    private IController controller;
    private int selectedEwon;

    private BackAction backAction;
    private EwonSetupAction ewonSetupAction;
    private DuplicateAction duplicateAction;
    private DeleteAction deleteAction;
    private DisableAction disableAction;
    protected Color waitingApprovalBackgroundColor = UIManager.getColor("WaitingApproval.background");
    private RejectAction rejectAction = new RejectAction(this);
    private ApproveAction approveAction = new ApproveAction(this); 
    
    private ShowAllNotificationsLinkLabel showAllNotificationsLinkLabel;


	protected ShowAllNotificationsLinkLabel getShowAllNotificationsLink() {
		if (showAllNotificationsLinkLabel == null){
			showAllNotificationsLinkLabel = new ShowAllNotificationsLinkLabel(this);
		}
		return showAllNotificationsLinkLabel;
	}
    
    
    @Override
    public String getPageName()
    {
        return PAGE_NAME;
    }

    private PageFrame parentPage;
    
    public EwonDetailPage()
    {
        super(Messages.getString("CommonText.eWON.Props"));
    }

    /**
     * Creates the actions used to build the menu (pageActions)
     * 
     */
    @Override
    protected List<AbstractAction> getPageActions()
    {
        backAction = new BackAction();
        ewonSetupAction = new EwonSetupAction(this);
        duplicateAction = new DuplicateAction(this);
        deleteAction = new DeleteAction(this);
        disableAction = new DisableAction(this);

        List<AbstractAction> actions = new LinkedList<AbstractAction>();
        actions.add(backAction);
        actions.add(ewonSetupAction);
        actions.add(duplicateAction);
        actions.add(deleteAction);
        actions.add(disableAction);

        return actions;
    }

    /**
     * Returns what is needed for the page to be recreated
     */
    @Override
    public Object getContext()
    {

        return new EwonDetailContext(selectedEwon, controller, getParentPage());
    }

    
    /**
     * Restores the page from its context, enables/disables the actions
     * and builds the sections
     * 
     */
    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException
    {

        EwonDetailContext ewonDetailContext = (EwonDetailContext) context;
        
        this.controller = ewonDetailContext.controller;
        this.selectedEwon = ewonDetailContext.selectedEwon;
        this.parentPage = ewonDetailContext.parentPage;
        DeviceData deviceInfo = ewonDetailContext.ewonInfo;
        
        enableActions(deviceInfo);
        displayIds(deviceInfo, ewonDetailContext.firmwareDescription);

 
    }

    private DeviceData getDeviceInfo() throws EcatcherFatalException, DisplayableException{
    	controller.getModel().getEwonModel().refreshEwonInfo(selectedEwon);
    	return controller.getModel().getEwonModel().getEwonInfo(selectedEwon);
    }
    
    private void enableActions(DeviceData deviceInfo) throws EcatcherFatalException, DisplayableException
    {
        PermissionManager pm = controller.getModel().getPermissionManager();
        
        boolean isWaitingForApproval = deviceInfo != null && deviceInfo.isWaitingApproval();
        boolean isDeviceModificationAllowed = deviceInfo != null && pm.isDeviceModificationAllowed(controller.getCurrentUser(), deviceInfo.getId()) && !isWaitingForApproval;

        rejectAction.setEnabled(isDeviceModificationAllowed);
        approveAction.setEnabled(isDeviceModificationAllowed);
        
        disableAction.setEnabled(isDeviceModificationAllowed);
        deleteAction.setEnabled(isDeviceModificationAllowed);
        if (deviceInfo == null) {
        	duplicateAction.setEnabled(false);
        	ewonSetupAction.setEnabled(false);
        } else {
	        boolean hasCreationPermissionForAllPool = true;
	        for (int poolId : deviceInfo.getPoolIds()) {
	        	if (!pm.isDeviceCreationAllowed(controller.getCurrentUser(), poolId)) {
	        		//if one of the pool is not allowed, we cannot allow the duplication
	        		hasCreationPermissionForAllPool = false;
	        	}
	        }
        	
	        duplicateAction.setEnabled(hasCreationPermissionForAllPool && !isWaitingForApproval);
	        ewonSetupAction.setEnabled(!isWaitingForApproval);
        }
        disableAction.setEnabled(isDeviceModificationAllowed && !isWaitingForApproval);
        disableAction.setStatus(deviceInfo != null && deviceInfo.isEnabled());
    }

    /**
     * 
     * build the details of the eWon by creating sections
     * 
     */
    private void displayIds(DeviceData deviceInfo, String firmwareDescription) throws EcatcherFatalException, DisplayableException
    {
    	IModel model = controller.getModel();
    	

        clearSection();

        if (deviceInfo != null)
        {

            addToTitle(deviceInfo.getName());

            // Notifications
            List<DeviceNotification> sortedNotifications = new ArrayList<>(deviceInfo.getDeviceNotifications());
            Collections.sort(sortedNotifications, new ComparatorDeviceNotificiation());
            List<DeviceNotificationSection> notificationSections = (List<DeviceNotificationSection>) CollectionUtils.collect(sortedNotifications, input -> new DeviceNotificationSection(input, model, this, !input.getRead()));
            for (DeviceNotificationSection section : notificationSections){
                addToSections(section);
                section.addPropertyChangeListener(this);
            }
            getShowAllNotificationsLink().setSections(notificationSections);
            
            // WaitingApproval and disabled
            if (deviceInfo.isWaitingApproval())
            {
                addToSections(new WaitingApprovalSection(deviceInfo, approveAction, rejectAction));
            }
            else if (!deviceInfo.isEnabled())
            {
                addToSections(new DisabledSection(deviceInfo, model, disableAction));
            }
            VpnSectionEdit vpnSectionEdit = null;
            LanDevicesEdit lanDevicesEdit = null;
            LanSubnetEdit lanSubnetEdit = null;
            GeneralSectionEdit generalSectionEdit = null;
            Action firmwareUpdateAction = null;
            if (!deviceInfo.isWaitingApproval()) {
            	vpnSectionEdit = new VpnSectionEdit(controller, deviceInfo);
            	lanDevicesEdit = new LanDevicesEdit(controller, deviceInfo);
            	lanSubnetEdit = new LanSubnetEdit(controller, deviceInfo);
            	generalSectionEdit = new GeneralSectionEdit(controller, deviceInfo);
            	firmwareUpdateAction = new FirmwareUpdateActionForOneDevice(controller, deviceInfo, this::onFirmwareUpdated);
            }
            
            GeneralSection generalSection = new GeneralSection(deviceInfo, model,generalSectionEdit, getShowAllNotificationsLink());
            
            //Map
            if (BooleanUtils.isNotFalse(model.getAccountModel().getAccountPublicInfo().getGeolocationAllowed())) {
            	if (BooleanUtils.isFalse(deviceInfo.getGeolocationAllowed())){
            		addToSections(new DualSectionPane(generalSection, new NoGeolocationSection()));
            	} else {
            		EwonMapSection mapSection = new EwonMapSection(deviceInfo, model);
            		addToSections(new DualSectionPane(generalSection, mapSection));
            	}
            } else {
            	addToSections(generalSection);
            }
            
            // VPN
            VpnSection vpnSection = new VpnSection(deviceInfo, model, vpnSectionEdit);
            addToSections(vpnSection);

            // LAN
            addToSections(new LanSection(deviceInfo, model, lanSubnetEdit, lanDevicesEdit));

            // Fleet management
            if (controller.isPro() && controller.getModel().getFeatureSwitches().isDisplayFleetManagement() && !StringUtils.isEmpty(firmwareDescription)) {
				addToSections(new EwonFirmwareDescriptionSection(controller, firmwareDescription, firmwareUpdateAction, deviceInfo.getDeviceFirmwareInfo().getUpgradeSupported()));
			}
            
            // Pool
            PoolSection poolSection = new PoolSection(deviceInfo, controller);
            if (controller.isPro()) {
            	addToSections(poolSection);
            }
            //when the pool section is refreshed, we update the vpn section to match the potentially new vpn
            poolSection.addPropertyChangeListener((event)->{
            	try {
            		//update vpnSection when the pool is modified
					vpnSection.updateDeviceInfoSet(this.getDeviceInfo());
				} catch (EcatcherFatalException | DisplayableException e) {
					logger.warn("Cannot get current eWon" + e.getMessage());
				}
            });

            // IP filter
            addToSections(new AccessSecuritySection(deviceInfo, controller));
        }
        setFrameEnabled(deviceInfo != null && deviceInfo.isEnabled());
        validateSection();
    }
    
    private void onFirmwareUpdated() {
    	controller.viewEwonDetail(selectedEwon, getParentPage());
    }
    
    @Override
    public Prefetcher getPrefetcher()
    {
        return (context, model) -> {
            EwonDetailContext pageContext = (EwonDetailContext)context;
            model.getEwonModel().refreshEwonInfo(pageContext.selectedEwon);
            pageContext.ewonInfo = model.getEwonModel().getEwonInfo(pageContext.selectedEwon);
            
			try {
				
				if (model.getController().getAccountType() == 1) {
					if (model.getFeatureSwitches().isDisplayFleetManagement()){
						int currentUserId = model.getUserModel().getCurrentUser();
						if (model.getPermissionManager().isFleetManagementAllowedOnDevice(currentUserId, pageContext.selectedEwon)) {
							pageContext.firmwareDescription = model.getEwonModel().getDeviceFirmwareDetailedDescription(pageContext.ewonInfo);
			        		model.getEwonModel().getDeviceFirmwareInfo(Collections.singleton(pageContext.ewonInfo));
			        	}	
					}
				}
			} catch (DisplayableException e) {
				logger.error("Could not get firmware information", e);
			}
			
            // refresh pool data
            Set<DevicePoolData> poolInfos = model.getPoolModel().getPoolInfo(new HashSet<>(pageContext.ewonInfo.getPoolIds()));
            if (poolInfos != null){
            	//get group names if needed
        		for (DevicePoolInfo devicePoolInfo : poolInfos){
        			if (devicePoolInfo.getOfflineNotificationDefinition() != null
        					&& BooleanUtils.isTrue(devicePoolInfo.getOfflineNotificationDefinition().getEnabled())) {
        				model.getGroupModel().refreshGroups(devicePoolInfo.getOfflineNotificationDefinition().getUserGroupRecipients());
        				
        			}
        		}
            }
            return context;
        };
    }

    /**
     * Define the button that should be high lighted.
     */
    @Override
    public String getButtonID()
    {
    	if (getParentPage() != null){
    		//when this page is a sub-page of another, we select the parent's button
    		return getParentPage().getButtonID();
    	} else {
	        return "deviceAction";
    	}
    }

    // ============================================================================================
    // Context class
    // ============================================================================================
    public static class EwonDetailContext
    {
    	private PageFrame parentPage;
        private int selectedEwon;
        private IController controller;
        private DeviceData ewonInfo;
        private String firmwareDescription = "";

        public EwonDetailContext(int selectedEwon, IController controller, PageFrame parentPage)
        {
            this.controller = controller;
            this.selectedEwon = selectedEwon;
            this.parentPage = parentPage;
        }
    }

    // ============================================================================================
    // Actions
    // ============================================================================================
    public class BackAction extends AbstractAction
    {
        public BackAction()
        {
            super(Messages.getString("CommonText.Back.eWON"), ImageLoader.getIconImage(Icons.getFile("back")));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
        	if (EwonDetailPage.this.getParentPage() == null || EwonDetailPage.this.getParentPage().getPageName().equals("EWON_LIST")) {
        		//from ewon list to ewon list
        		controller.viewEwonList();
        	} else {
        		//from fleet management to fleet management
	        	controller.viewFleetPage();
        	}
        }
    }

    public static class EwonSetupAction extends AbstractAction
    {
    	private final EwonDetailPage page;

        public EwonSetupAction(EwonDetailPage page)
        {
            super(Messages.getString("EwonDetail.DeviceSetup"), ImageLoader.getIconImage(Icons.getFile("deviceSetup")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            page.controller.ewonSetup(page.selectedEwon, false);
        }
    }

    public static class DuplicateAction extends AbstractAction
    {
    	private final EwonDetailPage page;

        public DuplicateAction(EwonDetailPage page)
        {
            super(Messages.getString("CommonText.Duplicate"), ImageLoader.getIconImage(Icons.getFile("duplicate")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            page.controller.duplicateDevice(page.selectedEwon);
        }
    }
    
    public static class DeleteAction extends AbstractAction
    {
    	private final EwonDetailPage page;

        public DeleteAction(EwonDetailPage page)
        {
            super(Messages.getString("CommonText.Delete"), ImageLoader.getIconImage(Icons.getFile("delete")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
        	boolean isOnline = false;
        	try {
                DeviceData conInfo = page.controller.getModel().getEwonModel().getEwonInfo(page.selectedEwon);
                isOnline = conInfo.isOnline();
        	} catch (Exception e1){
        	}
        
        	int result = 2;
        	if (isOnline){
	            result = JOptionPane.showConfirmDialog(page, Messages.getString("EwonDetail.AreYouSureYouWantToDeleteOnlineDevice"), Messages.getString("EwonDetail.Question"),
	                JOptionPane.OK_CANCEL_OPTION);
        	} else {
	            result = JOptionPane.showConfirmDialog(page, Messages.getString("EwonDetail.AreYouSureYouWantToDeleteDevice"), Messages.getString("EwonDetail.Question"),
	                JOptionPane.OK_CANCEL_OPTION);
        	}

            if (result == JOptionPane.OK_OPTION)
            {
                Set<Integer> selection = new HashSet<Integer>(1);
                selection.add(page.selectedEwon);
                page.controller.deleteDevice(selection);
            }
        }
    }

    public static class DisableAction extends AbstractAction
    {
        // This action is in charge to enable or disable the device depending on its state
        // this action has 2 states
        private boolean disableDevice = false;
        private final EwonDetailPage page;

        public DisableAction(EwonDetailPage page)
        {
            super(Messages.getString("CommonText.Enable"), ImageLoader.getIconImage(Icons.getFile("deviceEnable")));
            // we reset name to match setStatusValue
            this.putValue(Action.NAME, "");
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            boolean goBack = false;
            if (disableDevice)
            {
                // action will disable the device
                boolean hasUserConnected = false;
                boolean isOnline = false;
                try {
                    DeviceData conInfo = page.controller.getModel().getEwonModel().getEwonInfo(page.selectedEwon);
                    hasUserConnected |= conInfo.getConnectedUserIds().size() > 0;
                    isOnline |= conInfo.isOnline();
            	} catch (Exception e1){
            	}

                int result = 0;
                
                if (isOnline){
	                if (hasUserConnected)
	                {
	                    result =
	                        JOptionPane.showConfirmDialog(page, Messages.getString("EwonDetail.AreYouSureYouWantToDisabledDeviceWithConnection"),
	                            Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
	                }
	                else
	                {
	                    result =
	                        JOptionPane.showConfirmDialog(page, Messages.getString("EwonDetail.AreYouSureYouWantToDisabledDevice"),
	                            Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
	                }
                }
                if (result == JOptionPane.OK_OPTION)
                {
                    Set<Integer> selection = new HashSet<Integer>(1);
                    selection.add(page.selectedEwon);
                    page.controller.disableDevice(selection);
                    goBack = true;
                }
            }
            else
            {
                Set<Integer> selection = new HashSet<Integer>(1);
                selection.add(page.selectedEwon);
                page.controller.enableDevice(selection);
                goBack = true;
            }

            if (goBack)
            {
            	//instead of going back, we refresh the page to display the updated data
                page.controller.viewEwonDetail(page.selectedEwon);
            }
        }

        public void setStatus(boolean disableDevice)
        {
            // the action has 2 states, the disableDevice flag
            // chooses which action to do (disable or enable)
            this.disableDevice = disableDevice;
            this.putValue(Action.NAME, disableDevice ? Messages.getString("CommonText.Disable") : Messages.getString("CommonText.Enable"));
            this.putValue(Action.SMALL_ICON, ImageLoader.getIconImage(Icons.getFile(disableDevice ? "deviceDisable" : "deviceEnable")));
        }
    }

    private class ApproveAction extends AbstractAction
    {
    	private final EwonDetailPage page;

        public ApproveAction(EwonDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            page.controller.executeDeviceAction(page.selectedEwon, 4);
        }

        @Override
        public boolean isEnabled(){
        	try {
        		//update enabled status
				int currentUser = controller.getCurrentUser();
				UserConnectionInfo userConnectionInfo = controller.getModel().getUserModel().getUserConnectionInfo(currentUser);
				return controller.getAvaillableActions(EwonDetailPage.this.getDeviceInfo(), userConnectionInfo).contains(4);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error while checking if action enabled", e);
				return false;
			}
        }

    }

    private class RejectAction extends AbstractAction
    {
    	private final EwonDetailPage page;

        public RejectAction(EwonDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            page.controller.executeDeviceAction(page.selectedEwon, 5);
        }
        

        @Override
        public boolean isEnabled(){
        	try {
        		//update enabled status
				int currentUser = controller.getCurrentUser();
				UserConnectionInfo userConnectionInfo = controller.getModel().getUserModel().getUserConnectionInfo(currentUser);
				return controller.getAvaillableActions(EwonDetailPage.this.getDeviceInfo(), userConnectionInfo).contains(5);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error while checking if action enabled", e);
				return false;
			}
        }
    }
    
    @Override
	public String getHelpId() {
		return "EWONDetail";
	}

	private class ComparatorDeviceNotificiation implements Comparator<DeviceNotification>{
		@Override
		public int compare(DeviceNotification d1, DeviceNotification d2) {

			if (d1.getSeverity().equals(d2.getSeverity())) {
				return d1.getStartDate().compareTo(d2.getStartDate());
			} else {
				if (d1.getSeverity() > d2.getSeverity()){
					return -1;
				} else {
					return 1;
				}
			}
		}
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getSource() instanceof DeviceNotificationSection) {
			validateSection();
		}
		
	}


	@Generated 
	public PageFrame getParentPage() {
		return parentPage;
	}
	
	

}
