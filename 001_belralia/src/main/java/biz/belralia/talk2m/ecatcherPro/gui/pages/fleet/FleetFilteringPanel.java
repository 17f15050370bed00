package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareStatus;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.AbstractEwonTableModel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Upper part of the fleet page: the general fleet description sent by the server, and one filter
 * per firmware status. With no filter checked every device is shown; otherwise only the devices
 * whose firmware status is checked. A device without firmware information counts as unknown.
 */
public class FleetFilteringPanel extends JPanel {

	private final FleetPage page;
	/**
	 * Stays hidden until a non-empty description is set.
	 */
	private final JMultiClickLabel descriptionLabel = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.always);
	private final JLabel filterLabel = new JLabel(Messages.getString("FleetPage.filter.title"));
	/** Check box by firmware status, in display order. */
	private final Map<Integer, JCheckBox> statusFilters = new LinkedHashMap<Integer, JCheckBox>();
	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	/**
	 * One filter for the life of the panel. It reads the check boxes each time a row is tested, so
	 * a change takes effect only when the table's sorter filters again.
	 */
	private final RowFilter<AbstractEwonTableModel, Integer> rowFilter = new FirmwareStatusRowFilter();

	public FleetFilteringPanel(FleetPage page) {
		this.page = page;
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Links of the description are followed with the controller of the page at click time,
		// since the page gets its controller after being built.
		descriptionLabel.addClickListener(url -> new UrlHandler(this.page.getController()).follow(url));
		descriptionLabel.setVisible(false);

		// Insertion order sets the column order of the check boxes, left to right.
		statusFilters.put(DeviceFirmwareStatus.UP_TO_DATE, new JCheckBox(Messages.getString("FleetPage.filter.upToDate")));
		statusFilters.put(DeviceFirmwareStatus.SECURITY_ISSUES, new JCheckBox(Messages.getString("FleetPage.filter.securityIssues")));
		statusFilters.put(DeviceFirmwareStatus.NOT_SUPPORTED, new JCheckBox(Messages.getString("FleetPage.filter.notSupported")));
		statusFilters.put(DeviceFirmwareStatus.UNKNOWN, new JCheckBox(Messages.getString("FleetPage.filter.unknown")));

		// Must follow the puts above, because the span reads the map size. The description spans
		// every check box column plus the title and filler columns: 4 + 2 = 6.
		add(descriptionLabel, new GBC(0, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)
				.setSpan(statusFilters.size() + 2, 1).setInsets(0, 0, 5, 0));

		add(filterLabel, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 0, 10));
		int column = 1;
		for (JCheckBox filter : statusFilters.values()) {
			filter.setOpaque(false);
			// Only a click fires the listeners; setSelected does not.
			filter.addActionListener(e -> fireActionPerformed());
			add(filter, new GBC(column++, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 0, 10));
		}
		// This filler has the horizontal weight, so it takes the spare width and keeps the check
		// boxes packed on the left.
		add(new JPanel(), new GBC(column, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0));
	}

	/**
	 * The listener is called each time the user checks or unchecks a filter.
	 */
	public void addActionListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
	}

	private void fireActionPerformed() {
		// The source is this panel, not the check box that was clicked.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter");
		for (ActionListener actionListener : actionListeners) {
			actionListener.actionPerformed(event);
		}
	}

	public RowFilter<AbstractEwonTableModel, Integer> getRowFilter() {
		return rowFilter;
	}

	/**
	 * Unchecks every filter without calling the listeners.
	 */
	public void deselectAllFilters() {
		for (JCheckBox filter : statusFilters.values()) {
			// setSelected fires no ActionEvent, so a caller that needs the table filtered again
			// must trigger that itself.
			filter.setSelected(false);
		}
	}

	/**
	 * Shows the HTML description; an empty one hides the description line.
	 */
	public void setGeneralDescription(String description) {
		descriptionLabel.setText(description);
		descriptionLabel.setVisible(!StringUtils.isEmpty(description));
		// Needed because showing or hiding the description line changes the height of the panel.
		revalidate();
	}

	private class FirmwareStatusRowFilter extends RowFilter<AbstractEwonTableModel, Integer> {
		@Override
		public boolean include(Entry<? extends AbstractEwonTableModel, ? extends Integer> entry) {
			// With nothing checked, every row passes, including devices without firmware
			// information.
			boolean anySelected = false;
			for (JCheckBox filter : statusFilters.values()) {
				anySelected |= filter.isSelected();
			}
			if (!anySelected) {
				return true;
			}
			// The identifier is the row index in the model.
			DeviceData device = entry.getModel().getEwonTableItemAtRow(entry.getIdentifier()).getDevice();
			Integer status = DeviceFirmwareStatus.UNKNOWN;
			// A device with no firmware information, or with a null status, counts as UNKNOWN.
			if (device.getDeviceFirmwareInfo() != null && device.getFirmwareStatus() != null) {
				status = device.getFirmwareStatus();
			}
			JCheckBox filter = statusFilters.get(status);
			// A status the server added later has no check box and is shown as unknown.
			if (filter == null) {
				filter = statusFilters.get(DeviceFirmwareStatus.UNKNOWN);
			}
			return filter.isSelected();
		}
	}
}
