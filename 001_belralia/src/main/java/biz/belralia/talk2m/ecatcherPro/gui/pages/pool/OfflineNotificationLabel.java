/*
 * Shows a pool's offline notification summary as label text and exposes an edit action that opens
 * a dialog on the held definition and, when it is confirmed, notifies the registered save
 * listeners with that same object. Callers must give the pool to setPool before updating, because
 * the update reads the pool id to enable editing only when the current user may modify that pool.
 * A missing definition is replaced by a new disabled one, so the label always has a definition to
 * summarize.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Label designed for displaying offline notification parameters. It is multiclickable.
 * It also provides an action which allows to edit the offline notification parameters,
 * this allows to use it in forms for example.
 */
public class OfflineNotificationLabel extends JECatcherMultiClickLabel {


/**
 * Callback that receives the definition after the edit dialog closes with OK.
 */
public interface OfflineNotificationSaveListener{
    
    public void onSave(OfflineNotificationDefinition offlineNotification);
    
}
    

    /**
     * Starts disabled and is enabled only by an update whose permission check passes; it does
     * nothing while no definition has been loaded.
     */
    public class OfflineNotificationEditAction extends AbstractAction{

        public OfflineNotificationEditAction() {
            super(Messages.getString("CommonText.Modify")); //$NON-NLS-1$
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(offlineNotification != null){
                // The dialog is given the held definition object itself, and the listeners are
                // called with that same reference only when isOK is true.
                OfflineNotificationDialog dlg = new OfflineNotificationDialog(controller.getMainFrame(),offlineNotification, controller);
                dlg.setVisible(true);
                if(dlg.isOK()){
                    for (OfflineNotificationSaveListener listener : listeners) {
                        listener.onSave(offlineNotification);
                    }
                }
            }
        }
        
    }

    private static final Logger logger=LogManager.getLogger(OfflineNotificationLabel.class);
    
    /**
     * A HashSet, so registering the same listener twice has no effect and the order of
     * notification is not defined.
     */
    private Set<OfflineNotificationSaveListener> listeners=new HashSet<OfflineNotificationSaveListener>();

    private Action editAction= new OfflineNotificationEditAction();

    private OfflineNotificationDefinition offlineNotification=null;

    private IController controller;

    private DevicePoolInfo poolInfo;
    
    
    public OfflineNotificationLabel(IController controller) {
        super(controller);
        this.controller=controller;
        // Single-space placeholder text until the first update sets the summary.
        this.setText(" "); //$NON-NLS-1$

    }
    
    /**
     * Wraps the pool data into an OfflineNotificationDefinition built against the controller's
     * model; the exceptions it can raise are passed to ErrorManager.
     */
    public void updateForOfflineNotification(DevicePoolInfo devicePoolInfo,OfflineNotificationDefinitionInfo offlineNotificationDefinition ){
        try {
            // A missing definition is replaced by a new one with enabled set to false.
            if(offlineNotificationDefinition==null) {
                offlineNotificationDefinition= new OfflineNotificationDefinitionInfo();
                offlineNotificationDefinition.setEnabled(false);
            }
                OfflineNotificationDefinition definition = new OfflineNotificationDefinition(devicePoolInfo, offlineNotificationDefinition, controller.getModel());
                updateForOfflineNotification(definition);
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(controller, logger, e);
        }
    }
    
    private void updateForOfflineNotification(OfflineNotificationDefinition definition){
        this.offlineNotification=definition;
        PermissionManager pm=controller.getModel().getPermissionManager();
        // Uses the poolInfo given to setPool, not the devicePoolInfo passed to the public update,
        // so setPool must be called first.
        this.editAction.setEnabled(pm.isPoolModificationAllowed(controller.getCurrentUser(), poolInfo.getId()));
        this.setText(this.offlineNotification.getSummaryText());
    }    
    
    
    public void addSaveListener(OfflineNotificationSaveListener listener){
        listeners.add(listener);
    }
    
    public void removeSaveListener(OfflineNotificationSaveListener listener){
        listeners.remove(listener);
    }
    
    /**
     * Returns the same instance that the edit dialog changes and the save listeners receive.
     */
    public OfflineNotificationDefinition getOfflineNotification(){
        return this.offlineNotification;
    }
    
    public void setPool(DevicePoolInfo poolInfo){
        this.poolInfo=poolInfo;
    }
    
    public Action getEditAction(){
        return this.editAction;
    }

}
