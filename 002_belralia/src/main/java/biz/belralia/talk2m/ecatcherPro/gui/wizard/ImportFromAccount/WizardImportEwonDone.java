/*
 * Final wizard page, which reports the outcome of the import and lists the moved devices. It takes
 * the moved ids from the perform page through the controller and fetches their details once from
 * the destination account model. It then caches them for the page. getComponent builds the panel
 * lazily, and onPageShow chooses between a plain status text and the device list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

public class WizardImportEwonDone extends DoneWizardPage
{

    public static final String PAGE_NAME = "moveEwonDone";
    private final Logger logger = Logger.getLogger(getClass());
    private JPanel topLevel;
    private JLabel statusLabel;    
    private AddRemoveEditList<DeviceInfo> list;
    /**
     * Cached result of getMovedDevices; stays null until a fetch succeeds.
     */
    private LinkedList<DeviceInfo> movedDevices;
    private IModel model;
    private WizardImportEwonController wizardController;




    public WizardImportEwonDone(IModel model, WizardImportEwonController wizardController)
    {
       super(wizardController,PAGE_NAME, Messages.getString("moveDevice.title"));
       this.model = model;
       this.wizardController = wizardController;
    }
    
    /**
     * Built once; later calls return the same panel.
     */
    @Override
    public Component getComponent()
    {
        if(topLevel == null) {
            topLevel = new JPanel();
            // This BorderLayout is replaced by the GridBag layout at the end of this block, which
            // places the status label above the list.
            topLevel.setLayout(new BorderLayout(20,20));
            statusLabel = new JLabel();
            topLevel.add(statusLabel,BorderLayout.CENTER);                                                                   
                        
           
            
            
            list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<DeviceInfo>()
            {

                @Override
                public boolean isEditable(DeviceInfo selection)
                {
                   return false;
                }

                @Override
                public boolean isremovable(DeviceInfo selection)
                {
                    return false;
                }

                @Override
                public boolean canAdd()
                {
                    return false;
                }
            }, null, null , null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
            topLevel.add(list);
            list.setLayoutOrientation(JList.VERTICAL);
            list.setCellRenderer(list.new AddRemoveEditListRenderer()
            {
                @Override
                public Component getListCellRendererComponent(JList<? extends DeviceInfo> jlist, DeviceInfo item, int index, boolean isSelected, boolean cellHasFocus)
                {
                    // Shows only the device name; rows never draw as selected because selection
                    // and focus are passed as false.
                    JLabel comp = ((JLabel) super.getListCellRendererComponent(jlist, item, index, false, false));
                    comp.setText(item.getName());
                    return comp;
                }
            });

            topLevel.setLayout(new WizardEwonDoneLayout());
        }
        return topLevel;
    }

    public class WizardEwonDoneLayout extends GridBagLayout {
        public WizardEwonDoneLayout() {
            setConstraints(statusLabel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 0));
            // The status label on row 0 stretches horizontally, while the list below spans four
            // rows and takes the vertical space.
            setConstraints(list, new GBC(0, 1).setSpan(1, 4).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 15).setFill(GBC.BOTH).setWeight(0, 1));
        }
    }

    /**
     * Fetches once. With ids from the controller it asks the destination model for those devices'
     * info, and without ids it asks with an empty set. On error the field stays null, so the next
     * call tries again.
     */
    public LinkedList<DeviceInfo> getMovedDevices() {
        if(movedDevices == null) {
            try {
                if (wizardController.getMovedDeviceIds() != null) {
                    movedDevices = new LinkedList<>(model.getEwonModel().getEwonInfo(new HashSet(wizardController.getMovedDeviceIds())));
                } else {
                    movedDevices = new LinkedList<>(model.getEwonModel().getEwonInfo(new HashSet()));
                }
            } catch(EcatcherFatalException | DisplayableException ex) {
                ErrorManager.handle(model.getController(), logger, ex);
            }
        }

        return movedDevices;
    }

    @Override
    public void onPageShow()
    {
        // Expects getComponent to have run first, or list and statusLabel are null. A failed
        // lookup returns null: the devices were moved, but the list is not shown.
        if(getMovedDevices() == null || movedDevices.isEmpty()) {
            list.setVisible(false);
            // An empty result shows the cancel message instead of the moved one.
            statusLabel.setText(Messages.getString(movedDevices == null ? "moveDevice.moved" : "moveDevice.moveCanceled"));
        } else {
            statusLabel.setText(Messages.getString("moveDevice.moved"));
            list.setVisible(true);
            // The model reads the cached list directly. Listener calls are ignored because the
            // list does not change once shown.
            list.setModel(new ListModel<DeviceInfo>() {
                @Override
                public void removeListDataListener(ListDataListener ll)
                {
                }

                @Override
                public int getSize()
                {
                    return movedDevices.size();
                }

                @Override
                public DeviceInfo getElementAt(int i)
                {
                    return movedDevices.get(i);
                }

                @Override
                public void addListDataListener(ListDataListener ll)
                {
                }
            });
        }
    }

    @Override
    public String getHelpId()
    {
        return "Wizard.moveEwon.Done"; // NOI18N
    }
}
