/*
 * Shows a modal dialog where the user picks one group from a sorted combo box, and returns that
 * group's numeric id. Callers construct it, call setData with the role and the candidate groups,
 * and then call setVisible(true), which blocks because the dialog is modal. Afterwards they read
 * getGroupId. fillRoleAppliesOnCombo turns the stored groups into combo entries by name, and
 * saveChoiceAndClose maps the chosen name back to a group through the same stored collection. OK
 * runs saveChoiceAndClose; Cancel only disposes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base.roles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.collections4.CollectionUtils;

public class AssignGroupAdministrationDialog extends JDialog {

    /**
     * Groups offered by the latest setData. Both the combo fill and the name-to-group lookup in
     * saveChoiceAndClose read it, so it must be set before either runs.
     */
    private Collection<GroupData> availableGroups;

    /**
     * Compared by identity, not equals, against the entries of availableGroups, so an equal but
     * distinct object is not preselected.
     */
    private GroupData defaultSelected;

    /**
     * Constructor.
     * 
     * @param owner Le {@link Frame} parent.
     */
    public AssignGroupAdministrationDialog(Frame owner) {
        super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
        initComponents();
    }

    /**
     * Constructor.
     * 
     * @param owner Le {@link Dialog} parent.
     */
    public AssignGroupAdministrationDialog(Dialog owner) {
        super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
        initComponents();
    }

    /**
     * @param description le message de titre
     * @param role Le role
     * @param availableGroups The list of available groups
     * @param defaultSelected La valeur par défaut s'il y en a une.
     */
    public void setData(String description, RoleData role, Collection<GroupData> availableGroups, GroupData defaultSelected) {
        this.availableGroups = availableGroups;
        this.defaultSelected = defaultSelected;

        // role must not be null here. The two-character sequence backslash-n in the description
        // becomes a real line break so the tooltip can span several lines, and a null description
        // gives an empty tooltip.
        String text = role.getDescription();
        if (text != null) {
            text = text.replace("\\n", "\n");
            text = text.replace("<\br>", "\n");
        }

        adminLabel.setToolTipText(text == null ? "" : text);
        setTitle(description);
        fillRoleAppliesOnCombo();
    }

    /**
     * remplis l'élément group de la boite de dialog.
     */
    private void fillRoleAppliesOnCombo() {
        String defaultSelectedName = null;
        LinkedList<String> appliedOnStrings = new LinkedList<>();

        for (GroupData entry : availableGroups) {
            if (entry == defaultSelected) {
                defaultSelectedName = entry.getName();
            }

            appliedOnStrings.add(entry.getName());
        }

        // The sort ignores case, so names "beta", "Alpha", "gamma" appear as Alpha, beta, gamma.
        // Because positions change, the default is found again by name.
        Collections.sort(appliedOnStrings, String.CASE_INSENSITIVE_ORDER);

        // Position of the default group in the sorted list.
        int defaultSelectedIndex = defaultSelectedName == null ? -1 : appliedOnStrings.indexOf(defaultSelectedName);

        ComboBoxModel<String> cbModel = new DefaultComboBoxModel<>(appliedOnStrings.toArray(new String[0]));
        groupPoolCb.setModel(cbModel);

        // A single group is selected and the combo is disabled, so it can't be changed. With
        // several groups, a found default is selected; indexOf returns the first equal name, so
        // with duplicate names the first in sorted order wins. Otherwise the first entry is
        // selected, and an empty collection leaves no selection (index -1).
        if (availableGroups.size() == 1) {
            // 1 seul group, on le met par défaut. Impossible à changer.
            groupPoolCb.setSelectedIndex(0);
            groupPoolCb.setEditable(false);
            groupPoolCb.setEnabled(false);
        }
        else {
            if (defaultSelectedIndex != -1) {
                groupPoolCb.setSelectedIndex(defaultSelectedIndex);
                groupPoolCb.setEditable(false);
            }
            else {
                if (availableGroups.size() > 0) {
                    groupPoolCb.setSelectedIndex(0);
                }
            }
        }
    }

    /*
     * Initialise les composants du dialog.
     */
    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        adminLabel = new JLabel();
        adminLabel.setText(Messages.getString("RolesConfigurator.administratorOf"));
        groupPoolCb = new JComboBox<>();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        CellConstraints cc = new CellConstraints();

        // ======== this ========
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // ======== dialogPane ========
        dialogPane.setBorder(Borders.DIALOG);
        dialogPane.setLayout(new BorderLayout());
        dialogPane.setOpaque(false);

        // ======== contentPanel ========
        {
            // One column 154 dialog units wide and two rows, each at least 16 dlu high: label on
            // top, combo below.
            contentPanel.setLayout(new FormLayout("154dlu", " max(p;16dlu), max(p;16dlu)"));
            contentPanel.setOpaque(false);
            contentPanel.add(adminLabel, cc.xy(1, 1));
            contentPanel.add(groupPoolCb, cc.xy(1, 2));
        }
        dialogPane.add(contentPanel, BorderLayout.CENTER);

        {
            dialogPane.setOpaque(false);
            buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
            // Glue pushes the two buttons to the right, and they are separated by a related gap.
            buttonBar.setLayout(new FormLayout("$glue, $button, $rgap, $button", "pref"));
            buttonBar.setOpaque(false);

            okButton.setText("OK");
            buttonBar.add(okButton, cc.xy(2, 1));
            okButton.addActionListener(e -> saveChoiceAndClose());

            cancelButton.setText(Messages.getString("CommonText.Cancel"));
            buttonBar.add(cancelButton, cc.xy(4, 1));
            cancelButton.addActionListener(e -> close());
        }
        dialogPane.add(buttonBar, BorderLayout.SOUTH);

        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack sizes the dialog before it is centred on the owner. The combo is still empty at
        // this point, since setData runs later.
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    protected void close() {
        dispose();
    }

    protected void saveChoiceAndClose() {
        int index = groupPoolCb.getSelectedIndex();

        // With no selection, as with an empty group list, OK does nothing and the dialog stays
        // open.
        if (index < 0) {
            return;
        }

        // The name is mapped back to the first group with an equal name, so duplicate names
        // resolve to the first one in availableGroups.
        String groupName = (String) groupPoolCb.getModel().getElementAt(index);
        // The combo was filled with getName(), so the group is matched here on getName() as well.
        GroupData groupData = CollectionUtils.find(availableGroups, g -> g.getName().equals(groupName));
        selectedId = groupData.getId();
        dispose();
    }

    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel adminLabel;
    private JComboBox<String> groupPoolCb;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * The selected group id.
     */
    private int selectedId;

    /**
     * @return the selectedId
     */
    public int getGroupId() {
        // Only saveChoiceAndClose writes selectedId, so the value stays 0 when the dialog is
        // cancelled or closed without OK, and callers test for a positive id. A reused instance
        // keeps the last chosen id.
        return selectedId;
    }
}
