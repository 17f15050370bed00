/*
 * Asks a non-Pro account's new user to be an administrator or a plain user, with the choice made
 * through two radio buttons. The answer is stored in type whenever the user moves forward or back.
 * getGroupList turns that type into a group id by finding the first group whose complete data has
 * the same type. It returns a list with that id, or an empty list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete.GroupType;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNewUser4Type extends WizardPage {
	private static final Logger					logger				= LogManager.getLogger(WizardNewUser4Type.class);
	public static final String					PAGE_NAME			= "TypeInfoNamePage";
	private IModel								model;

	private JPanel								topLevel;

	private JLabel								typeExplanationAdmin	= new JLabel(Messages.getString("WizardNewUser3.Go.explAdmin"));
	private JLabel								typeExplanationUser	= new JLabel(Messages.getString("WizardNewUser3.Go.explUser"));
	/**
	 * Defaults to USER_TYPE, so the user radio button starts out selected.
	 */
	private GroupType							type				= GroupType.USER_TYPE;
	private JPanel								typePanel;
	private JLabel								typeTitle;
	/**
	 * Makes the two radio buttons mutually exclusive, so exactly one type is chosen once the
	 * default selection is set.
	 */
	private ButtonGroup							group				= new ButtonGroup();
	private JRadioButton						adminType			= new JRadioButton(Messages.getString("UserDetail.adminType.choice"));
	private JRadioButton						userType			= new JRadioButton(Messages.getString("CommonText.User"));

	public WizardNewUser4Type(IModel model)
	{
		super(PAGE_NAME, Messages.getString("WizardNewUser3.3Go"));
		this.model = model;
		createControl();
	}

	private void createControl()
	{
		try
		{
			topLevel = new JPanel();
			topLevel.setFocusable(false);
			topLevel.setLayout(new GridBagLayout());
			topLevel.add(getTypePanel(), new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setWeight(1, 1).setInsets(0, 50, 0, 0));
			// Matches the initial selection to type. Because the switch runs only at construction,
			// it always selects userType.
			switch (type)
			{
			case ADMINISTRATOR_TYPE:
				adminType.setSelected(true);
				break;
			case USER_TYPE:
				userType.setSelected(true);
				break;
			default:
				break;
			}

			topLevel.requestFocus();
		}
		catch (Exception e)
		{
			ErrorManager.handle(logger, e);
		}
	}

	/**
	 * Built lazily and cached, so repeated calls return the same panel and never add the buttons
	 * twice.
	 */
	private JPanel getTypePanel()
	{
		if (typePanel == null)
		{
			typePanel = new JPanel();
			typePanel.setLayout(new GridBagLayout());
			typePanel.setOpaque(false);

			typeTitle = new JLabel();
			typeTitle.setText(Messages.getString("UserDetail.UserType")); //$NON-NLS-1$
			typePanel.add(typeTitle, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START));

			adminType.setOpaque(false);
			userType.setOpaque(false);

			adminType.setFont(adminType.getFont().deriveFont(Font.BOLD));
			userType.setFont(userType.getFont().deriveFont(Font.BOLD));

			// The preferred width of a radio button with no text. It is used below to indent each
			// explanation label so it lines up after the button's icon instead of under it.
			int buttonWith = new JRadioButton().getPreferredSize().width;
			
			
			
			typePanel.add(adminType, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 15, 0, 0));
			// The left inset of 15 plus the button width puts the explanation under the button's
			// text, which itself sits 15 pixels in.
			typePanel.add(typeExplanationAdmin, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 15 + buttonWith, 0, 0));
			
			
			
			typePanel.add(userType, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 15, 0, 0));
			typePanel.add(typeExplanationUser, new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 15 + buttonWith, 0, 0));

			group.add(adminType);
			group.add(userType);

		}
		return typePanel;
	}

	@Override
	public boolean gotoNext()
	{
		// Any state other than admin selected maps to USER_TYPE, so type is always one of the two
		// values.
		type = adminType.isSelected() ? GroupType.ADMINISTRATOR_TYPE : GroupType.USER_TYPE;
		return true;
	}

	@Override
	public boolean gotoPrevious()
	{
		type = adminType.isSelected() ? GroupType.ADMINISTRATOR_TYPE : GroupType.USER_TYPE;
		return true;
	}

	/**
	 * Gives at most one id. When no group has a matching type, getGroupOfType returns 0, the id >
	 * 0 test fails and the list stays empty. If the group lookup throws either checked exception,
	 * the exception is dropped and the empty list is returned too.
	 */
	public LinkedList<Integer> getGroupList()
	{
		LinkedList<Integer> returnedGroup = new LinkedList<Integer>();
		try
		{
			int id = getGroupOfType(type);
			if (id > 0)
				returnedGroup.add(id);
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
		}
		return returnedGroup;
	}

	/**
	 * Walks the groups in iterator order and returns the id of the first one whose type is the
	 * same enum constant; compareTo gives 0 only for the same constant. It returns 0 when none
	 * matches.
	 */
	private int getGroupOfType(GroupType groupType) throws EcatcherFatalException, DisplayableException
	{
		Iterator<GroupData> it = model.getGroupModel().getGroupIterator();
		while (it.hasNext())
		{
			GroupDataComplete completeData = model.getGroupModel().getCompleteGroupData(it.next());
			if (groupType.compareTo(completeData.asType()) == 0)
				return completeData.getId();
		}
		return 0;
	}

	@Override
	public Component getComponent()
	{
		return topLevel;
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.pg3Go";
	}

}
