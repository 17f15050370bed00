/*
 * Shows the pools a device belongs to and lets the user add the device to more pools or remove it
 * from selected ones. The list's permission callbacks allow adding and removing only when the
 * current user has device administration permission and the device is not waiting for approval;
 * editing is never allowed. Both add and delete call the pool model, then fillList reloads the
 * device info from the eWON model and rebuilds the list, and notifyListeners runs after that. The
 * info field is replaced with a fresh copy from the model on each refresh, so membership checks
 * use the latest pool ids.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.PoolListModel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.WaitingCursor;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PoolSection extends BasicSectionPane implements SectionPane
{
    private final IController controller;
    private AddRemoveEditList<DevicePoolData> list;
    /**
     * Read once at construction; every later permission check uses this value.
     */
    private int currentUser;
    /**
     * Reassigned by fillList and getPoolNotUsed, so it can differ from the object passed to the
     * constructor.
     */
    private DeviceData info;

    private static final Logger logger = LogManager.getLogger(PoolSection.class);

    public PoolSection(DeviceData deviceInfo, IController controller)
    {
        super(true, Messages.getString("EwonDetail.DevicePool"));
        this.controller = controller;
        currentUser = controller.getCurrentUser();
        this.info = deviceInfo;

        PermissionManager pm = controller.getModel().getPermissionManager();
        list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<DevicePoolData>()
        {

            @Override
            public boolean isEditable(DevicePoolData selection)
            {
                // No edit callback is passed (null), so editing is refused for every entry.
                return false;
            }

            @Override
            public boolean isRemovable(DevicePoolData selection)
            {
                // Removal follows the same rule as adding, whatever is selected.
                return canAdd();
            }

            @Override
            public boolean canAdd()
            {
                return pm.hasPermissionOnDevice(currentUser, deviceInfo.getId(), PermissionEnum.DEVICE_ADMINISTRATION) && !deviceInfo.isWaitingApproval();
            }

        }, () -> add(), selection -> delete(selection), null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
        this.add(list);
        // The layout's constructor reads the list field, so the list must be created before the
        // layout is built.
        this.setLayout(new PoolSectionLayout());
        // VERTICAL_WRAP fills items down a column before starting the next one.
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setCellRenderer(list.new AddRemoveEditListRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList<? extends DevicePoolData> list, DevicePoolData value, int index, boolean isSelected, boolean cellHasFocus)
            {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Shows the pool name in place of the text the base renderer would use.
                comp.setText(value.getName());
                return comp;
            }
        });
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Runs last, because it needs the list, its renderer and the layout in place.
        fillList();
    }

    public class PoolSectionLayout extends GridBagLayout
    {

        public PoolSectionLayout()
        {
            setConstraints(list, new GBC(0, 0).setFill(GBC.VERTICAL).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 0, 5, 0).setWeight(1.0, 1.0));

        }

    }

    /** Adds this device to the selected pools */
    protected void add()
    {
        // Stays null if the lookup fails; then neither branch runs, but the list is still
        // refreshed and listeners are still notified.
        Map<String, Integer> ids = null;
        try
        {
            ids = getPoolNotUsed();
        } catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(controller, logger, e);
        }

        // An empty map means the device is already in every known pool, so the user gets a message
        // and no selection dialog.
        if (ids != null && ids.isEmpty())
        {
            // Show the message
            JOptionPane.showMessageDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.devEmpty"), Messages.getString("CommonText.Add"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (ids != null)
        {
            // We put up a dialog to choose the pools
            SelectionIdDialog selectDlg = new SelectionIdDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.poolSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.poolEmpty"));
            selectDlg.setVisible(true);
            // The waiting cursor is closed when the try block ends, even if adding fails.
            try (WaitingCursor wait = new WaitingCursor(controller.getMainFrame()))
            {
                Set<Integer> selectedIds = selectDlg.getChoosenIds();
                for (Integer selected : selectedIds)
                {
                    // Pools are added one at a time. An exception stops the loop, so earlier pools
                    // keep the device and later ones are skipped; fillList then shows that partial
                    // result.
                    controller.getModel().getPoolModel().addDeviceToPool(info.getId(), selected);
                }
            } catch (EcatcherFatalException | DisplayableException e)
            {
                ErrorManager.handle(controller, logger, e);
            }
        }
        fillList();

        notifyListeners();
    }

    /**
     * Returns the pools defined on the model that this device is not a member of, mapped by name to id.
     */
    private Map<String, Integer> getPoolNotUsed() throws EcatcherFatalException, DisplayableException
    {
        // Fetches the device again so the membership test uses current pool ids.
        info = controller.getModel().getEwonModel().getEwonInfo(info.getId());
        HashMap<String, Integer> membersMap = new HashMap<>();
        Iterator<DevicePoolData> it = controller.getModel().getPoolModel().getIterator();
        while (it.hasNext())
        {
            DevicePoolInfo ui = it.next();
            // Example: the device is in pools 1 and 2 and the model holds 1, 2 and 3, so only pool
            // 3 goes into the map.
            if (!info.getPoolIds().contains(ui.getId()))
            {
                // Keyed by name, so a later pool with the same name replaces an earlier entry.
                membersMap.put(ui.getName(), ui.getId());
            }
        }
        return membersMap;
    }

    protected void delete(Collection<DevicePoolData> selection)
    {
        try (WaitingCursor wait = new WaitingCursor(controller.getMainFrame()))
        {
            for (DevicePoolInfo devicePoolInfo : selection)
            {
                // A failure ends the loop, and the pools removed before it stay removed.
                controller.getModel().getPoolModel().removeDevicefromPool(info.getId(), devicePoolInfo.getId());
            }
        } catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(controller, logger, e);
        }

        fillList();
        notifyListeners();
    }

    private void fillList()
    {
        info = controller.getModel().getEwonModel().getEwonInfo(info.getId());
        // The pool ids are copied into a new set before they are handed to the pool model.
        Collection<DevicePoolData> poolSet = controller.getModel().getPoolModel().getPoolInfo(new HashSet<>(info.getPoolIds()));
        list.setModel(new PoolListModel(poolSet));
        list.recomputeVisibleRows(650);
        // The revalidate is queued for later on the event thread, so the section's layout is
        // recomputed after the new list model is in place.
        SwingUtilities.invokeLater(() -> getContent().revalidate());
    }
}
