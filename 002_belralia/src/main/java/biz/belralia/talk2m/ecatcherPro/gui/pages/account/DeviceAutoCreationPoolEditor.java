/*
 * Dialog that turns automatic device creation on or off for the account and picks the pool that
 * new devices go to. buildCenterPanel creates the checkbox, label and pool drop-down, then fills
 * them from the current account and the pool list. OK calls save, which sends an update carrying
 * the account's existing values with only the auto creation flag and pool taken from the dialog.
 * Pools are matched by name through a name-to-id map that is rebuilt from the model on each use.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Dialog used to edit the "Device AutoCreation Pool" field.
 */
public class DeviceAutoCreationPoolEditor extends OkCancelAbstractDialog {

    /**
     * The drop down list that offers the choices
     */
    private JComboBox<String> autoCreationPoolEdit;

    /** The autocreation checkbox */
    private JCheckBox autocreationCb;

    /** The autocreation pool label */
    private JLabel autoCreationPoolLabel;

    /** Current account information */
    private final AccountPublicInfo accountInfo;

    /** Model that is used to send data */
    private final IModel model;

    /** Log4j logger */
    private static final Logger logger = Logger.getLogger(DeviceAutoCreationPoolEditor.class);

    /**
     * Only the fields are stored here; the widgets are created later, in buildCenterPanel.
     */
    public DeviceAutoCreationPoolEditor(Frame mainFrame, AccountPublicInfo accountInfo, IModel model) {
        super(mainFrame, Messages.getString("AccountDetailModify.AutoCreation"), true);
        this.accountInfo = accountInfo;
        this.model = model;
    }

