/*
 * Builds a Swing section that shows what one user may do. It shows whether they may edit settings
 * and change their password, whether their profile is public, and their group membership. In pro
 * mode it also lists the devices they may modify or operate. The constructor creates and adds
 * every component, installs the inner grid-bag layout, fills each label from the user data and the
 * controller's model, then enables the Modify button from a permission check. Long lists are
 * shortened by a StringLimiter, and the full list goes into an icon tooltip that stays hidden
 * unless shortening happened.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

/**
 * Section pane whose content is computed once in the constructor; nothing here refreshes it
 * afterwards.
 */
public class PermissionSection extends BasicSectionPane {


    /**
     * Built lazily by its getter because it needs the controller, so it can only be created after
     * the constructor has stored that field.
     */
    private JECatcherMultiClickLabel membershipLabel;
    /**
     * Each list label has a matching tooltip icon placed in the next grid column; it holds the
     * full list and is made visible only when the label text was shortened.
     */
    private JIconToolTip membershipToolTip=new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
    private       JSelectableLabel nameVisibilityLabel;

    private JSelectableLabel editPasswordLabel;

    private JSelectableLabel eWONVisibilityTitle;
    /**
     * Created in the constructor rather than in an initializer because the label needs the
     * controller passed to the constructor.
     */
    private final JECatcherMultiClickLabel m2WebOperatorList;
    private JIconToolTip m2WebOperatorToolTip=new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
    private final JECatcherMultiClickLabel ecatcherOperatorList;
    private JIconToolTip ecatcherOperatorToolTip=new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
    private final JECatcherMultiClickLabel modificatorList;
    private JIconToolTip modificatorToolTip=new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

    private JButton modifyButton;

    private static Logger logger = Logger.getLogger(PermissionSection.class);


