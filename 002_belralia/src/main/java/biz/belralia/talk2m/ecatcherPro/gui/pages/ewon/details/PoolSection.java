/*
 * Shows which device pools one device belongs to as a name-sorted list, and lets the user add the
 * device to more pools or remove it from selected ones. The constructor wires an AddRemoveEditList
 * to permission checks and to the add and delete callbacks. It then builds the list through
 * fillList. Every change goes through the pool model, reloads the device info, rebuilds the list
 * model and notifies observers. The info field holds the current device record and is refreshed
 * from the EWON model before each membership read, so pool ids always come from the model rather
 * than from the record passed in.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.WaitingCursor;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class PoolSection extends BasicSectionPane implements SectionPane {

    /**
     * Global controller
     */
    private final IController controller;
    /**
     * List of pools the device belongs to
     */
    private AddRemoveEditList<DevicePoolInfo> list;
    /**
     * User id read once at construction; every permission check below uses it, so a later change
     * of the controller's current user is not seen here.
     */
    private int currentUser;
    private static final Logger logger = Logger.getLogger(PoolSection.class);
    private DeviceInfo info;

    public PoolSection(final DeviceInfo deviceInfo, IController controller) {
        super(true, Messages.getString("EwonDetail.DevicePool"));
        this.controller = controller;
        currentUser = controller.getCurrentUser();
        this.info = deviceInfo;
        final PermissionManager pm = PermissionManager.instance(controller.getModel());
        list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<DevicePoolInfo>() {

            @Override
            public boolean isEditable(DevicePoolInfo selection) {
                // Edit and remove rights both come from isPoolModificationAllowed on the selected
                // pool; any permission lookup failure counts as not allowed.
                try {
                    return pm.isPoolModificationAllowed(currentUser, selection.getId());
                } catch (EcatcherFatalException | DisplayableException e) {
                    return false;
                }
            }

            @Override
            public boolean isremovable(DevicePoolInfo selection) {
                try {
                    return pm.isPoolModificationAllowed(currentUser, selection.getId());
                } catch (EcatcherFatalException | DisplayableException e) {
                    return false;
                }
            }

            @Override
            public boolean canAdd() {
                try {
                    // Adding depends on a permission on the device itself rather than on a pool,
                    // so it is checked without any selection.
                    return pm.hasPermissionOnDevice(currentUser, deviceInfo.getId(), 256);
                } catch (EcatcherFatalException | DisplayableException e) {
                    return false;
                }
            }
        }, new AddRemoveEditList.AddListener() {
            @Override
            public void add() {
                // The add and delete listeners only forward to this section's add and delete
                // methods; the edit listener slot is null.
                PoolSection.this.add();
            }
        }, new AddRemoveEditList.DelListener<DevicePoolInfo>() {
            @Override
            public void del(List<DevicePoolInfo> selection) {
                PoolSection.this.delete(selection);
            }
        }, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);

        add(list);
        // The layout is set after the list is created and added, because PoolSectionLayout reads
        // the list field when it is built.
        setLayout(new PoolSectionLayout());
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setCellRenderer(list.new AddRemoveEditListRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<? extends DevicePoolInfo> list, DevicePoolInfo value, int index, boolean isSelected, boolean cellHasFocus) {
                // Reuses the base renderer for selection and focus styling and replaces only the
                // text with the pool name.
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                comp.setText(value.getName());
                return comp;
            }

        });

        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fillList();
    }

    /**
     * Registers constraints only for the list; it fills vertically, takes all extra space in both
     * directions and sits at the top-left corner, with a 5-pixel bottom inset.
     */
    public class PoolSectionLayout extends GridBagLayout {

        public PoolSectionLayout() {
            setConstraints(list, new GBC(0, 0).setFill(GBC.VERTICAL).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 0, 5, 0).setWeight(1.0, 1.0));
        }
    }

    protected void add() {
        // Stays null when looking up unused pools fails; the error is then handled and no dialog
        // is shown, but the list is still refreshed and observers are still notified.
        Map<String, Integer> ids = null;

        try {
            ids = getPoolNotUsed();
        } catch (EcatcherFatalException | DisplayableException ex) {
            ErrorManager.handle(controller, logger, ex);
        }

        // An empty map means every known pool already contains the device, so only an information
        // message is shown.
        if (ids != null && ids.isEmpty()) {
            JOptionPane.showMessageDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.devEmpty"), Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);
        } else if (ids != null) {
            SelectionIdDialog selectDlg = new SelectionIdDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.poolSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.poolEmpty"));
            selectDlg.setVisible(true);

            try (WaitingCursor wait = new WaitingCursor(controller.getMainFrame())) {
                // The chosen ids are read after setVisible returns, and each one is added to the
                // pool model one call at a time. If one call throws, the remaining ids are skipped
                // and the error is handled.
                Set<Integer> selectedIds = selectDlg.getChoosenIds();

                for (Integer selected : selectedIds) {
                    controller.getModel().getPoolModel().addDeviceToPool(info.getId(), selected);
                }
            } catch (EcatcherFatalException | DisplayableException ex) {
                ErrorManager.handle(controller, logger, ex);
            }
        }

        fillList();
        setChanged();
        notifyObservers();
    }

    /**
     * Reloads the device record first so that the pools excluded are those the device belongs to
     * now. The result maps pool name to id for every pool in the pool model that is not among the
     * device's pool ids. Because it is keyed by name, two unused pools with the same name leave
     * only the id that was iterated last.
     */
    private Map<String, Integer> getPoolNotUsed() throws EcatcherFatalException, DisplayableException {
        info = controller.getModel().getEwonModel().getEwonInfo(info.getId().intValue());
        HashMap<String, Integer> membersMap = new HashMap<>();
        Iterator<DevicePoolInfo> it = controller.getModel().getPoolModel().getIterator();

        while (it.hasNext()) {
            DevicePoolInfo poolInfo = it.next();

            if (!info.getPoolIds().contains(poolInfo.getId())) {
                membersMap.put(poolInfo.getName(), poolInfo.getId());
            }
        }

        return membersMap;
    }

    protected void delete(List<DevicePoolInfo> selection) {
        // Removes the device from each selected pool in order, with the waiting cursor shown until
        // the try block closes it. The first failure stops the loop and is handled, and the list
        // is still rebuilt afterwards.
        try (WaitingCursor wait = new WaitingCursor(controller.getMainFrame())) {
            for (DevicePoolInfo devicePoolInfo : selection) {
                controller.getModel().getPoolModel().removeDevicefromPool(info.getId(), devicePoolInfo.getId());
            }

        } catch (EcatcherFatalException | DisplayableException ex) {
            ErrorManager.handle(controller, logger, ex);
        }

        fillList();
        setChanged();
        notifyObservers();
    }

    private void fillList() {
        try {
            // Reloads the device record so the displayed pools match the model after an add or
            // delete.
            info = controller.getModel().getEwonModel().getEwonInfo(info.getId().intValue());
            Set<DevicePoolInfo> poolSet = controller.getModel().getPoolModel().getPoolInfo(new HashSet<>(info.getPoolIds()));
            list.setModel(new PoolListModel(poolSet));
            // Resizes the list's visible rows for the new model.
            list.recomputeVisibleRows(650);
            // The revalidate call is queued to run on the Swing event queue later, after the
            // current model change.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getContent().revalidate();
                }
            });
        } catch (EcatcherFatalException | DisplayableException e) {
            // A failure leaves the previous list model in place and is only logged.
            logger.warn("Cannot get current user" + e.getMessage());
        }
    }

    /**
     * Read-only list model backed by a TreeSet ordered by the pool name, using the natural
     * case-insensitive comparator. Pools whose names compare equal are kept once.
     */
    class PoolListModel extends AbstractListModel<DevicePoolInfo> {

        private final SortedSet<DevicePoolInfo> model;

        public PoolListModel(Collection<DevicePoolInfo> list) {
            model = new TreeSet<>(new Comparator<DevicePoolInfo>() {

                private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

                @Override
                public int compare(DevicePoolInfo first, DevicePoolInfo second) {
                    return comp.compare(first.getName(), second.getName());
                }
            });

            model.addAll(list);
        }

        @Override
        public int getSize() {
            return model.size();
        }

        @Override
        public DevicePoolInfo getElementAt(int index) {
            // Copies the sorted set to an array on each call, so index 0 is the first pool in name
            // order.
            return (DevicePoolInfo) model.toArray()[index];
        }
    }
}
