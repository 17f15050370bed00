/*
 * Shows the members of one user group as a sorted, multi-select list and lets the user add or
 * remove members when the current user may modify that group. Adding builds a map from display
 * name to id for users not yet in the group, lets the user pick from it and sends the chosen ids
 * to the user model. Removing sends the ids of the selected users. Both changes run through
 * controller.refreshModelWithDialog, and when either finishes, fillList reloads the group,
 * rebuilds the list and notifies observers. The info field is replaced by a fresh copy from the
 * group model on each reload and before each add.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.GridBagConstraints;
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

public class UserGroupMembersSection extends BasicSectionPane
{
    
    private static final Logger logger = Logger.getLogger(UserGroupMembersSection.class); 
    
    private AddRemoveEditList<UserData> list;
    private GroupInfo info;
    private final IController controller;

    public UserGroupMembersSection(GroupInfo info, IController controller) throws EcatcherFatalException
    {
        super(false, Messages.getString("CommonText.Users"));
        this.info = info;
        this.controller = controller;
        PermissionManager pm = PermissionManager.instance(controller.getModel());
        // Permission is checked once, when the section is built. The add, edit and remove
        // callbacks all return this value whatever is selected, so a change in permission only
        // takes effect in a newly built section.
        final boolean isGroupModifiable = pm.isGroupModificationAllowed(controller.getCurrentUser(), info.getId());
        list = new AddRemoveEditList<UserData>(new AddRemoveEditList.PermissionManager<UserData>() {
            @Override
            public boolean isEditable(UserData selection) {
                return  isGroupModifiable;
            }
            @Override
            public boolean isremovable(UserData selection) {
                return  isGroupModifiable;
            }
            @Override public boolean canAdd() {
                return isGroupModifiable;
            }
        }, 
        new AddRemoveEditList.AddListener() {
            @Override public void add() { addUsers(); }
        },
        new AddRemoveEditList.DelListener<UserData>() {
            @Override public void del(List<UserData> selection) {
                removeUsersFromGroup(selection);
            }
        }, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
        add(list);
        setLayout(new UserGroupMembersSectionLayout());
        // With VERTICAL_WRAP the members fill one column from top to bottom before wrapping into
        // the next column.
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        
        final AddRemoveEditList<UserData> listView = list;
        listView.setCellRenderer(list.new AddRemoveEditListRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<? extends UserData> list, UserData value,
                                                          int index, boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Each row shows the user's display name instead of the object's toString text.
                comp.setText(value.getDisplayName());
                return comp;
            }
        });
        
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fillList();
    }
    
    private void addUsers()
    {
        Map<String, Integer> ids = null;
        try{
            ids = getUsersNotInGroup();
        }catch(EcatcherFatalException| DisplayableException e)
        {
            ErrorManager.handle(controller, logger, e);
        }
        // An empty map means every user already belongs to the group, so an information message is
        // shown instead of an empty selection dialog.
        if(ids != null && ids.isEmpty()){
            JOptionPane.showMessageDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.userEmpty"),
                Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);
        }else if(ids != null){
            SelectionIdDialog selectDlg = new SelectionIdDialog(controller.getMainFrame(),
                Messages.getString("ContainerIdConfigurator.userSelection"));
            selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.userEmpty"));
            selectDlg.setVisible(true);
            Set<Integer> selectedIds = selectDlg.getChoosenIds();
            // The chosen ids are passed on unchanged, and addUsersToGroup turns them into a set
            // before calling the user model.
            addUsersToGroup(new ListType(selectedIds.toArray(new Integer[0])));
        }
    }

    private void removeUsersFromGroup(final List<UserData> selection)
    {
        controller.refreshModelWithDialog(
                new Operation<IModel>() {
                    @Override public void perform(IModel model) throws Exception {
                        // Only the ids are sent to the user model, and the set drops any id that
                        // appears twice in the selection.
                        Set<Integer> usersIds = new HashSet<Integer>(selection.size());
                        for (UserData deviceInfo : selection)
                            usersIds.add(deviceInfo.getId());
                        model.getUserModel().removeUsersFromGroup(usersIds, info.getId());
                    }
                },
                new DoneListener<IModel>() {
                    public void done(IModel result, Exception exception) {
                        // The exception argument is not checked, so the list is reloaded and
                        // observers are notified whether or not the removal succeeded. Errors
                        // reach the user through the SimpleExceptionListener.
                        fillList();
                        setChanged();
                        notifyObservers();
                    }
                },
                new SimpleExceptionListener(controller)
        );
    }

    private void addUsersToGroup(final List<Integer> selection)
    {
        controller.refreshModelWithDialog(
                new Operation<IModel>() {
                    @Override public void perform(IModel model) throws Exception {
                        Set<Integer> usersIds = new HashSet<Integer>(selection);
                        model.getUserModel().addUsersToGroup(usersIds, info.getId());
                    }
                },
                new DoneListener<IModel>() {
                    public void done(IModel result, Exception exception) {
                        // As with removal, the reload and notification run after every add
                        // attempt, including failed ones.
                        fillList();
                        setChanged();
                        notifyObservers();
                    }
                },
                new SimpleExceptionListener(controller)
        );
    }
    
    public class UserGroupMembersSectionLayout extends GridBagLayout
    {
        public UserGroupMembersSectionLayout() 
        {
            // The list keeps its own size because there is no fill, and sits at the left edge. The
            // horizontal weight of 1 gives its cell the spare width, so the list is not centred in
            // the section, and it has 5 pixels below it.
            setConstraints(list, new GBC(0, 0).setFill(GridBagConstraints.NONE)
                                                .setAnchor(GridBagConstraints.LINE_START)
                                                .setInsets(0, 0, 5, 0)
                                                .setWeight(1, 0));
        }
    }
    
    private void fillList()
    {
        try
        {
            // The group is fetched again by id so its member ids include the last add or remove,
            // and the matching UserData objects are then looked up from those ids.
            info = controller.getModel().getGroupModel().getGroupInfo(info.getId());
            Set<UserData> infoset = controller.getModel().getUserModel().getUserInfo(
                    new HashSet<Integer>(info.getUserList()));
            list.setModel(new MemberListModel(infoset));
            list.recomputeVisibleRows(650);
            // Revalidation is queued on the event thread so the section lays out again after the
            // new model and row count are in place.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override public void run() { getContent().revalidate(); }
            });
        }catch (EcatcherFatalException| DisplayableException e) {
            // On failure only a warning is logged, and the list keeps its previous model.
            logger.warn("Cannot get current user" + e.getMessage());
        }
    }
    
    class MemberListModel extends AbstractListModel<UserData>
    {
        private final SortedSet<UserData> model;
 
        public MemberListModel(Collection<UserData>list) {
            // Users are ordered by display name with a natural, ASCII case-insensitive comparison.
            // Two users whose names compare equal are ordered by id, so both are kept and shown.
            model = new TreeSet<UserData>(new Comparator<UserData>(){
                private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();
                @Override
                public int compare(UserData arg0, UserData arg1) {
                    int result = comp.compare(arg0.getDisplayName(), arg1.getDisplayName());
                    return result != 0 ? result : Integer.compare(arg0.getId(), arg1.getId());
                }
                
            });
            model.addAll(list);
        }
         
        public int getSize() {
            return model.size();
        }
         
        public UserData getElementAt(int index) {
            // Each call copies the whole set into an array to reach the index, so the cost grows
            // with the number of members. The index must lie between 0 and getSize() minus 1.
            return (UserData)model.toArray()[index];
        }
    }
    
    /**
     * Maps the display name to the id of every user in the user model whose id is not in the
     * freshly fetched member list. For example, with users alpha (1), beta (2) and gamma (3) and
     * members [2], the map holds alpha=1 and gamma=3. Because the display name is the key, two
     * non-members with the same name leave only the one iterated last.
     */
    private Map<String, Integer> getUsersNotInGroup()throws EcatcherFatalException, DisplayableException
    {
        info = controller.getModel().getGroupModel().getGroupInfo(info.getId());
        HashMap<String, Integer> membersMap = new HashMap<String, Integer>();
        Iterator<UserData> it = controller.getModel().getUserModel().getIterator();
        while(it.hasNext()){
            UserData ui = (UserData)it.next();
            if(!info.getUserList().contains(ui.getId()))
                membersMap.put(ui.getDisplayName(), ui.getId());
        }
        return membersMap;
    }
}
