/*
 * Shows, as one wizard page, the devices of the source account that will be imported into the
 * current account, and blocks moving on while any of them is connected. The inner list model loads
 * the devices once from the source account model and pairs each with its connection data. It
 * serves them to the list view and to a validation listener that flags an empty list or a
 * connected device. Either onPageShow or setValidationPanel creates that model, whichever runs
 * first, and both then use the same instance. A refresh link reloads in a background worker, while
 * gotoNext reloads synchronously and asks for confirmation once no device is connected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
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

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardDisplayEwonsToImport extends WizardPage
{
    /**
     * Reports problems to the validation panel from the state of one list model. An empty device
     * list adds a fatal problem and returns false. A connected device adds a fatal problem but
     * validation still returns true.
     */
    public class EWonsModelValidationListener extends ValidationListener {
        private EwonsModel ewonsModel;

        public EWonsModelValidationListener(EwonsModel ewonsModel) {
            this.ewonsModel = ewonsModel;
        }

        @Override
        protected boolean validate(Problems prblms)
        {
            if(ewonsModel.getRegisteredDevices().isEmpty()) {
             prblms.add(new Problem(Messages.getString("moveDevice.NoDevices"), Severity.FATAL));
             return false;
            }

            if(ewonsModel.isOneDeviceConnected()) {
                prblms.add(new Problem(Messages.getString("moveDevice.ConnectedDeviceWarn"), Severity.FATAL));
            }

            return true;
        }

        /**
         * Lets the list model trigger revalidation after its contents change, through the
         * inherited validate.
         */
        public boolean fireDataChanged() {
            return validate();
        }
    }

    private static final Logger logger = Logger.getLogger(WizardDisplayEwonsToImport.class);
    public static final String PAGE_NAME = "ewonToMovePageName";
    private JPanel topLevel;
    private String name;

    private JLabel explanationLabel;
    private JLabel warningLabel;
    private AddRemoveEditList<DeviceToMoveInfo> list;
    /**
     * Model of the logged-in destination account, used for its account name, its controller and
     * error reporting.
     */
    private IModel model;
    /**
     * Model of the source account, shared with the wizard controller and the other import pages;
     * the listed devices are read from it.
     */
    private IModel fromAccountModel;
    private WizardImportEwonController wizardMoveEwonController;
    /**
     * Source account name, filled in onPageShow from the source model.
     */
    private String accountFrom;
    private String accountTo;

    /**
     * List model over the devices to import. The list is loaded lazily and kept until refresh
     * clears it or the refresh worker replaces it.
     */
    private class EwonsModel implements ListModel<DeviceToMoveInfo> {

        /**
         * The field initializers below run before this body, so the listener list and the
         * validation listener already exist when the first load runs.
         */
        public EwonsModel() {
            getRegisteredDevices();
        }
        
        private LinkedList<DeviceToMoveInfo> registeredDevices = null;
        private LinkedList<ListDataListener> l = new LinkedList<>();
        private EWonsModelValidationListener validationListener = new EWonsModelValidationListener(this);
        
        /**
         * Loads only while the cached list is null; later calls return the cached list. Devices
         * whose serial number is null or empty are skipped. Each kept device is paired with
         * connection info looked up by its integer id after fetchConnectionInfo. If the fetch
         * throws, the error goes to ErrorManager and the list keeps whatever was added so far,
         * possibly nothing. Because the list is then non-null, it is not reloaded until refresh.
         */
        LinkedList<DeviceToMoveInfo> getRegisteredDevices()
        {
            if (registeredDevices == null)
            {
                registeredDevices = new LinkedList<>();

                try
                {
                    Iterator<DeviceInfo> it = fromAccountModel.getEwonModel().getIterator();
                    fromAccountModel.getEwonModel().fetchConnectionInfo();
                    while (it.hasNext())
                    {
                        DeviceInfo ei = it.next();
                        if (ei.getSn() != null && !ei.getSn().isEmpty())
                        {
                            registeredDevices.add(new DeviceToMoveInfo(ei, fromAccountModel.getEwonModel().getDeviceConnectionInfo(ei.getId().intValue())));
                        }
                    }
                } catch (EcatcherFatalException | DisplayableException ex)
                {
                    ErrorManager.handle(model.getController(), logger, ex);
                }
            }

            return registeredDevices;
        }
        
        @Override
        public void removeListDataListener(ListDataListener ll)
        {
            l.remove(ll);
        }

        @Override
        public int getSize()
        {
            if (null == registeredDevices)
            {
                return 0;
            } else
            {
                return registeredDevices.size();
            }
        }

        @Override
        public DeviceToMoveInfo getElementAt(int i)
        {
            if (null == registeredDevices)
            {
                return null;
            } else
            {
                return registeredDevices.get(i);
            }
        }

        @Override
        public void addListDataListener(ListDataListener ll)
        {
            l.add(ll);
        }

        /**
         * Triggers a load if none has happened yet, and returns true as soon as one device reports
         * a connection.
         */
        protected boolean isOneDeviceConnected() {
            for(DeviceToMoveInfo info : getRegisteredDevices()) {
                if(info.deviceConnectionData.isConnected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clears the cache so the next call reloads from the source account on the calling thread,
         * then notifies list listeners and revalidates.
         */
        public void refresh() {
            registeredDevices = null;
            getRegisteredDevices();
            fireRefreshed();
        }

        private void fireRefreshed() {
            // Marks the whole list as changed, from index 0 to the last index; for example, three
            // devices give the range 0 to 2.
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, registeredDevices.size() - 1);

            for (ListDataListener il : l)
            {
                il.contentsChanged(e);
            }

            // Revalidating here makes the validation panel's fatal problems follow the freshly
            // loaded data.
            validationListener.fireDataChanged();
        }

        public ValidationListener getValidationListener() {
            return validationListener;
        }
    }

    /**
     * Created lazily by onPageShow or setValidationPanel. The refresh worker updates this same
     * instance instead of replacing it, so the validation listener registered with the panel stays
     * bound to the shown data.
     */
    private EwonsModel listModel = null;
    private JActionLinkLabel refreshLink;
    private JLabel waitLabel;

    public WizardDisplayEwonsToImport(IModel model, IModel fromAccountModel, WizardImportEwonController wizardMoveEwonController) throws EcatcherFatalException, DisplayableException
    {
        super(PAGE_NAME, Messages.getString("moveDevice.title"));
        this.model = model;
        this.fromAccountModel = fromAccountModel;
        this.wizardMoveEwonController = wizardMoveEwonController;
        this.accountFrom = "";
        // The destination name is read once here, while the source name stays unset until
        // onPageShow.
        this.accountTo = model.getAccountModel().getAccountPublicInfo().getName();
        createControl();
    }

    /**
     * Pairs a device with its connection state, so the renderer and the validation can test
     * isConnected without another lookup.
     */
    public class DeviceToMoveInfo {

        public final DeviceInfo deviceInfo;
        public final DeviceConnectionData deviceConnectionData;

        public DeviceToMoveInfo(DeviceInfo deviceInfo, DeviceConnectionData deviceConnectionData) {
            this.deviceInfo = deviceInfo;
            this.deviceConnectionData = deviceConnectionData;
        }
    }
    /**
     * Builds the model on the first show and fills the explanation with both account names, adding
     * the pool name for pro users. The refresh link is shown only if a device is connected.
     */
    @Override
    public void onPageShow()
    {
        try
        {
            if (listModel == null)
            {
                listModel = new EwonsModel();                
            }
            accountFrom = fromAccountModel.getAccountModel().getAccountPublicInfo().getName();

            if(model.getController().isPro()) {
                // The pool name comes from the pool selection page, which the controller adds only
                // in pro mode.
                String poolName = wizardMoveEwonController.getPoolName();
                explanationLabel.setText(Messages.getFormatedMessage("moveDevice.dispalyDevices.pro", accountFrom, accountTo, poolName));
            } else {                
                explanationLabel.setText(Messages.getFormatedMessage("moveDevice.dispalyDevices", accountFrom, accountTo));
            }
            list.setModel(listModel);
            getRefreshLink().setVisible(listModel.isOneDeviceConnected());
        } catch (DisplayableException | EcatcherFatalException ex)
        {
            ErrorManager.handle(model.getController(), logger, ex);
        }
    }
    /**
     * The text set here is replaced in onPageShow.
     */
    private JLabel getExplanationLabel()
    {
        if (explanationLabel == null)
        {
            explanationLabel = new JLabel(Messages.getFormatedMessage("moveDevice.dispalyDevices", accountFrom, accountTo));
            explanationLabel.setFocusable(false);
        }
        
        return explanationLabel;
    }

    private JLabel getWarningLabel()
    {
        if(warningLabel == null) {
            warningLabel = new JLabel();
            warningLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            warningLabel.setText(Messages.getString("moveDevice.warning"));
            warningLabel.setFocusable(false);
        }

        return warningLabel;    
    }

    private Component getWaitLabel()
    {
        if(waitLabel == null) {
            waitLabel = new JLabel();
            waitLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            waitLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("wait")));
            waitLabel.setText(Messages.getString("moveDevice.refreshing"));
            waitLabel.setFocusable(false);
        }

        return waitLabel;
    }

    /**
     * Lazily builds the link. Clicking it hides the list behind the wait label, reloads the
     * devices off the event thread, and swaps the two back when done.
     */
    private Component getRefreshLink()
    {
        if(refreshLink == null) {
            refreshLink = new JActionLinkLabel();
            refreshLink.setText(Messages.getString("moveDevice.refeshStatus"));
            refreshLink.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    getWaitLabel().setVisible(true);
                    list.setVisible(false);

                    new SwingWorker<LinkedList<DeviceToMoveInfo>, Void>()
                    {

                        @Override
                        protected LinkedList<DeviceToMoveInfo> doInBackground() throws Exception
                        {
                            // A throwaway model is built only to run its loading constructor in
                            // the background; its listeners are never used.
                            return new EwonsModel().getRegisteredDevices();
                        }

                    @Override
                    protected void done()
                    {
                        try
                        {
                            // done runs on the event thread, so the shared model is updated and
                            // its listeners fired there. If get fails, the error is logged and the
                            // old list stays.
                            listModel.registeredDevices = get();
                            listModel.fireRefreshed();
                        } catch (InterruptedException | ExecutionException ex)
                        {
                            logger.error(ex.getMessage(), ex);
                        }
                        // Runs whether or not the reload succeeded, so the list is shown again
                        // either way.
                        list.setVisible(true);
                        getWaitLabel().setVisible(false);                        
                    }
                }.execute();
                }
            });
            refreshLink.setFocusable(false);
        }

        return refreshLink;
    }

    /**
     * Called once from the constructor; the list model is attached later, in onPageShow.
     */
    private void createControl()
    {
        topLevel = new JPanel();
        topLevel.add(getExplanationLabel());

        // The permission manager forbids editing, removing and adding, so the list is read-only.
        list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<DeviceToMoveInfo>()
        {
            @Override
            public boolean isEditable(DeviceToMoveInfo selection)
            {
                return false;
            }

            @Override
            public boolean isremovable(DeviceToMoveInfo selection)
            {
                return false;
            }

            @Override
            public boolean canAdd()
            {
                return false;
            }
        }, null, null, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
        topLevel.add(list);
        list.setLayoutOrientation(JList.VERTICAL);
        list.setCellRenderer(list.new AddRemoveEditListRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList<? extends DeviceToMoveInfo> jlist, DeviceToMoveInfo item,
                                                          int index, boolean isSelected, boolean cellHasFocus)
            {
                // Passing false for selection and focus means rows never draw as selected.
                // Connected devices get a suffix and red text, and rows with missing data keep the
                // base renderer's text.
                JLabel comp = (JLabel) super.getListCellRendererComponent(jlist, item, index, false, false);
                if (item != null && item.deviceConnectionData != null && item.deviceInfo != null) {
                    if (item.deviceConnectionData.isConnected()) {
                        comp.setText(item.deviceInfo.getName() + Messages.getString("moveDevice.inConnection"));
                        comp.setForeground(Color.red);
                    }
                    else {
                        comp.setText(item.deviceInfo.getName());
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

    /**
     * Puts the explanation across two columns on row 0 and the list and the wait label in the same
     * cell on row 1. The warning and the refresh link sit side by side on row 2. The pro flag is
     * not used.
     */
    public class WizardDisplayEwonsToMoveLayout extends GridBagLayout {
        public WizardDisplayEwonsToMoveLayout(boolean pro) {
            setConstraints(getExplanationLabel(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 0).setSpan(2,1));
            setConstraints(list, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 15).setFill(GBC.BOTH).setWeight(0, 1).setSpan(2,1));
            setConstraints(getWaitLabel(), new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 15).setFill(GBC.BOTH).setWeight(0, 1).setSpan(2,1));
            setConstraints(getWarningLabel(), new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 15));
            setConstraints(getRefreshLink(), new GBC(1, 2).setAnchor(GBC.LINE_END).setInsets(0, 15, 5, 15));
        }
    }

    /**
     * Reloads synchronously so the decision rests on current connection states. A connected device
     * blocks the step and shows the refresh link; otherwise the user must confirm with OK to go
     * on.
     */
    @Override
    public boolean gotoNext()
    {
        listModel.refresh();
        if(listModel.isOneDeviceConnected()) {
            getRefreshLink().setVisible(true);
            return false;
        } else {
            return JOptionPane.showConfirmDialog(model.getController().getMainFrame(),
                                                           Messages.getString("moveDevice.confirmDlg"), Messages.getString("moveDevice.title"),
                                                           JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
        }
    }

    @Override
    public boolean gotoPrevious()
    {
        return true;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public Component getComponent()
    {
        return topLevel;
    }

    /**
     * Registers the model's validation listener with the panel's group, creating the model first
     * if the page has not been shown yet.
     */
    @Override
    public void setValidationPanel(ValidationPanel mvp)
    {
        ValidationGroup vg = mvp.getValidationGroup();

        if (listModel == null) {
            listModel = new EwonsModel();
        }

        vg.add(listModel.getValidationListener());
        mvp.addNotify();
    }

    @Override
    public String getHelpId()
    {
        return "Wizard.moveEwon.ewonToMove"; // NOI18N

    }

    /**
     * Collects the ids of every listed device in list order, regardless of selection.
     */
    public ListType getDeviceToMove()
    {
        ListType ids = new ListType();
        for (DeviceToMoveInfo devInfo : listModel.getRegisteredDevices())
        {
            ids.add(devInfo.deviceInfo.getId());
        }

        return ids;
    }
}