    /**
     * Must be assigned before any lazy getter that builds a JECatcherMultiClickLabel runs, since
     * those getters read this field.
     */
    private IController controller;
    /**
     * The constructor. <br/>
     * Construct the section UI.
     */
    public PermissionSection(UserData userData, IController controller , PermissionEditAction editPermissionAction) {
        // Pro mode gets a title mentioning groups as well as permissions, matching the group list
        // built only in pro mode.
        super(false, controller.isPro() ? Messages.getString("UserDetail.permissionAndGroups") :
                Messages.getString("UserDetail.permissions"));

        this.controller = controller;

        // The three device list labels are created before the add calls below so that add and the
        // layout receive the same instances.
        this.modificatorList= new JECatcherMultiClickLabel(controller);
        this.ecatcherOperatorList=new JECatcherMultiClickLabel(controller);
        this.m2WebOperatorList=new JECatcherMultiClickLabel(controller);

        add(getEditPasswordLabel());
        add(getNameVisibilityLabel());
        add(getMembershipLabel());
        add(membershipToolTip);
        add(getEWONVisibilityTitle());

        add(m2WebOperatorList);
        add(m2WebOperatorToolTip);

        add(ecatcherOperatorList);
        add(ecatcherOperatorToolTip);

        add(modificatorList);
        add(modificatorToolTip);

        // Set after all add calls; the layout's constructor calls the same lazy getters, so it
        // attaches constraints to the already-added instances rather than to new ones.
        setLayout(new PermissionSectionLayout());

        addButton(getModifyButton());
        getModifyButton().addActionListener(editPermissionAction);


        // All tooltips start hidden; the builders called below turn one on only when its list is
        // shortened, so this must run before them.
        membershipToolTip.setVisible(false);
        m2WebOperatorToolTip.setVisible(false);
        ecatcherOperatorToolTip.setVisible(false);
        modificatorToolTip.setVisible(false);

        // update datas
        getEditPasswordLabel().setText(buildEditPasswordString(userData.getCanModifyParam(),
                userData.getCanChangePassword()));

        getNameVisibilityLabel().setText(
                userData.getPublicProfile()
                        ? Messages.getString("UserDetail.publicProfileExplaination")
                        : Messages.getString("UserDetail.privateProfileExplaination"));

        // Runs after the tooltip reset above because it may make membershipToolTip visible.
        getMembershipLabel().setText(buildMemberShipString(userData, controller));

        if (controller.isPro()) {
            setEwonVisibility(userData, controller);
        }
        else {
            // Only the title is hidden here; outside pro mode setEwonVisibility never runs, so the
            // device list labels never receive text.
            getEWONVisibilityTitle().setVisible(false);
        }

        //check permission
        boolean hasUserManagementForAllUsers = false;
        // If the permission lookup throws, the flag stays false and the code falls through to the
        // self-edit check below.
        try {
            PermissionManager pm = PermissionManager.instance(controller.getModel());
            hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userData.getId());
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.warn("Cannot get permission on user "+userData.getId(), e);
        }
        //if not, we have to check if its the user is modifying himself, else disable the Modify button
        if(hasUserManagementForAllUsers) {
            getModifyButton().setEnabled(hasUserManagementForAllUsers);

        } else {
            boolean isCurrentUser=false;
            // Without management rights the button is enabled only when the shown user is the
            // logged-in user and that user may modify their own parameters; if either is false it
            // is disabled.
            try {
                isCurrentUser=controller.getModel().getUserModel().isCurrentUser(userData.getId());
                getModifyButton().setEnabled(isCurrentUser && userData.getCanModifyParam());
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.warn("Cannot deternume if user " + userData.getId() + " is the current user", e);
            }

        }

    }

    /**
     * Returns the localized "unable to get groups" text unless the group lookup succeeds. In pro
     * mode it returns a sorted, possibly shortened list of group links. Otherwise it returns a
     * sentence naming the user's type, taken from one group.
     */
    private String buildMemberShipString(UserInfo info, final IController controller) {
        String membershipText = Messages.getString("PermissionSection.UnableToGetGroups");
        final IModel model = controller.getModel();
        try {
            // The group ids are put into a HashSet, so an id listed twice is looked up once.
            Set<GroupData> groupInfos = model.getGroupModel()
                    .getGroupInfo(new HashSet(info.getGroupIds()));
            // Each group is expanded to its complete data; if that fails for one group, a
            // substitute built from just its id takes its place, so one failing group does not
            // abort the whole list.
            Collection<GroupDataComplete> completeGroupData = CollectionUtils.collect(groupInfos, new Transformer() {
                @Override
                public Object transform(Object element) {
                    try {
                        return controller.getModel().getGroupModel().getCompleteGroupData((GroupData) element);
                    } catch (EcatcherFatalException | DisplayableException e) {
                        return new GroupDataComplete(new GroupData(((GroupData) element).getId(), true));
                    }
                }
            });
            if (controller.isPro()) {
                // The TreeSet sorts links with a case-insensitive natural comparator and drops
                // entries the comparator considers equal.
                Set<String> groupsName = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
                for (GroupDataComplete groupInfo : completeGroupData) {
                    // Groups reporting themselves unknown are left out of the displayed list.
                    if(!groupInfo.isUnknown())
                        groupsName.add(JECatcherMultiClickLabel.makeGroupLink(groupInfo));
                }
                // Groups are shortened with a limit argument of 50, device lists use 90; the two
                // message keys supply the wording StringLimiter uses when it cuts the list.
                StringLimiter sl = new StringLimiter(groupsName, 50, Messages.getString("UserDetail.list.moreGroup"), Messages.getString("CommonText.XGroups"), true);
                membershipText = Messages.getFormatedMessage("UserDetail.members", model.getUserModel().getDisplayName(info), sl.getLimitedString());
                if (sl.isLimited()) {
                    membershipToolTip.setVisible(true);
                    // The tooltip is HTML, so each comma becomes a line break. For example, "A, B"
                    // is shown as "A" and " B" on separate lines.
                    membershipToolTip.setToolTipText("<html>"+sl.getFullPlainString().replace(",", "<br>"));
                }
            } else if (!completeGroupData.isEmpty() && !completeGroupData.iterator().next().isUnknown()) {
                switch (completeGroupData.iterator().next().asType()) {
                case ADMINISTRATOR_TYPE:
                    membershipText = Messages.getFormatedMessage("UserDetail.type.admin", model.getUserModel().getDisplayName(info));
                    break;
                case USER_TYPE:
                    membershipText = Messages.getFormatedMessage("UserDetail.type.user", model.getUserModel().getDisplayName(info));
                    break;
                default:
                    // A type other than administrator or user yields an empty label.
                    membershipText = "";
                }
            }
        } catch (EcatcherFatalException | DisplayableException e) {
            // On failure membershipText keeps its initial "unable to get groups" value.
            logger.warn("Cannot get groupinfo for user :"+e);
        }
        return membershipText;
    }

    /**
     * Sorts every device into one of three sets by the user's permission on it, then shows each
     * non-empty set in its label, or hides the label when the set is empty.
     */
    private void setEwonVisibility(UserInfo info, IController controller) {
        IModel model = controller.getModel();

        Set<String> m2WebeWON = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
        Set<String> eCatchereWON = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
        Set<String> modificatoreWON = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
        IEwon ewonModel = model.getEwonModel();
        try {
            Iterator<DeviceInfo> iterator = ewonModel.getIterator();
            while (iterator.hasNext()) {
                // The checks are tried in order and the first match wins, so each device lands in
                // at most one set. A device carrying both the modify flag and an operator flag
                // appears only in the modify list.
                DeviceInfo device = iterator.next();
                // permission flags: 128 = modificator, 131072 = eCatcher operator, 262144 = M2Web operator
                if (PermissionManager.instance(model).hasPermissionOnDevice(info.getId(), device.getId(), 128))
                    modificatoreWON.add(JECatcherMultiClickLabel.makeDeviceLink(device));
                else if (PermissionManager.instance(model).hasPermissionOnDevice(info.getId(), device.getId(), 131072))
                    eCatchereWON.add(JECatcherMultiClickLabel.makeDeviceLink(device));
                else if (PermissionManager.instance(model).hasPermissionOnDevice(info.getId(), device.getId(), 262144))
                    m2WebeWON.add(JECatcherMultiClickLabel.makeDeviceLink(device));
            }
        } catch (EcatcherFatalException | DisplayableException e) {
            // An exception ends the loop early; the devices already sorted into sets are still
            // displayed below.
            logger.error("Cannot get user list : "+e.getMessage());
        }

        // An empty set hides the label itself; its tooltip was already hidden by the constructor
        // and stays so.
        if (modificatoreWON.isEmpty())
            modificatorList.setVisible(false);
        else
        {
            // Same shortening pattern as the group list: the label shows the limited string, and
            // the tooltip gets the full list only if StringLimiter reports it was cut.
            StringLimiter sl = new StringLimiter(modificatoreWON,90, Messages.getString("UserDetail.list.moreEWONs"), Messages.getString("UserDetail.list.tooManyEWONs"), true );
            modificatorList.setText(Messages.getFormatedMessage("UserDetail.modificatorList", sl.getLimitedString()));
            if (sl.isLimited()) {
                modificatorToolTip.setVisible(true);
                modificatorToolTip.setToolTipText("<html>"+sl.getFullPlainString().replace(",", "<br>"));
            }


        }


        // Identical handling for the operator set filled by the second flag check.
        if (eCatchereWON.isEmpty())
            ecatcherOperatorList.setVisible(false);
        else
        {
            StringLimiter sl = new StringLimiter(eCatchereWON,90, Messages.getString("UserDetail.list.moreEWONs"), Messages.getString("UserDetail.list.tooManyEWONs"), true );
            ecatcherOperatorList.setText(Messages.getFormatedMessage("UserDetail.eCatcherList", sl.getLimitedString()));
            if (sl.isLimited()) {
                ecatcherOperatorToolTip.setVisible(true);
                ecatcherOperatorToolTip.setToolTipText("<html>"+sl.getFullPlainString().replace(",", "<br>"));
            }

        }

        // Identical handling for the operator set filled by the third flag check.
        if (m2WebeWON.isEmpty())
            m2WebOperatorList.setVisible(false);
        else
        {
            StringLimiter sl = new StringLimiter(m2WebeWON,90, Messages.getString("UserDetail.list.moreEWONs"), Messages.getString("UserDetail.list.tooManyEWONs"), true );
            m2WebOperatorList.setText(Messages.getFormatedMessage("UserDetail.m2webOperatorList", sl.getLimitedString()));
            if (sl.isLimited()) {
                m2WebOperatorToolTip.setVisible(true);
                m2WebOperatorToolTip.setToolTipText("<html>"+sl.getFullPlainString().replace(",", "<br>"));
            }

        }

    }

    /**
     * Maps the four flag combinations to four messages. For example, canModifyParam true with
     * canChangePassword false reaches the final else. Both arguments must be non-null because they
     * are unboxed in the conditions.
     */
    private String buildEditPasswordString(Boolean canModifyParam, Boolean canChangePassword) {
        String result;
        if (canModifyParam && canChangePassword)
            result=Messages.getString("UserDetail.modifyParam.changepassword");
        else if (!canModifyParam && canChangePassword)
            result= Messages.getString("UserDetail.onlychangepassword");
        else if (!canModifyParam && !canChangePassword)
            result= Messages.getString("UserDetail.notModifyParam.Notchangepassword");
        else
            result= Messages.getString("PermissionSection.UserMayEditWithoutChangePassword");

        return (result);
    }

    /**
     * Each lazy getter returns the same instance on every call, which the constructor and the
     * layout both rely on.
     */
    private JECatcherMultiClickLabel getMembershipLabel() {
        if (membershipLabel == null) {
            membershipLabel = new JECatcherMultiClickLabel(controller);
        }

        return (membershipLabel);
    }

    /**
     * Created on first use with the localized Modify caption; the constructor attaches the edit
     * action to this single instance.
     */
    private JButton getModifyButton() {
        if (modifyButton == null) {
            modifyButton = new JButton(Messages.getString("CommonText.Modify"));
        }

        return modifyButton;
    }

    private JSelectableLabel getNameVisibilityLabel() {
        if (nameVisibilityLabel == null) {
            nameVisibilityLabel = new JSelectableLabel();
        }

        return (nameVisibilityLabel);
    }

    private JSelectableLabel getEWONVisibilityTitle() {
        if (eWONVisibilityTitle == null) {
            eWONVisibilityTitle = new JSelectableLabel(Messages.getString("UserDetail.eWONVisibilityTitle"));
        }

        return (eWONVisibilityTitle);
    }

    private JSelectableLabel getEditPasswordLabel() {
        if (editPasswordLabel == null) {
            editPasswordLabel = new JSelectableLabel();
        }

        return (editPasswordLabel);
    }

    //
    // Inner class
    //

    public class PermissionSectionLayout extends GridBagLayout implements LayoutManager {

        /**
         * Column 0 holds the text, column 1 the tooltip icons. The first two rows and the title
         * span both columns, and row 3 is left empty. Only the edit-password label has horizontal
         * weight, so column 0 receives the extra width.
         */
        public PermissionSectionLayout() {
            setConstraints(getEditPasswordLabel(), new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0).setWeight(1, 0).setSpan(2, 1));

            setConstraints(getNameVisibilityLabel(), new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0).setSpan(2, 1));

            setConstraints(getMembershipLabel(), new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0));
            setConstraints(membershipToolTip, new GBC(1, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0));

            setConstraints(getEWONVisibilityTitle(), new GBC(0, 4).setAnchor(GBC.LINE_START).setInsets(5, 0, 2, 2).setSpan(2, 1));


            // The three list rows fill horizontally and use a larger second inset value than the
            // other rows, while their tooltips keep their natural size.
            setConstraints(modificatorList, new GBC(0, 5).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
            setConstraints(modificatorToolTip, new GBC(1, 5).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 2, 2, 0));

            setConstraints(ecatcherOperatorList, new GBC(0, 6).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
            setConstraints(ecatcherOperatorToolTip, new GBC(1, 6).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 2, 2, 0));

            setConstraints(m2WebOperatorList, new GBC(0, 7).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
            setConstraints(m2WebOperatorToolTip, new GBC(1, 7).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 2, 2, 0));

        }


    }

}
