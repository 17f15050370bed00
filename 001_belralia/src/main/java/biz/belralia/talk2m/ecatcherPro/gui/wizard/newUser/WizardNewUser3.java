/*
 * Provides the new-user wizard page where the operator picks which groups the new user will join.
 * At construction it builds a map from display name to group id, covering the groups the current
 * user may modify and any ids already in groupList, and hands that map to a
 * ContainerIdConfigurator. Field initializers run before the constructor body, so groupList is
 * still empty at that point and only modifiable groups enter the map. On every page change, in
 * either direction, the configurator's selected ids replace groupList, which getGroupList returns
 * to the rest of the wizard.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewUser3 extends WizardPage
{

	private final static Logger logger = LogManager.getLogger(WizardNewUser3.class);

	public static final String PAGE_NAME = "groupInfoNamePage"; //$NON-NLS-1$

	private IModel model;

	private ContainerIdConfigurator containerIdConfigurator;

	/**
	 * Holds the ids chosen on this page. It is not edited in place but replaced by the
	 * configurator's set at each page change.
	 */
	private Set<Integer> groupList = new HashSet<Integer>();

	private JPanel topLevel;

	public WizardNewUser3(IModel model)
	{
		super(WizardNewUser3.PAGE_NAME, Messages.getString("WizardNewUser3.3")); //$NON-NLS-1$
		this.model = model;

		createControl();
	}

	private void createControl()
	{
		// The configurator is built outside the try, so a failure here leaves the constructor
		// rather than going to ErrorManager.
		containerIdConfigurator = new ContainerIdConfigurator(Messages.getString("WizardNewUser3.5")); //$NON-NLS-1$
		try {
			topLevel = new JPanel();
			topLevel.setFocusable(false);
			BorderLayout topLevelLayout = new BorderLayout();
			topLevel.setLayout(topLevelLayout);
			topLevel.add(containerIdConfigurator, BorderLayout.CENTER);
			topLevel.setOpaque(false);
			// setData receives the group map built from the permission model. The two strings are
			// localized labels for the selection and for the empty case.
			containerIdConfigurator.setData(model.getController().getMainFrame(), getGroupMap(),
					Messages.getString("ContainerIdConfigurator.groupSelection"), //$NON-NLS-1$
					Messages.getString("ContainerIdConfigurator.groupEmpty")); //$NON-NLS-1$
			// groupList is still empty at construction, so no ids are preselected here.
			containerIdConfigurator.addAllConfiguredIds(groupList, false);
			// Any failure while building the panel is passed to ErrorManager, and the page keeps
			// whatever was built before the failure.
			topLevel.requestFocus();

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

	}

	public Set<Integer> getGroupList()
	{
		return groupList;
	}

	/**
	 * Keys are display names, so two groups that share a name collapse into one entry and the last
	 * put wins. Any exception is logged and the map built so far is returned.
	 */
	private Map<String, Integer> getGroupMap()
	{
		Map<String, Integer> result = new HashMap<String, Integer>();
		try {
			int currentUser = model.getUserModel().getCurrentUser();
			PermissionManager pm = model.getPermissionManager();

			Set<GroupData> groups = new HashSet<GroupData>();

			Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();
			while (groupIt.hasNext()) {
				GroupData groupInfo = groupIt.next();
				// A group is offered only if the permission manager allows the current user to
				// modify it.
				boolean isGroupModifiable = pm.isGroupModificationAllowed(currentUser, groupInfo.getId());
				if (isGroupModifiable) {
					groups.add(groupInfo);
				}
			}

			for (Iterator<GroupData> iterator = groups.iterator(); iterator.hasNext();) {
				GroupData info = iterator.next();
				result.put(info.getDisplayName(), Integer.valueOf(info.getId()));
			}

			// Ids already selected are added even when they are not modifiable, unless the group
			// model reports them as unknown.
			for (Iterator<Integer> iterator = groupList.iterator(); iterator.hasNext();) {
				int groupId = iterator.next().intValue();
				GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
				if (!groupInfo.isUnknown()) {
					String name = groupInfo.getDisplayName();
					result.put(name, Integer.valueOf(groupId));
				}
			}
		} catch (Exception e) {
			logger.error("", e); //$NON-NLS-1$
		}
		return result;
	}

	@Override
	public boolean gotoNext()
	{
		// Saving the selection on both Next and Back keeps it when the user returns to this page.
		// Returning true means this page never blocks navigation.
		groupList = containerIdConfigurator.getConfiguredIds();
		return true;
	}

	@Override
	public boolean gotoPrevious()
	{
		groupList = containerIdConfigurator.getConfiguredIds();
		return true;
	}

	@Override
	public Component getComponent()
	{
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel)
	{
		ValidationGroup validationGroup = panel.getValidationGroup();
		// The configurator supplies its own listener for the validation group. The false flag is
		// passed through as given.
		validationGroup.add(containerIdConfigurator.getValidationListener(Messages
				.getString("WizardNewUser3.4"), false)); //$NON-NLS-1$
		// Running verify at once lets the panel show the initial validation state before any user
		// input.
		containerIdConfigurator.verify();

		panel.addNotify();
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.pg3"; //$NON-NLS-1$
	}
}
