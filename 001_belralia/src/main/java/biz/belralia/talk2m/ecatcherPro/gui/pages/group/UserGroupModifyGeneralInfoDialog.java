/*
 * Presents a dialog for editing a group's name and description, with both fields filled from the
 * given GroupInfo and each watched by a validator. The superclass calls buildCenterPanel, which
 * adds the two labels and two fields, installs a grid layout keyed to those same components,
 * registers the validators and then copies the current values into the fields. Confirming only
 * closes the dialog. The caller reads the edited values afterwards through getName and
 * getDescription, and the GroupInfo itself is never changed here.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

public class UserGroupModifyGeneralInfoDialog extends OkCancelAbstractDialog
{
    private final GroupInfo info;
    private JLabel name = new JLabel(Messages.getString("GroupDetail.General.Edit.Name") + ":"); //$NON-NLS-1$
    private JLabel description = new JLabel(Messages.getString("CommonText.Description") + ":"); //$NON-NLS-1$
    private JTextField descriptionEdit = new JTextField(20);
    private JTextField nameEdit = new JTextField(20);
    
    public UserGroupModifyGeneralInfoDialog(Frame frame, GroupInfo info)
    {
        super(frame, true);
        // The title is built from the group's current name, so info must not be null when the
        // dialog is created.
        setTitle(MessageFormat.format(Messages.getString("GroupDetail.General.Edit.Title"),info.getName()));
        this.info = info;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
    }

    @Override
    protected void onOK()
    {
        // Nothing is saved here: the field texts stay readable after dispose, and applying them is
        // left to whoever opened the dialog.
        dispose();
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel){
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        centerPanel.add(name);
        centerPanel.add(nameEdit);
        centerPanel.add(description);
        centerPanel.add(descriptionEdit);
        // The layout's constructor attaches constraints to these exact label and field objects, so
        // replacing one of those instances would leave it without constraints.
        centerPanel.setLayout(new GeneralEditGridBagLayout());
        setValidator();
        setFields();
    } 

    private void setFields()
    {
        nameEdit.setText(info.getName());
        descriptionEdit.setText(info.getDescription());
    }
    /**
     * Puts each label in column 0, aligned to the line start, and each field in column 1,
     * stretched horizontally. Every row gets 4 pixels below it, and each label gets 5 pixels
     * before its field.
     */
    public class GeneralEditGridBagLayout extends GridBagLayout implements LayoutManager
    {
        public GeneralEditGridBagLayout() {
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;
            setConstraints
            (
                name,
                new GBC(0, 0).
                    setAnchor(GBC.LINE_START).
                    setInsets(0, 0, betweenFieldSpace, afterLabelSpace)
            );
            setConstraints
            (
                nameEdit,
                new GBC(1, 0).
                    setFill(GBC.HORIZONTAL).
                    setInsets(0, 0, betweenFieldSpace, 0)
            );
            setConstraints
            (
                description,
                new GBC(0, 1).
                    setAnchor(GBC.LINE_START).
                    setInsets(0, 0, betweenFieldSpace, afterLabelSpace)
            );
            setConstraints
            (
                descriptionEdit,
                new GBC(1, 1).
                    setFill(GBC.HORIZONTAL).
                    setInsets(0, 0, betweenFieldSpace, 0)
            );
        }
    }
    @Override
    public void pack() {
        super.pack();
        // Setting the minimum to the packed preferred size stops the user from shrinking the
        // dialog below what its fields and validation area need.
        setMinimumSize(getPreferredSize());
    }
    
    private void setValidator()
    {
        ValidationGroup group = getValidationPanel().getValidationGroup();
        // The name field takes its label's text as its component name, while the description field
        // is named through ValidationUtils from its label.
        nameEdit.setName(Messages.getString("GroupDetail.General.Edit.Name")); //$NON-NLS-1$
        group.add(nameEdit, new Validator[]{ValidatorFactory.getPoolNameValidator()});
        ValidationUtils.setComponentName(description, descriptionEdit);
        group.add(descriptionEdit, new Validator[]{ValidatorFactory.getPoolDescriptionValidator()});
    }
    
    public String getDescription()
    {
        return descriptionEdit.getText();
    }
    @Override
    public String getName()
    {
        return nameEdit.getText();
    }

    @Override
    protected String getHelpId()
    {
        return "GroupDetail.editGeneralInfo"; //$NON-NLS-1$
    }
}
