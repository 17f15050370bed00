/*
 * Swing action that shows the localized groups label with an SVG icon and, when fired, asks the
 * controller passed in to show the group list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GroupAction extends AbstractAction
{
	public static final String BUTTON_ID = "groupAction";
	
	private IController controller;
	
	public GroupAction(IController controller) 
	{
		super(Messages.getString("CommonText.Groups"),
                ImageLoader.getSvgIcon("group.svg"));
        // Stores BUTTON_ID under the "Button_ID" key so a component holding this action can read
        // the id back through getValue.
        putValue("Button_ID", BUTTON_ID);
        this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// The event itself is not used; every activation takes the same path.
		controller.viewGroupList();
	}

}
