/*
 * Final page of the import wizard, showing either a not-moved message or a read-only list of the
 * imported ewons by name. The moved IDs come from the perform page through the controller. They
 * are resolved to DeviceData from the destination model and cached on first use. getComponent
 * builds the widgets lazily, and onPageShow fills them according to whether the cached list is
 * empty.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Wizard page to display moved ewons.
 */
public class WizardImportEwonDone extends DoneWizardPage {

    public static final String PAGE_NAME = "moveEwonDone";

    private JPanel topLevel;

    private JLabel statusLabel;

    private AddRemoveEditList<DeviceData> list;

    /**
     * Filled once by getMovedDevices and never reset, so every later call returns the first
     * result.
     */
    private LinkedList<DeviceData> movedDevices;

    private IModel model;

    private WizardImportEwonController wizardController;

    public WizardImportEwonDone(IModel model, WizardImportEwonController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("moveDevice.title"));
        this.model = model;
        this.wizardController = wizardController;
    }

    @Override
    public Component getComponent() {

        if (topLevel == null) {
            topLevel = new JPanel();
            topLevel.setLayout(new BorderLayout(20, 20));
            statusLabel = new JLabel();
            topLevel.add(statusLabel, BorderLayout.CENTER);
            // The permission manager refuses edit, remove and add for every row, which makes the
            // list display-only.
            list = new AddRemoveEditList<>(
                    new AddRemoveEditList.PermissionManager<DeviceData>() {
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
                    },
                    null, null, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
            topLevel.add(list);
            list.setLayoutOrientation(JList.VERTICAL);
            list.setCellRenderer(list.new AddRemoveEditListRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<? extends DeviceData> list,
                                                              DeviceData value,
                                                              int index, boolean isSelected, boolean cellHasFocus) {
                    // Selection and focus are passed as false so no row is ever drawn as selected,
                    // and the text is then replaced by the device name.
                    JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, false, false);
                    comp.setText(value.getName());
                    return comp;
                }
            });

            // Replaces the BorderLayout set above. WizardEwonDoneLayout reads statusLabel and list
            // in its constructor, so it can only be created after both exist.
            topLevel.setLayout(new WizardEwonDoneLayout());
        }
        return topLevel;
    }

    /**
     * Places the status label in row 0, stretching horizontally. Below it the list starts at row
     * 1, spans four rows, fills both ways and takes all the extra vertical space.
     */
    public class WizardEwonDoneLayout extends GridBagLayout {

        public WizardEwonDoneLayout() {
            setConstraints(statusLabel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 10, 0)
                    .setWeight(1.0, 0.0));
            setConstraints(list, new GBC(0, 1).setSpan(1, 4)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, 0, 5, 15)
                    .setFill(GridBagConstraints.BOTH).
                    setWeight(0.0, 1.0));
        }
    }

    public LinkedList<DeviceData> getMovedDevices() {

        if (movedDevices == null) {
            if (wizardController.getMovedDeviceIds() != null) {
                // The IDs pass through a HashSet, so a duplicated ID is looked up only once.
                movedDevices = new LinkedList<>(model.getEwonModel().getEwonInfo(
                        new HashSet<>(wizardController.getMovedDeviceIds())));
            } else {
                // With no recorded IDs the model is queried with an empty set, and onPageShow
                // treats an empty result as a move that did not take place.
                movedDevices = new LinkedList<>(model.getEwonModel().getEwonInfo(new HashSet<Integer>()));
            }
        }
        return movedDevices;
    }

    /**
     * Assumes getComponent has already run, since list and statusLabel are only created there.
     */
    @Override
    public void onPageShow() {
        // display either a label, indicating the move has not been
        // performed, either the list of moved devices
        if (getMovedDevices().isEmpty()) {
            list.setVisible(false);
            statusLabel.setText(Messages.getString("moveDevice.moveCanceled"));
        } else {
            statusLabel.setText(Messages.getString("moveDevice.moved"));
            list.setVisible(true);
            // The model reads straight from movedDevices and drops listener registrations. It
            // therefore never signals changes, which matches a cache that is filled once and never
            // refilled.
            list.setModel(new ListModel<DeviceData>() {
                @Override
                public void removeListDataListener(ListDataListener l) {
                }

                @Override
                public int getSize() {
                    return movedDevices.size();
                }

                @Override
                public DeviceData getElementAt(int index) {
                    return movedDevices.get(index);
                }

                @Override
                public void addListDataListener(ListDataListener l) {
                }
            });
        }
    }

    @Override
    public String getHelpId() {
        return "Wizard.moveEwon.Done";
    }
}
