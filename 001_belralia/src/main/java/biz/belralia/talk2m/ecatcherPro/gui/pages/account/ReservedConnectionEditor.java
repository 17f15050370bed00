/*
 * Dialog that sets how many connections are reserved (0 up to a maximum) and which group they are
 * reserved for. buildCenterPanel fills the count combo with every value from 0 to the maximum and
 * selects the stored count. It fills the group combo from a name-to-id map and preselects the
 * stored group, or else the admin group. save starts from the account's current public info,
 * applies the two selections, and sends an update only when something changed. getGroupMap also
 * records the admin group's name, so it must run before that name is used as a default.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IGroup;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReservedConnectionEditor extends OkCancelAbstractDialog
{
    private static final Logger logger = LogManager.getLogger(ReservedConnectionEditor.class);

    private JLabel reservedLabel = new JLabel(Messages.getString("AccountDetail.EditReservedConnection.ReservedText"));

    private JComboBox<Integer> nbCombo = new JComboBox<Integer>();

    private JIconToolTip warningHint = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("warninghint")));

    private JLabel forGroupLabel = new JLabel(Messages.getString("AccountDetail.EditReservedConnection.forgroup"));

    private JComboBox<String> groupCombo = new JComboBox<String>();

    private IAccount accountModel;

    private IGroup groupModel;

    /**
     * Largest count offered in the combo. It is also the value at which the warning icon appears.
     */
    private int maxConcurentConnection;

    private final IModel model;

    /**
     * Set only as a side effect of getGroupMap. It is null until a group the permission manager
     * reports as admin has been seen. When there are several, the last one iterated wins.
     */
    private String adminGroupName;

    public ReservedConnectionEditor(Frame mainFrame, IModel model, int maxConcurentConnection)
    {
        super(mainFrame, Messages.getString("AccountDetail.EditReservedConnection"), true);
        this.accountModel = model.getAccountModel();
        this.model = model;
        this.groupModel = model.getGroupModel();
        this.maxConcurentConnection = maxConcurentConnection;
    }

    @Override
    protected void onOK()
    {
        try
        {
            save();
            dispose();
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
        }
    }

    private void save() throws EcatcherFatalException, DisplayableException
    {
        AccountPublicInfo info = accountModel.getAccountPublicInfo();
        AccountParam newParam = accountModel.infoToParam(info);
        // The combo always holds at least the item 0, so after buildCenterPanel there is a
        // selected Integer to unbox.
        int nb = (Integer) nbCombo.getSelectedItem();
        newParam.setNbReservedConnection(nb);

        String groupName = (String) groupCombo.getSelectedItem();
        // With no group selected, for example when the group list failed to load, the reserved-for
        // value copied from the current info is left unchanged.
        if (groupName != null && groupName.length() > 0)
        {
            // The map is rebuilt here from the group model instead of being cached. It therefore
            // reflects the groups at save time, and the call also rewrites adminGroupName.
            int groupId = getGroupMap().get(groupName);
            newParam.setConnectionReservedFor(groupId);
        }
        // The update is sent only when the new parameters differ from the loaded info. Pressing OK
        // without changes makes no update call but still closes the dialog.
        if (accountModel.hasChanges(newParam, info))
            accountModel.updateAccountInfo(newParam);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        centerPanel.add(reservedLabel);
        centerPanel.add(nbCombo);
        centerPanel.add(warningHint);
        centerPanel.add(forGroupLabel);
        centerPanel.add(groupCombo);

        centerPanel.setLayout(new EditReservedConnectionLayout());

        // Initialize content

        // Max concurrent hint
        warningHint.setToolTipText(Messages.getString("AccountDetail.EditReservedConnection.maxConnection"));

        // Reserved
        Integer[] nbCon = new Integer[maxConcurentConnection + 1];
        // The combo holds every count from 0 to the maximum, so index equals value. For example, a
        // maximum of 3 gives items 0, 1, 2, 3.
        for (int i = 0; i < nbCon.length; i++)
        {
            nbCon[i] = i;
        }

        ComboBoxModel<Integer> nbConComboModel = new DefaultComboBoxModel<Integer>(nbCon);
        nbCombo.setModel(nbConComboModel);
        // The listener is registered before the initial selection is made. The explicit
        // checkIfMaxSelected at the end still sets the icon for the loaded state.
        nbCombo.addActionListener(e2 -> checkIfMaxSelected());

        AccountPublicInfo info = accountModel.getAccountPublicInfo();
        // Relies on index equals value; an unset count keeps the first item and a stored count
        // above the maximum selects the maximum.
        Integer reserved = info == null ? null : info.getNbReservedConnection();
        if (reserved != null)
            nbCombo.setSelectedIndex(Math.min(reserved, maxConcurentConnection));

        // Reserved for group
        Vector<String> items = new Vector<String>();
        // getGroupMap also fills adminGroupName, which the default selection below depends on.
        try
        {
            for (String name : getGroupMap().keySet())
            {
                items.add(name);
            }
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            // Failing to read groups is not fatal. The group combo stays empty, and save then
            // leaves the reserved group unchanged.
            logger.warn("Cannot get group map ", e);
        }

        ComboBoxModel<String> addToListcomboModel = new DefaultComboBoxModel<String>(items);
        groupCombo.setModel(addToListcomboModel);
        // The admin group is the default. It is replaced below when the stored reserved group can
        // be resolved.
        groupCombo.setSelectedItem(adminGroupName);

        if (info != null)
        {
            Integer reservedFor = info.getConnectionReservedFor();
            // A null or negative stored id counts as "no group", so the admin default stays.
            if (reservedFor != null && reservedFor >= 0)
                try
                {
                    GroupData groupInfo = groupModel.getGroupInfo(reservedFor.intValue());
                    // An unknown group keeps the default selection. The match relies on the
                    // display name being the same string used as the map key.
                    if (groupInfo != null && !groupInfo.isUnknown())
                        groupCombo.setSelectedItem(groupInfo.getDisplayName());
                }
                catch (EcatcherFatalException | DisplayableException e)
                {
                    // The exception itself is not logged, only the id that could not be resolved.
                    logger.warn("Reserved group no found :" + reservedFor);
                }
        }

        // Makes the warning icon match the initially selected count.
        checkIfMaxSelected();

    }

    /**
     * Shows the warning only when the selected count equals the maximum. For example, with a
     * maximum of 3, selecting 3 shows it and selecting 2 hides it.
     */
    protected void checkIfMaxSelected()
    {
        int nb = (Integer) nbCombo.getSelectedItem();
        warningHint.setVisible(nb == maxConcurentConnection);
    }

    /**
     * Two-row grid. Row 0 holds the count label, combo and warning icon. Row 1 holds the group
     * label and a group combo spanning columns 1 and 2. The group label carries the horizontal
     * weight, so column 0 takes any extra width.
     */
    public class EditReservedConnectionLayout extends GridBagLayout implements LayoutManager
    {

        public EditReservedConnectionLayout()
        {
            setConstraints(reservedLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(nbCombo, new GBC(1, 0).setInsets(0, 0, 5, 0).setAnchor(GridBagConstraints.LINE_START));
            setConstraints(warningHint, new GBC(2, 0).setInsets(0, 0, 5, 0));
            setConstraints(forGroupLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5).setFill(GridBagConstraints.HORIZONTAL)
                    .setWeight(1.0d, 0.0d));
            setConstraints(groupCombo, new GBC(1, 1).setInsets(0, 0, 5, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
        }
    }

    /**
     * Maps each group's display name to its id; a null group model gives an empty map. It is a
     * HashMap, so the combo's group order is not defined. When two groups share a display name,
     * the later one overwrites the earlier, and only one entry reaches the combo.
     */
    private Map<String, Integer> getGroupMap() throws EcatcherFatalException, DisplayableException
    {
        Map<String, Integer> result = new HashMap<String, Integer>();
        PermissionManager pm = model.getPermissionManager();

        if (groupModel != null)
        {
            Iterator<GroupData> groupIt = groupModel.getGroupIterator();
            while (groupIt.hasNext())
            {
                GroupData info = groupIt.next();
                String name = info.getDisplayName();
                // A side effect on the dialog's state: the last admin group iterated becomes the
                // default selection.
                if (pm.isGroupAdmin(info))
                    adminGroupName = name;

                result.put(name, info.getId());
            }
        }
        return result;
    }

    @Override
    protected String getHelpId()
    {
        return "AccountDetail.editReservedConnection";
    }

}
