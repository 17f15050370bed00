/*
 * Modal dialog that collects a token's name, device pool and read-only flag and hands the result
 * to an ApiTokenProcessAction. The public constructors choose create or modify mode and the
 * matching title. buildCenterPanel, an override of the OkCancelAbstractDialog hook, creates the
 * widgets, registers the name validator and lays them out; in modify mode it also fills them from
 * the given token. On OK, getFields builds a fresh ApplicationToken from the widgets, and the
 * action processes it, closing the dialog when done and reporting errors against it. The
 * device-pool selector and its label are shown only for Pro controllers.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.PoolListModel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class CreateModifyApiTokenDialog extends OkCancelAbstractDialog {

    private final static Logger logger = LogManager.getLogger(CreateModifyApiTokenDialog.class);

    /**
     * Read once from the controller in the constructor. It shows or hides the pool selector and
     * its label.
     */
    private boolean isPro;
    /**
     * True when the dialog is built with an existing token. It controls whether the key-prefix row
     * is visible and whether getFields copies that token or starts from an empty one.
     */
    private boolean modify;
    private IController controller;
    /**
     * Null in create mode. getFields reads it only when modify is true.
     */
    private ApplicationToken token;
    private ApiTokenProcessAction apiTokenProcessAction;

    private JLabel apiKeyLbl;
    private JLabel apiKeyPrefixLbl;
    private JLabel nameLbl;
    private JLabel devicePoolLbl;
    private JLabel dataMailboxLbl;
    private JComboBox<DevicePoolData> devicePoolCbb;
    private JCheckBox readOnlyCb;
    private JTextField nameTf;

    /**
     *
     * @param parent JFrame ascendant
     * @param controller
     * @param apiTokenProcessAction
     */
    public CreateModifyApiTokenDialog(Frame parent, IController controller,
                                      ApiTokenProcessAction apiTokenProcessAction) {
        this(parent, controller, Messages.getString("AccountDetail.apiTokens.createToken.title"), false, null, apiTokenProcessAction);
    }

    /**
     *
     * @param parent JFrame ascendant
     * @param token Token to modify
     * @param controller
     * @param apiTokenProcessAction
     */
    public CreateModifyApiTokenDialog(Frame parent, ApplicationToken token, IController controller,
                                      ApiTokenProcessAction apiTokenProcessAction) {
        this(parent, controller, Messages.getString("AccountDetail.apiTokens.modifyToken.title"), true, token, apiTokenProcessAction);
    }

    /**
     * Shared by both public constructors. It only stores state; the widgets are created later in
     * buildCenterPanel and are null until then.
     */
    private CreateModifyApiTokenDialog(Frame parent, IController controller, String title, boolean modify,
                                       ApplicationToken token, ApiTokenProcessAction apiTokenProcessAction) {
        super(parent, title, true);
        this.controller = controller;
        this.isPro = controller.isPro();
        this.modify = modify;
        this.token = token;
        this.apiTokenProcessAction = apiTokenProcessAction;
    }

    /**
     * With no action set, OK does nothing. Disposal is queued with invokeLater, so it runs on the
     * Swing event thread whichever thread calls the done listener. Failures go to ErrorManager
     * along with this dialog and the class logger.
     */
    @Override
    protected void onOK() {
        if (apiTokenProcessAction != null) {
            apiTokenProcessAction.processApiToken(
                    token,
                    getFields(),
                    (result, exception) -> SwingUtilities.invokeLater(() -> dispose()),
                    throwable -> ErrorManager.handle(this, logger, throwable)
            );
        }
    }

    @Override
    protected void buildCenterPanel(final JPanel centerPanel) {

        final ValidationPanel validationPanel = getValidationPanel();
        final ValidationGroup validationGroup = validationPanel.getValidationGroup();

        apiKeyLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.createModifyToken.apiKeyPrefix"));
        apiKeyPrefixLbl = new JLabel();

        nameLbl = new JLabel(Messages.getString("CommonText.Name"));
        devicePoolLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.devicePool"));
        dataMailboxLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.createModifyToken.dataMailboxLbl"));

        nameTf = new JTextField();
        // Registers the name field so the validation panel checks it with the API token name
        // validator.
        validationGroup.add(nameTf, ValidatorFactory.getApiTokenNameValidator());
        ValidationUtils.setComponentName(nameLbl, nameTf);

        devicePoolCbb = createDevicePoolComboBox();
        ValidationUtils.setComponentName(devicePoolLbl, devicePoolCbb);

        readOnlyCb = new JCheckBox(Messages.getString("CommonText.ReadOnly"));
        ValidationUtils.setComponentName(dataMailboxLbl, readOnlyCb);

        // In create mode the token starts as read-only. In modify mode setFields overrides this.
        readOnlyCb.setSelected(true);

        // Must come after every widget exists, because the layout's constructor adds them to its
        // groups.
        GroupLayout layout = new CreateModifyApiTokenLayout(centerPanel);
        centerPanel.setLayout(layout);

        // Calls the override below, which fixes the minimum size at the packed preferred size.
        pack();

        // The key prefix is shown only when modifying. The layout honors visibility, so hidden
        // rows take no space.
        apiKeyLbl.setVisible(modify);
        apiKeyPrefixLbl.setVisible(modify);
        // The combo box itself is already hidden by createDevicePoolComboBox when the controller
        // is not Pro.
        devicePoolLbl.setVisible(isPro);

        if (modify && token != null) {
            setFields(token);
        }
    }

    @Override
    public void pack() {
        // Stops the user from shrinking the dialog below its packed size.
        super.pack();
        setMinimumSize(getPreferredSize());
    }

    private void setFields(final ApplicationToken token) {
        apiKeyPrefixLbl.setText(token.getPrefix());
        nameTf.setText(token.getName());
        // Checked only when the stored permission is 1; any other value leaves it unchecked.
        readOnlyCb.setSelected(token.getOperationPermited() == 1);
        DevicePoolInfo devicePoolInfo = controller.getModel().getPoolModel().getPoolInfo(token.getDevicesPool());
        // Selects whatever the pool model returns for the token's pool id.
        devicePoolCbb.setSelectedItem(devicePoolInfo);
    }

    private ApplicationToken getFields() {
        // In modify mode it starts from a new token built from the existing token's XML-RPC form,
        // which keeps fields the dialog does not edit, such as the API type. In create mode it
        // starts from an empty token.
        final ApplicationToken token = modify ? new ApplicationToken(this.token.toXmlRpcObj()) : new ApplicationToken();
        if (!modify) {
            // new tokens are Data Mailbox tokens
            token.setApi(1);
        }
        token.setName(nameTf.getText());
        // 1 = read only, 2 = full access
        token.setOperationPermited(readOnlyCb.isSelected() ? 1 : 2);
        // Stores the id of the item at the selected index as the token's pool. This also happens
        // when the combo is hidden because the controller is not Pro.
        DevicePoolInfo devicePoolInfo = devicePoolCbb.getItemAt(devicePoolCbb.getSelectedIndex());
        token.setDevicesPool(devicePoolInfo.getId());
        return token;
    }

    private JComboBox<DevicePoolData> createDevicePoolComboBox() {
        JComboBox<DevicePoolData> devicePoolCbb = new JComboBox<>();
        devicePoolCbb.setVisible(isPro);

        // Takes a list snapshot of the pool model's entries when the dialog is built; pools added
        // later do not appear.
        List<DevicePoolData> devicePools = IteratorUtils.toList(controller.getModel().getPoolModel().getIterator());
        // Shows each entry by name, casting it to DevicePoolInfo and passing the name to the
        // default renderer.
        devicePoolCbb.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> jList, Object o, int i, boolean b, boolean b1) {
                return super.getListCellRendererComponent(jList, ((DevicePoolInfo) o).getName(), i, b, b1);
            }
        });
        devicePoolCbb.setModel(new PoolListModel(devicePools));

        return devicePoolCbb;
    }

    /**
     * Layouts the input elements of the dialog.
     */
    private class CreateModifyApiTokenLayout extends GroupLayout {

        /**
         * Across, there are two columns: labels, then a fixed 20-pixel gap, then the value
         * widgets. The name field is at least 250 pixels wide and may stretch without limit. Down,
         * there are four rows, each aligning a label and its widget on their baseline. Because
         * visibility is honored, hidden components drop out of both axes.
         */
        public CreateModifyApiTokenLayout(JPanel centerPanel) {
            super(centerPanel);

            setAutoCreateContainerGaps(true);
            setAutoCreateGaps(true);
            setHonorsVisibility(true);

            setHorizontalGroup(createSequentialGroup().addGroup(createParallelGroup(Alignment.LEADING)
                    .addComponent(apiKeyLbl)
                    .addComponent(nameLbl)
                    .addComponent(devicePoolLbl)
                    .addComponent(dataMailboxLbl))
                    .addGap(20)
                    .addGroup(createParallelGroup(Alignment.LEADING)
                            .addComponent(apiKeyPrefixLbl)
                            .addComponent(nameTf, 250, PREFERRED_SIZE, Integer.MAX_VALUE)
                            .addComponent(devicePoolCbb)
                            .addComponent(readOnlyCb)));

            setVerticalGroup(createSequentialGroup().addGroup(createParallelGroup(Alignment.BASELINE)
                    .addComponent(apiKeyLbl)
                    .addComponent(apiKeyPrefixLbl))
                    .addGroup(createParallelGroup(Alignment.BASELINE)
                            .addComponent(nameLbl)
                            .addComponent(nameTf))
                    .addGroup(createParallelGroup(Alignment.BASELINE)
                            .addComponent(devicePoolLbl)
                            .addComponent(devicePoolCbb))
                    .addGroup(createParallelGroup(Alignment.BASELINE)
                            .addComponent(dataMailboxLbl)
                            .addComponent(readOnlyCb)));
        }
    }
}
