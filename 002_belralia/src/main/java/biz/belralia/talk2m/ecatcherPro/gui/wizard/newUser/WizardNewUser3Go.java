/*
 * Offers a choice between an administrator user and a normal user as two mutually exclusive radio
 * buttons. The choice is stored in type whenever the page is left in either direction.
 * getGroupList turns that type into a group membership: it scans the group model for the first
 * group whose complete data has the same type. The result is a list holding that group's id, or an
 * empty list when no group matches or the lookup fails. There is nothing to validate, so
 * setValidationPanel adds no validators.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete.GroupType;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * 
 * This page is used in User Go Mode to choose between admin
 * and user accounts
 * 
 */
public class WizardNewUser3Go extends WizardPage
{

	private final static Logger logger = Logger.getLogger(WizardNewUser3Go.class);

	public static final String PAGE_NAME = "TypeInfoNamePage"; //$NON-NLS-1$

	private IModel model;

	private JPanel topLevel;

	private JLabel typeExplanationAdmin = new JLabel(Messages.getString("WizardNewUser3.Go.explAdmin")); //$NON-NLS-1$

	private JLabel typeExplanationUser = new JLabel(Messages.getString("WizardNewUser3.Go.explUser")); //$NON-NLS-1$

	/**
	 * The default is the user type, so at construction the user button is the one preselected.
	 */
	private GroupType type = GroupType.USER_TYPE;

	private JPanel typePanel;

	private JLabel typeTitle;

	private ButtonGroup group;

	private JRadioButton adminType;

	private JRadioButton userType;

	public WizardNewUser3Go(IModel model)
	{
		super(WizardNewUser3Go.PAGE_NAME, Messages.getString("WizardNewUser3.3Go")); //$NON-NLS-1$
		this.model = model;
		// The buttons are created before createControl because getTypePanel adds them to the panel
		// and to the button group.
		group = new ButtonGroup();
		adminType = new JRadioButton(Messages.getString("UserDetail.adminType.choice")); //$NON-NLS-1$
		userType = new JRadioButton(Messages.getString("CommonText.User")); //$NON-NLS-1$

		createControl();
	}

	private void createControl()
	{
		try {
			topLevel = new JPanel();

			topLevel.setFocusable(false);
			topLevel.setLayout(new GridBagLayout());

			topLevel.add(getTypePanel(), new GBC(0, 0).setAnchor(21).setWeight(1, 1).setInsets(0, 50, 0, 0));
			// The switch mirrors the current type into the buttons. Any other enum constant leaves
			// both unselected.
			switch (type) {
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

		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

	}

	private JPanel getTypePanel()
	{
		// The panel is built once; later calls return the same instance.
		if (this.typePanel == null) {
			typePanel = new JPanel();
			typePanel.setLayout(new GridBagLayout());
			typePanel.setOpaque(false);
			this.typeTitle = new JLabel();
			this.typeTitle.setText(Messages.getString("UserDetail.UserType")); //$NON-NLS-1$
			typePanel.add(this.typeTitle, new GBC(0, 0).setAnchor(21));

			this.adminType.setOpaque(false);
			this.userType.setOpaque(false);

			adminType.setFont(adminType.getFont().deriveFont(Font.BOLD));
			userType.setFont(userType.getFont().deriveFont(Font.BOLD));

			// explanations are indented by the width of a radio button
			int buttonWith = new JRadioButton().getPreferredSize().width;
			// Radio buttons sit 15 pixels from the left with 10 pixels above. Their explanations
			// use the same 15 plus the button width.
			typePanel.add(this.adminType, new GBC(0, 1).setAnchor(21).setInsets(10, 15, 0, 0));
			typePanel.add(this.typeExplanationAdmin,
					new GBC(0, 2).setAnchor(21).setInsets(0, 15 + buttonWith, 0, 0));
			typePanel.add(this.userType, new GBC(0, 3).setAnchor(21).setInsets(10, 15, 0, 0));
			typePanel.add(this.typeExplanationUser,
					new GBC(0, 4).setAnchor(21).setInsets(0, 15 + buttonWith, 0, 0));

			// Adding both buttons to one ButtonGroup makes selecting one deselect the other.
			group.add(this.adminType);
			group.add(this.userType);
		}
		return typePanel;
	}
	
	@Override
	public boolean gotoNext()
	{
		// Anything other than the admin button being selected is recorded as the user type.
		type = adminType.isSelected() ? GroupType.ADMINISTRATOR_TYPE : GroupType.USER_TYPE;
		return true;
	}

	@Override
	public boolean gotoPrevious()
	{
		type = adminType.isSelected() ? GroupType.ADMINISTRATOR_TYPE : GroupType.USER_TYPE;
		return true;
	}

	public LinkedList<Integer> getGroupList()
	{
		// An empty list means the user is created with no group. This happens when no group has
		// the chosen type or when the lookup throws either checked exception.
		LinkedList<Integer> returnedGroup = new LinkedList<Integer>();
		try {
			int id = getGroupOfType(type);
			// getGroupOfType returns 0 for no match. This test also drops any id that is zero or
			// negative.
			if (id > 0) {
				returnedGroup.add(id);
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			// nothing to do
		}
		return returnedGroup;
	}

	private int getGroupOfType(GroupType groupType) throws EcatcherFatalException, DisplayableException
	{
		GroupData grpData;
		GroupDataComplete completeData;
		// Complete data is fetched for each group in iterator order until one matches, so the
		// first matching group wins. compareTo returns 0 only for the same enum constant.
		for (Iterator<GroupData> it = model.getGroupModel().getGroupIterator(); it.hasNext();) {
			grpData = it.next();
			completeData = model.getGroupModel().getCompleteGroupData(grpData);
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
	public void setValidationPanel(ValidationPanel panel)
	{

	}

	@Override
	public String getHelpId()
	{
		return "Wizard.newUser.pg3Go"; //$NON-NLS-1$
	}

}
