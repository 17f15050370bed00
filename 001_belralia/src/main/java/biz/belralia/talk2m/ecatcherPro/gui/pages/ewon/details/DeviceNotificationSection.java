/*
 * Displays one device notification as a section with an HTML description and a close icon.
 * Clicking the icon starts a SwingWorker. In the background it marks the notification as read
 * through the user model, skipping that call if it is already read. Back on the event thread it
 * flags the notification read, sets displayable to false, notifies section listeners and asks the
 * parent page to revalidate. mustBeDisplayed reports the displayable flag, so a closed
 * notification is no longer reported as displayable.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.NotificationSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class DeviceNotificationSection extends NotificationSectionPane {

	private JHtmlPane descriptionHtml;

	private JLabel closeButton;

	private DeviceNotification deviceNotification;

	private boolean displayable;

	/**
	 * isDisplayable is unboxed into a primitive field, so a null argument throws
	 * NullPointerException.
	 */
	public DeviceNotificationSection(final DeviceNotification deviceNotification, final IModel model, final EwonDetailPage parent, Boolean isDisplayable) {

		// The notification's title and severity are handed to the base section.
		super(false, deviceNotification.getTitle(), deviceNotification.getSeverity());

		this.deviceNotification = deviceNotification;

		this.displayable = isDisplayable;

		this.descriptionHtml = new JHtmlPane(model.getController(), deviceNotification.getDescription());
		add(this.descriptionHtml);

		this.closeButton = new JLabel();
		addButton(this.closeButton);
		this.closeButton.setToolTipText(Messages.getString("DeviceNotification.Section.Close")); //$NON-NLS-1$
		this.closeButton.setIcon(ImageLoader.getIconImage(Icons.getFile("deviceNotificationClose"))); //$NON-NLS-1$
		this.closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		this.closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				SwingWorker<Boolean, Void> linkToBatchWorker = new SwingWorker<Boolean, Void>() {

					@Override
					protected Boolean doInBackground() throws Exception {
						// Already-read notifications make no model call, but the worker still
						// returns true, so done() hides them all the same.
						if (!deviceNotification.getRead()) {
							model.getUserModel().markDeviceNotificationAsRead(Arrays.asList(deviceNotification.getId()));
						}
						return true;
					}

					@Override
					protected void done() {
						try {
							get();
							deviceNotification.setRead(true);
							// Clearing the flag makes mustBeDisplayed return false before
							// listeners and the parent are told to update.
							displayable = false;
							DeviceNotificationSection.this.hideDeviceNotification(deviceNotification);
							parent.validateSection();

						} catch (HeadlessException | InterruptedException | ExecutionException e) {
							JOptionPane.showMessageDialog(parent, Messages.getString("DeviceNotification.errorWhileClosingNotification"), //$NON-NLS-1$
									Messages.getString("DeviceNotification.errorWhileClosingNotificationTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						}
					}
				};
				linkToBatchWorker.execute();
			}
		});

		setLayout(new UpgradeRecommendedSectionLayout());

	}

	@Override
	public boolean mustBeDisplayed() {
		return isDisplayable();
	}

	public class UpgradeRecommendedSectionLayout extends GridBagLayout implements LayoutManager {
		public UpgradeRecommendedSectionLayout() {
			super();
			// The description and the close icon sit side by side in columns 1 and 2 with equal
			// weight, so they share any extra width.
			setConstraints(descriptionHtml, new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 8, 0).setSpan(1, 1)
					.setWeight(1, 0));
			setConstraints(closeButton, new GBC(2, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 8, 0).setSpan(1, 1)
					.setWeight(1, 0));
		}
	}

	public DeviceNotification getDeviceNotification() {
		return deviceNotification;
	}

	public boolean isDisplayable() {
		return displayable;
	}

	public void setDisplayable(boolean displayable) {
		this.displayable = displayable;
	}

	/**
	 * The argument is not used; the only effect is notifyListeners from the base section.
	 */
	public void hideDeviceNotification(final DeviceNotification deviceNotification) {
		notifyListeners();
	}

}
