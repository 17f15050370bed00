/*
 * Wizard page of the new-group wizard where the user assigns roles on device pools. The
 * constructor gathers all groups, the pools on which the current user holds the device
 * administrator permission, and the roles the role model accepts as applicable on a pool. It then
 * builds a PoolRoleConfigurator over those pools and roles. Next and previous read the configured
 * assignments back into rolesOnPool, which the performing page passes to addRolesOnPool after
 * creating the group.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.roles.PoolRoleConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewGroupPoolRole extends WizardPage {
    private static final Logger logger = LogManager.getLogger(WizardNewGroupPoolRole.class);

    public final static String PAGE_NAME = "GroupRoleOnPoolPage";

    private PoolRoleConfigurator roleOnPoolConfigurator;

    private JPanel topLevel;
    private Set<GroupData> groups = new HashSet<>();
    private Set<DevicePoolData> pools = new HashSet<>();
    private Set<RoleData> roles = new HashSet<>();
    /**
     * Empty until the user first leaves the page; it is also what createControl loads into the
     * configurator at construction.
     */
    private Collection<RoleAssignement> rolesOnPool = new HashSet<>();
    /**
     * Kept because createControl needs the model's controller to build the configurator.
     */
    private final IModel model;
    private final Frame mainApp;


    public WizardNewGroupPoolRole(IModel model, Frame mainApp) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));
        this.mainApp = mainApp;
        this.model = model;

        Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();
        while (groupIt.hasNext()) {
            groups.add(groupIt.next());
        }
        int userId = model.getUserModel().getCurrentUser();
        // The current user's record is fetched once and reused for every pool permission check
        // below.
        UserData userInfo = model.getUserModel().getUserInfo(userId);
        //keep only the pools on which the current user has device admin privilege
        Iterator<DevicePoolData> poolIt = model.getPoolModel().getIterator();
        while (poolIt.hasNext()) {
            DevicePoolData poolInfo = poolIt.next();
            // A pool without that permission is not offered at all, so no assignment on it can be
            // configured on this page.
            if (model.getGroupModel().hasUserPoolPermission(userInfo, poolInfo, RolePermission.DEVICE_ADMINISTRATOR)) {
                pools.add(poolInfo);
            }
        }
        Iterator<RoleData> roleIt = model.getRoleModel().getIterator();
        while (roleIt.hasNext()) {
            RoleData info = roleIt.next();
            // Only roles the role model accepts as applicable on a pool are offered.
            if (model.getRoleModel().isApplicableOnPool(info)) {
                roles.add(info);
            }
        }
        createControl();
    }


    private void createControl() {
        // Exceptions while building the panel are logged through ErrorManager instead of
        // propagating. The constructor still completes, and getComponent may then return a
        // partially filled panel.
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);
            BorderLayout topLevelLayout = new BorderLayout();
            topLevel.setLayout(topLevelLayout);

            JLabel desc = new JLabel(Messages.getString("WizardNewGroup3.3"));
            topLevel.add(desc, BorderLayout.NORTH);

            // Unlike the group-role page, this configurator is constructed with the model's
            // controller.
            roleOnPoolConfigurator = new PoolRoleConfigurator(model.getController());
            roleOnPoolConfigurator.setMainFrame(mainApp);
            roleOnPoolConfigurator.setTitle(Messages.getString("WizardNewGroup2.3"));
            roleOnPoolConfigurator.setAvailableRoles(roles);
            roleOnPoolConfigurator.setPoolsOrGroups(pools);
            topLevel.add(roleOnPoolConfigurator, BorderLayout.CENTER);
            HelpFactory.getHelp().enableHelpKey(roleOnPoolConfigurator, "GroupDetail.roleOnPool");
            // set data into the configurator
            roleOnPoolConfigurator.addAllConfiguredIds(rolesOnPool);
            topLevel.requestFocus();
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Maps pool name to id. If two pools share a name, the later put wins, and because pools is a
     * HashSet, which one comes later is not fixed.
     */
    private Map<String, Integer> getPoolMap() {
        Map<String, Integer> result = new HashMap<>();
        for (DevicePoolInfo info : pools) {
            result.put(info.getName(), info.getId());
        }
        return result;

    }

    /**
     * Same name-to-id mapping for the pool-applicable roles, with the same rule for duplicate
     * names.
     */
    private Map<String, Integer> getRoleMap() {
        Map<String, Integer> result = new HashMap<>();
        for (RoleInfo info : roles) {
            result.put(info.getName(), info.getId());
        }
        return result;
    }

    /**
     * Maps role id to description; since it is keyed by id, an entry is overwritten only if two
     * roles share an id.
     */
    private Map<Integer, String> getRoleDescMap() {
        Map<Integer, String> result = new HashMap<>();
        for (RoleInfo info : roles) {
            result.put(info.getId(), info.getDescription());
        }
        return result;
    }


    /**
     * Next and previous both read back the configurator state and always allow the move.
     */
    public boolean gotoNext() {
        readBackValue();
        return true;
    }

    private void readBackValue() {
        rolesOnPool = roleOnPoolConfigurator.getConfiguredIds();
    }

    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }

    /**
     * Returns the collection last read from the configurator, or the initial empty set if the page
     * was never left.
     */
    public Collection<RoleAssignement> getRolesOnPool() {
        return rolesOnPool;
    }


    public Component getComponent() {
        return topLevel;
    }

    public String getHelpId() {
        return "Wizard.newGroup.pg3";
    }
}
