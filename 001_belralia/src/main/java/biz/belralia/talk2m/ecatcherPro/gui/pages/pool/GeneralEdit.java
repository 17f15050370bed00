/*
 * Dialog that edits a pool's name and description and sends both to the pool model in a single
 * update. The fields are filled from the DevicePoolInfo given at construction, checked by the pool
 * name and description validators, and laid out in a two-column grid. On OK the update is sent.
 * The dialog closes only when that call throws neither handled exception; otherwise the error is
 * reported and the dialog stays open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class GeneralEdit extends OkCancelAbstractDialog {

    private JLabel name = new JLabel(Messages.getString("PoolDetail.PoolName") + ":");
    private JLabel description = new JLabel(Messages.getString("CommonText.Description") + ":");

    private final DevicePoolInfo info;
    private final IController controller;
    private JTextField descriptionEdit = new JTextField(20);
    private JTextField nameEdit = new JTextField(20);

    private static final Logger logger = LogManager.getLogger(GeneralEdit.class);

    public GeneralEdit(Frame mainFrame, DevicePoolInfo info, IController controller) {
        super(mainFrame, Messages.getString("CommonText.Pool.Properties"), true);
        this.info = info;
        this.controller = controller;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
    }

    @Override
    protected void onOK() {
        // dispose follows save, so a failed save, reported through ErrorManager, leaves the dialog
        // open with the user's input intact.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Only the name, the description and the offline notification definition are set on the fresh
     * parameter object. The update is keyed by the id of the pool this dialog was opened with.
     */
    private void save() throws EcatcherFatalException, DisplayableException {
        DevicePoolParam param = new DevicePoolParam();
        // The current offline notification definition (read again from the model, since the page's
        // pool may predate an edit of it) is copied into the update so that changing name or
        // description does not drop it.
        param.setOfflineNotificationDefinition(OfflineNotificationDefinition.infoToParam(
            controller.getModel().getPoolModel().getPoolInfo(info.getId()).getOfflineNotificationDefinition()));
        param.setName(nameEdit.getText());
        param.setDescription(descriptionEdit.getText());
        controller.getModel().getPoolModel().updatePoolInfo(info.getId(), param);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        centerPanel.add(name);
        centerPanel.add(nameEdit);
        centerPanel.add(description);
        centerPanel.add(descriptionEdit);
        // The grid layout keeps constraints per component, keyed to the label and field instances
        // created above, so it can be set after they are added.
        centerPanel.setLayout(new GeneralEditGridBagLayout());
        setValidator();
        setFields();
    }

    private void setFields() {
        nameEdit.setText(info.getName());
        descriptionEdit.setText(info.getDescription());
    }

    /**
     * Inner, non-static class that reads the dialog's label and field instances directly, so it
     * can only be built once those fields exist. Labels go in column 0, anchored to the line start
     * with 5 pixels after them. Fields go in column 1 and stretch horizontally. Each row has 4
     * pixels below it.
     */
    public class GeneralEditGridBagLayout extends GridBagLayout implements LayoutManager {

        public GeneralEditGridBagLayout() {
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;
            setConstraints(name,
                new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(nameEdit, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            setConstraints(description,
                new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(descriptionEdit, new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
        }
    }

    @Override
    public void pack() {
        // Pinning the minimum to the packed preferred size stops the user from shrinking the
        // dialog below its laid-out size.
        super.pack();
        setMinimumSize(this.getPreferredSize());
    }

    private void setValidator() {
        ValidationGroup group = getValidationPanel().getValidationGroup();

        // The name field's component name is set directly to the pool-name text, while the
        // description field gets its name from its label through ValidationUtils.
        nameEdit.setName(Messages.getString("PoolDetail.PoolName"));
        group.add(nameEdit
            , ValidatorFactory.getPoolNameValidator());

        ValidationUtils.setComponentName(description, descriptionEdit);
        group.add(descriptionEdit
            , ValidatorFactory.getPoolDescriptionValidator());
    }

    @Override
    protected String getHelpId() {
        return "PoolDetail.Modify";
    }

}