    @Override
    protected void onOK() {
        // The dialog is disposed only when save returns normally. If the save throws, the error
        // goes to the error manager and the dialog stays open so the user can retry or cancel.
        try {
            save();
            this.dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Function called when saving the dialog it reunites all the information
     * and make the request to save.
     * 
     * @throws EcatcherFatalException
     *             Exception if a fatal error occurred
     * @throws DisplayableException
     *             Exception if a displayable error occurred
     */
    private void save() throws EcatcherFatalException, DisplayableException {

        // The update copies each existing account setting back unchanged, so only the auto
        // creation flag and the pool differ from what the account already has.
        AccountParam param = new AccountParam();
        LinkedList<String> customFields = new LinkedList<String>();

        // create a list for the new custom fields names
        for (int i = 0; i < accountInfo.getDeviceCustomFieldName().size(); i++) {
            customFields.add(accountInfo.getDeviceCustomFieldName().get(i));
        }
        param.setDeviceCustomFieldName(new FieldNameListType(customFields));

        customFields = new LinkedList<String>();

        for (int i = 0; i < accountInfo.getUserCustomFieldName().size(); i++) {
            customFields.add(accountInfo.getUserCustomFieldName().get(i));
        }
        param.setUserCustomFieldName(new FieldNameListType(customFields));

        // set the other parameters from current values
        param.setMailAuthRequired(accountInfo.getMailAuthRequired());
        param.setNbReservedConnection(accountInfo.getNbReservedConnection());
        param.setConnectionReservedFor(accountInfo.getConnectionReservedFor());
        param.setName(accountInfo.getName());
        param.setCompany(accountInfo.getCompany());
        param.setCountryCode(accountInfo.getCountryCode());
        param.setState(accountInfo.getState());
        // A missing language is sent as "EN" rather than null.
        param.setLanguage(accountInfo.getLanguage() == null ? "EN" : accountInfo.getLanguage());
        param.setCity(accountInfo.getCity());
        param.setAddress(accountInfo.getAddress());
        param.setPostcode(accountInfo.getPostcode());
        param.setVATNumber(accountInfo.getVATNumber());
        param.setAutoCreationAllowed(autocreationCb.isSelected());
        String poolName = (String)autoCreationPoolEdit.getSelectedItem();
        // A pool is set only while the drop-down is enabled, which follows the checkbox, and has a
        // non-empty selection. Otherwise no pool is put into the update. The pool list is fetched
        // again here, so the name maps to the id that is current at save time.
        if (autoCreationPoolEdit.isEnabled() && poolName != null && poolName.length() > 0) {
            int poolId = getPoolMap().get(poolName).intValue();
            param.setAutoCreationPool(poolId);
        }

        model.getAccountModel().updateAccountInfo(param);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {

        // The checkbox starts unselected; setFields later sets it from the account.
        autocreationCb = new JCheckBox(Messages.getString("AccountDetailModify.AutoCreation.Checkbox"));
        autocreationCb.setOpaque(false);
        autocreationCb.setSelected(false);
        // Each of these listeners keeps the drop-down enabled only while the checkbox is ticked.
        autocreationCb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
            }
        });
        autocreationCb.setSelected(false);
        autocreationCb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
            }
        });
        autoCreationPoolLabel = new JLabel(Messages.getString("AccountDetailModify.AutoCreation.Pool"));
        autoCreationPoolEdit = new JComboBox<String>();
        // The fixed preferred size keeps the drop-down the same width whatever the pool names are.
        autoCreationPoolEdit.setPreferredSize(new Dimension(183, 20));

        centerPanel.add(autoCreationPoolLabel);
        centerPanel.add(autocreationCb);
        centerPanel.add(autoCreationPoolEdit);

        // set the layout compound
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new DeviceAutoCreationPoolEditorLayout());

        // set the fields value
        try {
            // If loading the fields fails, the error is handled here and the dialog still opens,
            // with an empty drop-down and the checkbox unticked.
            setFields();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }

    }

    /** Inner class to define the panel layout. */
    public class DeviceAutoCreationPoolEditorLayout extends GridBagLayout implements LayoutManager {
        public DeviceAutoCreationPoolEditorLayout() {
            // The checkbox spans both columns in row 0. The pool label sits below it with a 20
            // pixel left inset, so it reads as part of the checkbox option.
            setConstraints(autocreationCb,
                    new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
            setConstraints(autoCreationPoolLabel,
                    new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 20, 5, 5));
            setConstraints(autoCreationPoolEdit, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START));
        }
    }

    /**
     * Set the values of the dialog fields.
     * 
     * @throws EcatcherFatalException
     *             Exception if a fatal error occurred
     * @throws DisplayableException
     *             Exception if a displayable error occurred
     */
    private void setFields() throws EcatcherFatalException, DisplayableException {

        // The drop-down lists the pool names in the key order of the hash map, not in the order of
        // the model's pool list.
        Vector<String> items = new Vector<String>();
        for (String name : getPoolMap().keySet()) {
            items.add(name);
        }
        ComboBoxModel<String> addToListcomboModel = new DefaultComboBoxModel<String>(items);
        autoCreationPoolEdit.setModel(addToListcomboModel);

        boolean autoCreation = accountInfo.getAutoCreationAllowed();
        autocreationCb.setSelected(autoCreation);
        // The enabled state is set directly because the listeners react only to user clicks, not
        // to setSelected.
        autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
        autocreationCb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
            }
        });

        // The current pool is preselected only when auto creation is on and the model returns pool
        // info for the stored pool id. Otherwise the drop-down keeps the first item that the combo
        // box model selected.
        if (autoCreation) {
            DevicePoolInfo poolInfo = model.getPoolModel().getPoolInfo(accountInfo.getAutoCreationPool());
            if (poolInfo != null) {
                String poolName = poolInfo.getName();
                autoCreationPoolEdit.setSelectedItem(items.get(items.indexOf(poolName)));
            }
        }
    }

    /** Returns a key value pair for the pools with pool names as key. */
    private Map<String, Integer> getPoolMap() throws EcatcherFatalException, DisplayableException {
        // Each pool id in the model's list costs one getPoolInfo call. If two pools share a name,
        // the one that comes later in the list replaces the earlier entry, so only its id can be
        // picked.
        Map<String, Integer> result = new HashMap<String, Integer>();
        ListType poolList = model.getPoolModel().getPoolList();
        for (Iterator iterator = poolList.iterator(); iterator.hasNext();) {
            int poolId = (Integer) iterator.next();
            String name = model.getPoolModel().getPoolInfo(poolId).getName();
            result.put(name, poolId);
        }
        return result;
    }

    /**
     * Returns the same key that titles the dialog, used as its help id.
     */
    @Override
    protected String getHelpId() {
        return "AccountDetailModify.AutoCreation";
    }
}
