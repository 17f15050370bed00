/*
 * Toolbar action that opens the activity filter popup and redisplays the page once a filter is
 * applied. The constructor builds an ordered map from localized category labels to category string
 * values and creates one FilterDialog that is reused on every click, so the applied selection
 * persists between openings. The dialog calls back applyAction() after setting the page's
 * categories. actionPerformed casts the event source to JToggleButton, so the action must be bound
 * to a toggle button.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.LogAccountCategoryEnum;

import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * Brings the filter dialog.
 */
public class FilterAction extends AbstractAction {

	/********************
	 * PRIVATE FIELDS
	 *******************/
	private final ActivityPage page;
	/**
	 * Keys are the labels shown in the check list; values are the category strings sent to the
	 * page.
	 */
	private Map<String, String> categories;
	private FilterDialog filter;
	
	/********************
	 * CONSTRUCTOR
	 *******************/
	public FilterAction(ActivityPage page) {
		super(Messages.getString("Activity.filters"), ImageLoader.getIconImage(Icons.getFile("filter.arrow")));
		this.page = page;
		// LinkedHashMap keeps insertion order, which is the order the labels appear in the dialog.
		this.categories = new LinkedHashMap<String, String>();
		/* Fill the categories map. */
		categories.put(Messages.getString("Activity.userLogs"), LogAccountCategoryEnum.USERLOG.getStringValue());
		categories.put(Messages.getString("Activity.userEwonConnections"), LogAccountCategoryEnum.USER_EWON_CONNECTION.getStringValue());
		categories.put(Messages.getString("Activity.userStatus"), LogAccountCategoryEnum.USERSTATUS.getStringValue());
		categories.put(Messages.getString("Activity.ewonStatus"), LogAccountCategoryEnum.EWONSTATUS.getStringValue());
		categories.put(Messages.getString("Activity.info"), LogAccountCategoryEnum.INFO.getStringValue());
		categories.put(Messages.getString("Activity.errors"), LogAccountCategoryEnum.ERROR.getStringValue());
		// Created once so the dialog keeps its last applied selection across clicks.
		filter = new FilterDialog(this, categories, page);
	}

	/********************
	 * PUBLIC METHODS
	 *******************/
	public void actionPerformed( ActionEvent ev ) {	
		// The popup opens at the button's x and at the mouse height in page coordinates; with the
		// pointer at screen y 500 and the page top at 200, it opens at y 300. The button is then
		// pressed only if a partial filter is applied.
		filter.showDialog(((JToggleButton)ev.getSource()), ((AbstractButton) ev.getSource()).getX(), MouseInfo.getPointerInfo().getLocation().y - page.getLocationOnScreen().y);
		((JToggleButton)ev.getSource()).setSelected(filter.isSelected());
	}
	
	/**
	 * Returns a new list of category values in label order, so callers can change it without
	 * touching the map.
	 */
	public List<String> getAllCategories() {
		return new LinkedList<String>(categories.values());
	}
	
	public ActivityPage getPage() {
		return page;
	}

	/**
	 * Generates a display on the page depending on the filter selection. 
	 */
	public void applyAction() {
		// ACCOUNT ignores the selected ids; DEVICE and USER pass them to the controller.
		ActivityPage.ActivitySubject subject = page.getActivitySubject();
		Set<Integer> ids = page.getSelectedIds();
		switch (subject) {
		case ACCOUNT:
			page.getController().displayAccountActivity();
			break;
		case DEVICE:
			page.getController().displayEwonActivity(ids);
			break;
		case USER:
			page.getController().displayUserActivity(ids);
			break;
		default:
			break;
		}
		
	}

}
