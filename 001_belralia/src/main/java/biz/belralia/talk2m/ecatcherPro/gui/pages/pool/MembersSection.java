/*
 * Section listing the devices of one pool, sorted by name, with add and remove buttons. Whether
 * add and remove are offered is decided once, at construction, from the pool-modification
 * permission. Adding reads the devices not yet in the pool, lets the user pick some in a selection
 * dialog and sends them to the pool model; removing sends the ids of the selected devices. Both
 * run through the controller's refresh dialog, then reload the list from the model and notify the
 * section's listeners. The list is first filled after the constructor returns, through
 * invokeLater.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MembersSection extends BasicSectionPane implements SectionPane {

    private AddRemoveEditList<DeviceData> list;
    private final IController controller;
    private static final Logger logger = LogManager.getLogger(MembersSection.class);
    /**
     * Not final: fillList and getDevicedNotInPool replace it with a freshly read copy of the pool,
     * so later calls use the current device list.
     */
    private DevicePoolInfo info;

    public MembersSection(DevicePoolInfo info, IController controller) throws EcatcherFatalException, DisplayableException {
        super(false, Messages.getString("CommonText.eWONs"));
        this.info = info;
        this.controller = controller;

        PermissionManager pm = controller.getModel().getPermissionManager();
        // Captured once. The anonymous permission object below returns this same value for every
        // selection, so a later permission change is not seen until the section is rebuilt.
        final boolean isPoolModifiable = pm.isPoolModificationAllowed(controller.getCurrentUser(), info.getId());

        list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<DeviceData>() {
            @Override
            public boolean isEditable(DeviceData selection) {
                return isPoolModifiable;
            }

            @Override
            public boolean isRemovable(DeviceData selection) {
                return isPoolModifiable;
            }

            @Override
            public boolean canAdd() {
                return isPoolModifiable;
            }
        }, this::add, selection -> delete(selection), null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
        this.add(list);
        setLayout(new MembersSectionLayout());
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        list.setCellRenderer(list.new AddRemoveEditListRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<? extends DeviceData> list, DeviceData value, int index
                , boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                comp.setText(value.getName());
                return comp;
            }
        });
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Deferred, so the first model read happens on a later event-dispatch turn, after
        // construction completes.
        SwingUtilities.invokeLater(this::fillList);
    }

    protected void delete(List<DeviceData> selection) {
        // Ids are collected inside the refresh task. The completion callback never inspects its
        // exception argument; whenever it is called, it reloads the list and notifies listeners.
        // Errors go to the SimpleExceptionListener.
        controller.refreshModelWithDialog(model -> {
            Set<Integer> deviceIds = new HashSet<>(selection.size());
            for (DeviceData deviceInfo : selection) {
                deviceIds.add(deviceInfo.getId());
            }
            model.getPoolModel().removeDevicesFromPool(deviceIds, info.getId());
        }, (result, exception) -> {
                fillList();
                notifyListeners();
        }, new SimpleExceptionListener(controller));
    }

    protected void add() {
        // ids stays null when reading the devices fails; the error is reported and neither dialog
        // opens.
        Map<String, Integer> ids = null;
        try {
            ids = getDevicedNotInPool();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(controller, logger, e);
        }

        // Three outcomes: null after an error does nothing, an empty map shows an information
        // message, and any other map opens the selection dialog with its name-to-id entries.
        if (ids != null && ids.isEmpty()) {
            JOptionPane.showMessageDialog(controller.getMainFrame()
                , Messages.getString("ContainerIdConfigurator.devEmpty")
                , Messages.getString("CommonText.Add")
                , JOptionPane.INFORMATION_MESSAGE);
        } else if (ids != null) {
            SelectionIdDialog selectDlg =
                new SelectionIdDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.deviceSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.devEmpty"));
            selectDlg.setVisible(true);

            if (selectDlg.isOK()) {
                Set<Integer> selectedIds = selectDlg.getChoosenIds();
                addDevicesToPool(selectedIds, info);
            }

        }
    }

    private void addDevicesToPool(Set<Integer> deviceIds, DevicePoolInfo info) {
        // Follows the same refresh-then-reload pattern as delete, but adds the chosen ids to this
        // pool.
        controller.refreshModelWithDialog(model -> controller.getModel()
            .getPoolModel()
            .addDevicesToPool(deviceIds, info.getId()), (result, exception) -> {
                fillList();
                notifyListeners();
        }, new SimpleExceptionListener(controller));
    }

    public class MembersSectionLayout extends GridBagLayout {

        public MembersSectionLayout() {
            setConstraints(list, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 1));
        }

    }

    private void fillList() {
        // Re-reads the pool so devices added or removed since construction appear, then fetches
        // device details for its device ids.
        info = controller.getModel().getPoolModel().getPoolInfo(info.getId());
        Set<DeviceData> infoset =
            controller.getModel().getEwonModel().getEwonInfo(new HashSet<>(info.getDeviceList()));
        list.setModel(new MemberListModel(infoset));
        list.recomputeVisibleRows(650);

        // Revalidation is queued after the model swap, so the section's content resizes to the
        // recomputed rows.
        SwingUtilities.invokeLater(() -> MembersSection.this.getContent().revalidate());
    }

    /**
     * Backed by a TreeSet ordered by natural, case-insensitive device name, so when two devices'
     * names compare equal, only the first one added is kept. getElementAt copies the set to an
     * array on each call and indexes it. For example, names "b", "A", "c" give index 0 = "A", 1 =
     * "b", 2 = "c".
     */
    class MemberListModel extends AbstractListModel<DeviceData> {

        private final SortedSet<DeviceData> model;

        public MemberListModel(Collection<DeviceData> list) {
            model = new TreeSet<>(new Comparator<DeviceData>() {
                private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

                @Override
                public int compare(DeviceData arg0, DeviceData arg1) {
                    return comp.compare(arg0.getName(), arg1.getName());
                }
            });
            model.addAll(list);
        }

        @Override
        public int getSize() {
            return model.size();
        }

        @Override
        public DeviceData getElementAt(int index) {
            return model.toArray(new DeviceData[0])[index];
        }

    }

    /**
     * Maps device name to id for every device that is neither in the pool, as read fresh here, nor
     * waiting approval. Keys are names, so devices sharing a name leave a single entry, the last
     * one iterated.
     */
    private Map<String, Integer> getDevicedNotInPool() throws EcatcherFatalException, DisplayableException {
        info = controller.getModel().getPoolModel().getPoolInfo(info.getId());
        HashMap<String, Integer> membersMap = new HashMap<>();
        for (DeviceData devAndCnxData : controller.getModel().getEwonModel().getDeviceAndConnectionData()) {
            if (!info.getDeviceList().contains(devAndCnxData.getId())
                && !devAndCnxData.isWaitingApproval()) {
                membersMap.put(devAndCnxData.getName(), devAndCnxData.getId());
            }
        }
        return membersMap;
    }

}
