/*
 * Lets the wizard pick which groups a new user joins on Pro accounts. getGroupMap builds a
 * display-name-to-id map of the groups the current user may modify and hands it to a
 * ContainerIdConfigurator, which shows the choices and validates them. Each move forward or back
 * copies the configurator's chosen ids into groupList. WizardNewUserPerform later reads groupList
 * through getGroupList.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.WizardPage;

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

/**
 * Validation hooks come from IWizardValidatedPage, so the wizard can block leaving this page while
 * no valid group choice is made.
 */
public class WizardNewUser4Group extends WizardPage implements IWizardValidatedPage {
	private static final Logger		logger								= LogManager.getLogger(WizardNewUser4Group.class);

	public static final String PAGE_NAME						= "groupInfoNamePage";

	private IModel					model;

	private ContainerIdConfigurator	containerIdConfigurator;

	/**
	 * Starts empty and is replaced on every navigation, so it always holds the latest committed
	 * choice.
	 */
	private Set<Integer>	groupList									= new HashSet<Integer>();

	private JPanel					topLevel;

	public WizardNewUser4Group(IModel model)
	{
		super(PAGE_NAME, Messages.getString("WizardNewUser3.3"));
		this.model = model;
		createControl();
	}

	/**
	 * Runs from the constructor, when groupList is still the empty set from its initializer, so
	 * the ids added here are none at that point.
	 */
	private void createControl()
	{
		containerIdConfigurator = new ContainerIdConfigurator(Messages.getString("WizardNewUser3.5"));
		try
		{
			topLevel = new JPanel();
			topLevel.setFocusable(false);

			BorderLayout topLevelLayout = new BorderLayout();
			topLevel.setLayout(topLevelLayout);

			topLevel.add(containerIdConfigurator, BorderLayout.CENTER);
			topLevel.setOpaque(false);

			// The map's keys are the names shown to the user, and its values are the ids the
			// configurator returns.
			containerIdConfigurator.setData(model.getController().getMainFrame(), getGroupMap(),
					Messages.getString("ContainerIdConfigurator.groupSelection"), Messages.getString("ContainerIdConfigurator.groupEmpty"));
			containerIdConfigurator.addAllConfiguredIds(groupList, false);

			topLevel.requestFocus();
		}
		catch (Exception e)
		{
			ErrorManager.handle(logger, e);
		}
	}

	public Set<Integer> getGroupList()
	{
		return groupList;
	}

	/**
	 * Keyed by display name, so two allowed groups with the same name leave only the id put last.
	 * If any lookup throws, the error is logged and the map built so far is returned.
	 */
	private Map<String, Integer> getGroupMap()
	{
		Map<String, Integer> result = new HashMap<String, Integer>();

		try
		{
			int currentUser = model.getUserModel().getCurrentUser();

			PermissionManager pm = model.getPermissionManager();

			// Allowed groups are gathered in a set first, so a group the iterator yields twice is
			// added once.
			Set<GroupData> groups = new HashSet<GroupData>();

			Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();
			while (groupIt.hasNext())
			{
				GroupData groupInfo = groupIt.next();
				// Only groups the current user is allowed to modify are offered as choices.
				boolean isGroupModifiable = pm.isGroupModificationAllowed(currentUser, groupInfo.getId());
				if (isGroupModifiable)
				{
					groups.add(groupInfo);
				}
			}
			for (GroupData info : groups)
			{
				result.put(info.getDisplayName(), info.getId());
			}
			// Ids that were already chosen are added back to the map even if they failed the
			// permission check, so a committed choice stays listed. An id whose group is unknown
			// is skipped.
			for (Integer integer : groupList)
			{
				int groupId = integer;
				GroupData groupInfo = model.getGroupModel().getGroupInfo(groupId);
				if (!groupInfo.isUnknown())
				{
					String name = groupInfo.getDisplayName();
					result.put(name, groupId);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		return result;
	}

	@Override
	public boolean gotoNext()
	{
		// The ids are saved on both next and previous, so going back and returning keeps the
		// selection. Navigation is never refused here.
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
		validationGroup.add(containerIdConfigurator.getValidationListener(Messages.getString("WizardNewUser3.4"), false));
		// Runs the check once right away, so the panel shows the current state before the user
		// edits anything.
		containerIdConfigurator.verify();
		panel.addNotify();
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.pg3";
	}

}
