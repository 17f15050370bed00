/*
 * Swing action that adds a user message to the logbook of the one device selected on an activity
 * page. refresh() enables it only when the page subject is DEVICE and exactly one id is selected,
 * and mustBeDisplayed() shows it only on DEVICE pages. actionPerformed repeats these checks, opens
 * a modal LeaveAMessageDialogAdding for that device, and redisplays the page's activity once a
 * message was entered.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Action to add an user log on an Ewon.
 */
public class AddLogAction extends AbstractAction implements MenuPanel.ShowOrHideAction {

	private final ActivityPage page;

	public AddLogAction(ActivityPage page) {
		super(Messages.getString("Activity.addLog"), ImageLoader.getIconImage(Icons.getFile("addLog")));
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		
		Set<Integer> ids = page.getSelectedIds();
		// A single selection names one device; zero or several selected ids make the click do
		// nothing.
		if (ids.size() > 1 || ids.isEmpty()) {
			return;
		}
		// The set holds exactly one id here, so the first element is the selected device.
		int id = ids.iterator().next();
		// The last argument false hides the "ask me again" checkbox, since this dialog is opened
		// on request rather than as a prompt.
		LeaveAMessageDialogAdding leaveAMessageDlg = new LeaveAMessageDialogAdding(page.getController(), Messages.getString("LeaveAMessage.title.add"), page.getController().getModel().getEwonModel().getEwonInfo(id), false);
		// Being modal, setVisible blocks until the dialog is closed, so the checks below read its
		// final state.
		leaveAMessageDlg.setModal(true);
		leaveAMessageDlg.setVisible(true);

		// getMessage() returns null when the text zone was never clicked or holds only blanks, so
		// nothing is refreshed in that case.
		if (leaveAMessageDlg.isOK() && leaveAMessageDlg.getMessage()!=null) {
			/* Refresh depending on the Activity subject. */
			ActivityPage.ActivitySubject subject = page.getActivitySubject();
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

	/**
	 * Example: subject DEVICE with ids {7} enables the action; {7, 9}, an empty set, null or any
	 * other subject disables it.
	 */
	public void refresh() {
		boolean active = true;

		ActivityPage.ActivitySubject subject = page.getActivitySubject();
		if (subject != ActivityPage.ActivitySubject.DEVICE) {
			active = false;
		}
		
		Set<Integer> ids = page.getSelectedIds();
		if (ids == null || ids.size() > 1 || ids.isEmpty()) {
			active = false;
			
		}

		setEnabled(active);
	}

	/**
	 * Hides the action on ACCOUNT and USER pages, where refresh() would keep it disabled anyway.
	 */
	@Override
	public boolean mustBeDisplayed() {
		ActivityPage.ActivitySubject subject = page.getActivitySubject();
		return subject == ActivityPage.ActivitySubject.DEVICE;
	}
}
