/*
 * Lists the source account's devices that have a serial number, keeps the wizard from advancing
 * while any of them is connected, and returns their ids for the move. EwonsModel loads that list
 * lazily from fromAccountModel and caches it; refresh, and the refresh link through a SwingWorker,
 * reload it and then notify both the list's listeners and the validation listener. onPageShow
 * creates the model on first need, writes the explanation with the source and destination account
 * names (plus the pool name when the controller reports pro), and shows the refresh link only
 * while a device is connected. gotoNext reloads the list, refuses while anything is connected, and
 * otherwise asks for an OK/cancel confirmation. getDeviceToMove returns the ids of the cached
 * list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class WizardDisplayEwonsToImport extends WizardPage implements IWizardValidatedPage {

    /**
     * Internal name of the page.
     */
    public static final String PAGE_NAME = "ewonToMovePageName";

    private JPanel topLevel;
    private JLabel explanationLabel;
    private JLabel warningLabel;
    private AddRemoveEditList<DeviceData> list;
    private IModel model;
    private IModel fromAccountModel;
    private WizardImportEwonController wizardMoveEwonController;
    /**
     * accountFrom stays empty until onPageShow reads it from the source model; accountTo is fixed
     * at construction from the page's own account.
     */
    private String accountFrom;
    private String accountTo;
    
    /**
     * Feeds the device list into the wizard's validation group. An empty list adds a fatal problem
     * and returns false at once; a connected device adds a fatal problem but validation still
     * returns true.
     */
    public class EWonsModelValidationListener extends ValidationListener
    {
        private EwonsModel ewonsModel;

        public EWonsModelValidationListener(EwonsModel ewonsModel)
        {
            this.ewonsModel = ewonsModel;
        }
        
        @Override
        protected boolean validate(Problems problems) {
            if(ewonsModel.getRegisteredDevices().isEmpty())
            {
                problems.add(new Problem(Messages.getString("moveDevice.NoDevices"), Severity.FATAL));
                return false;
            }
            if(ewonsModel.isOneDeviceConnected())
            {
                problems.add(new Problem(Messages.getString("moveDevice.ConnectedDeviceWarn"), Severity.FATAL));
            }
            return true;
        }
        
        /**
         * Reruns validation through the base listener; fireRefreshed calls it after every reload
         * so the group sees the current list.
         */
        public boolean fireDataChanged()
        {
            return validate();
        }
        
    }
    
    /**
     * Devices of the source account that have a serial number.
     */
    private class EwonsModel implements ListModel<DeviceData> {

        /**
         * Loads the devices at once. Java runs the field initializers below before this body, so
         * registeredDevices is already null and the listener list and validation listener already
         * exist here.
         */
        public EwonsModel() {
            getRegisteredDevices();
        }
        private LinkedList<DeviceData> registeredDevices = null;
        private LinkedList<ListDataListener> listerners = new LinkedList<ListDataListener>();
        private EWonsModelValidationListener validationListener = new EWonsModelValidationListener(this);

        /**
         * Null means not yet loaded. Only devices with a non-null, non-empty serial number are
         * kept: devices with serials "A", "" and null give a list of one.
         */
        LinkedList<DeviceData> getRegisteredDevices() {
            if (registeredDevices == null) {
                registeredDevices = new LinkedList<DeviceData>();
                for (DeviceData deviceInfo : fromAccountModel.getEwonModel().getDeviceAndConnectionData()) {
                    if (deviceInfo.getSn() != null && !deviceInfo.getSn().isEmpty()) {
                        registeredDevices.add(deviceInfo);
                    }
                }
            }
            return registeredDevices;
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            listerners.remove(l);
        }

        @Override
        public int getSize() {
            // The ListModel methods report an empty list, and null elements, while nothing is
            // loaded instead of triggering a load.
            if (registeredDevices == null) {
                return 0;
            }
            return registeredDevices.size();
        }

        @Override
        public DeviceData getElementAt(int index) {
            if (registeredDevices == null) {
                return null;
            }
            return registeredDevices.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            listerners.add(l);
        }

        /**
         * Loads the list if needed and stops at the first connected device; an empty list gives
         * false.
         */
        protected boolean isOneDeviceConnected() {
            for (DeviceData info : getRegisteredDevices()) {
                if (info.isConnected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Drops the cache so getRegisteredDevices reads fromAccountModel again, then notifies.
         */
        public void refresh() {
            registeredDevices = null;
            getRegisteredDevices();
            fireRefreshed();
        }

        private void fireRefreshed() {
            // The event covers indexes 0 to size-1; an empty list gives the range 0 to -1. List
            // listeners are told first, then validation reruns.
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, registeredDevices.size() - 1);
            for (ListDataListener l : listerners) {
                l.contentsChanged(e);
            }
            validationListener.fireDataChanged();
        }

        public ValidationListener getValidationListener()
        {
            return validationListener;
        }
    }
    /**
     * Created by setValidationPanel or onPageShow, whichever runs first, and kept for the life of
     * the page.
     */
    private EwonsModel listModel = null;
    private JActionLinkLabel refreshLink;
    private JLabel waitLabel;

    public WizardDisplayEwonsToImport(IModel model, IModel fromAccountModel, WizardImportEwonController wizardMoveEwonController) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("moveDevice.title"));
        this.model = model;
        this.fromAccountModel = fromAccountModel;
        this.wizardMoveEwonController = wizardMoveEwonController;
        accountFrom = "";
        accountTo = model.getAccountModel().getAccountPublicInfo().getName();
        createControl();
    }

    @Override
    public void onPageShow() {
        if(listModel == null){
            listModel = new EwonsModel();
        }
        // Read on every show, so the text follows whichever source account the model now holds.
        accountFrom = fromAccountModel.getAccountModel().getAccountPublicInfo().getName();
        if (model.getController().isPro()) {
            String poolName = wizardMoveEwonController.getPoolName();
            explanationLabel.setText(Messages.getFormatedMessage("moveDevice.dispalyDevices.pro", accountFrom, accountTo, poolName));
        }
        else {
            explanationLabel.setText(Messages.getFormatedMessage("moveDevice.dispalyDevices", accountFrom, accountTo));
        }
        // Hands the same cached model to the list on each show.
        list.setModel(listModel);

        // The refresh link is only offered while a connected device blocks the move.
        getRefreshLink().setVisible(listModel.isOneDeviceConnected());
    }

    private JLabel getExplanationLabel() {
        if (explanationLabel == null) {
            // Starts with an empty source name; onPageShow replaces this text before the page is
            // seen.
            explanationLabel = new JLabel(Messages.getFormatedMessage("moveDevice.dispalyDevices", accountFrom, accountTo));
            explanationLabel.setFocusable(false);
        }
        return explanationLabel;
    }

    private JLabel getWarningLabel() {
        if (warningLabel == null) {
            warningLabel = new JLabel();
            warningLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            warningLabel.setText(Messages.getString("moveDevice.warning"));
            warningLabel.setFocusable(false);
        }
        return warningLabel;
    }

    private Component getWaitLabel() {
        if (waitLabel == null) {
            waitLabel = new JLabel();
            waitLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            waitLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("wait")));
            waitLabel.setText(Messages.getString("moveDevice.refreshing"));
            waitLabel.setFocusable(false);
        }
        return waitLabel;
    }

    private Component getRefreshLink() {
        if (refreshLink == null) {
            refreshLink = new JActionLinkLabel();

            refreshLink.setText(Messages.getString("moveDevice.refeshStatus"));
            refreshLink.addActionListener((ActionEvent e) -> {
                // The wait label shares grid cell (0,1) with the list, so they are swapped by
                // visibility while loading.
                getWaitLabel().setVisible(true);
                list.setVisible(false);
                new SwingWorker<LinkedList<DeviceData>, Void>(){

                    @Override
                    protected LinkedList<DeviceData> doInBackground() throws Exception {
                        // Only the reload runs off the event thread; the list, its listeners and
                        // the validation are updated in done.
                        return new EwonsModel().getRegisteredDevices();
                    }
                    
                    @Override
                    protected void done() {
                        try {
                            // Swaps the loaded list into the page's model and notifies its
                            // listeners and validation. If loading failed, the error is only
                            // logged and the old list stays; either way the list is shown again.
                            listModel.registeredDevices = get();
                            listModel.fireRefreshed();
                        } catch (InterruptedException | ExecutionException ex) {
                            log.error(ex.getMessage(), ex);
                        }
                        list.setVisible(true);
                        getWaitLabel().setVisible(false);
                    }                    
                }.execute();
                
            });
            refreshLink.setFocusable(false);
        }
        return refreshLink;
    }

    private void createControl() {
        topLevel = new JPanel();
        topLevel.add(getExplanationLabel());
        // Add, edit and remove are all refused, so the list is read-only.
        list = new AddRemoveEditList<DeviceData>(new AddRemoveEditList.PermissionManager<DeviceData>() {

            @Override
            public boolean isEditable(DeviceData selection) {
                return false;
            }

            @Override
            public boolean isRemovable(DeviceData selection) {
                return false;
            }

            @Override
            public boolean canAdd() {
                return false;
            }
        }, null, null,null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
        
        topLevel.add(list);
        list.setLayoutOrientation(JList.VERTICAL);
        
        list.setCellRenderer(list.new AddRemoveEditListRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<? extends DeviceData> list, DeviceData value, int index, boolean isSelected, boolean cellHasFocus) {
                // Passes false for selected and focused so no row ever looks selected; connected
                // devices get a suffix and red text.
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, false, false);
                if (value != null) {
                    if (value.isConnected()) {
                        comp.setText(value.getName() + Messages.getString("moveDevice.inConnection"));
                        comp.setForeground(Color.red);
                    } else {
                        comp.setText(value.getName());
                    }
                }
                return comp;
            }
        });
        
        topLevel.add(getWarningLabel());
        topLevel.add(getRefreshLink());
        topLevel.add(getWaitLabel());
        topLevel.setLayout(new WizardDisplayEwonsToMoveLayout(model.getController().isPro()));
    }

    public class WizardDisplayEwonsToMoveLayout extends GridBagLayout {

        public WizardDisplayEwonsToMoveLayout(boolean pro) {

            setConstraints(getExplanationLabel(), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 0).setSpan(2, 1));
            setConstraints(list, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 15).setFill(GridBagConstraints.BOTH).setWeight(0, 1).setSpan(2, 1));
            // Same cell as the list; only one of the two is visible at a time.
            setConstraints(getWaitLabel(), new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 15).setFill(GridBagConstraints.BOTH).setWeight(0, 1).setSpan(2, 1));
            setConstraints(getWarningLabel(), new GBC(0,2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 15));
            // The refresh link sits at the right end of the warning row.
            setConstraints(getRefreshLink(), new GBC(1, 2).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 15, 5, 15));
        }
    }

    @Override
    public boolean gotoNext() {
        // Reloads first so a device that has just disconnected or connected is judged on current
        // data.
        listModel.refresh();
        if (listModel.isOneDeviceConnected()) {
            getRefreshLink().setVisible(true);
            return false;
        }
        // Advances only when the user picks OK; cancel or closing the dialog keeps the page.
        return JOptionPane.showConfirmDialog(model.getController().getMainFrame(), Messages.getString("moveDevice.confirmDlg"), Messages.getString("moveDevice.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    @Override
    public boolean gotoPrevious() {
        return true; // Previous is always enabled.
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public void setValidationPanel(ValidationPanel paramValidationPanel) {
        final ValidationGroup vg = paramValidationPanel.getValidationGroup();
        // Makes sure the model, and so its validation listener, exists before the page is first
        // shown.
        if(listModel == null)
        {
            listModel = new EwonsModel();
        }
        vg.add(listModel.getValidationListener());
        paramValidationPanel.addNotify();
    }

    /* (non-Javadoc)
     * @see biz.belralia.utils.gui.wizard.WizardPage#getHelpId()
     */
    @Override
    public String getHelpId() {
        return "Wizard.moveEwon.ewonToMove";
    }

    public ListType getDeviceToMove() {
        ListType ids = new ListType();
        // Ids follow list order; the list is loaded if absent, but listModel must already exist,
        // which onPageShow or setValidationPanel ensures.
        for (DeviceData devInfo : listModel.getRegisteredDevices()) {
            ids.add(devInfo.getId());
        }
        return ids;
    }
}
