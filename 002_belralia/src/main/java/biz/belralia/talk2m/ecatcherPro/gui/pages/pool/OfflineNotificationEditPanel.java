/*
 * Swing panel for editing an offline notification: an enable checkbox, a timeout chosen from fixed
 * durations, and a single mixed list of e-mail, user and group recipients.
 * upateForOfflineNotification must be called first; it loads a definition into the widgets and
 * supplies the controller that the add-user and add-group actions query. The add actions append to
 * the shared list model and the remove action deletes from it. Changes to that model or the
 * checkbox trigger re-validation and recompute whether removing is allowed.
 * updateOfflineNotification writes the edited state back, splitting the list by recipient type.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EmailRecipient;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionDialog;
import biz.belralia.talk2m.ecatcherPro.gui.base.UserInfoRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Duration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.AbstractValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * this panel displays the data of an OfflineNotification, and allows the user to edit them.
 *
 */
public class OfflineNotificationEditPanel extends JPanel {

	/**
	 * Validator for the recipient list, registered with the panel's ValidationGroup. It flags a
	 * fatal problem when notifications are enabled but no recipient is listed.
	 */
	public class RecipientsListValidationListener extends AbstractValidationListener<JList<Object>, List<Object>> implements ListDataListener, ItemListener {

		/**
		 * Subscribes to the list model's data events and the checkbox's item events. That way
		 * every add, remove, or toggle, including a programmatic setSelected, re-runs validation.
		 */
		public RecipientsListValidationListener() {
			super(recipientsList);
			recipientsList.getModel().addListDataListener(this);
			enableCheckBox.getModel().addItemListener(this);
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			super.validate();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			super.validate();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			super.validate();
		}

		@Override
		protected List<Object> getModelObject(JList<Object> list) {
			ArrayList<Object> result = new ArrayList<Object>();
			ListModel<Object> model = list.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				result.add(model.getElementAt(i));
			}
			return result;
		}

		@Override
		public boolean validate(Problems problems, String subject, List<Object> list) {
			// Both conditions are needed: an empty list is acceptable while the checkbox is
			// cleared, since nothing will be sent.
			if (list.isEmpty() && enableCheckBox.isSelected()) {
				problems.add(Messages.getString("OfflineNotificationEditPanel.norecipient.error"), Severity.FATAL);
				return false;
			}
			return false;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			super.validate();
		}

	}

	public class AddEmailRecipientAction extends AbstractAction {
		public AddEmailRecipientAction() {
			super(Messages.getString("OfflineNotificationEditPanel.addEmail"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reads the result after setVisible returns; only a dialog closed with OK adds its
			// EmailRecipient.
			EmailRecipientDialog dialog = new EmailRecipientDialog(owner);
			dialog.setVisible(true);
			if (dialog.isOK()) {
				recipientsListModel.addElement(dialog.getEmailRecipient());
			}
		}
	}

	public class AddUserGroupRecipientAction extends AbstractAction {
		public AddUserGroupRecipientAction() {
			super(Messages.getString("OfflineNotificationEditPanel.addGroup"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// GroupData items are offered as GroupInfo. The renderer below casts back to
				// GroupData to show the display name, which works only because every candidate
				// comes from this iterator.
				Iterator<GroupData> IGroupInfos = controller.getModel().getGroupModel().getGroupIterator();
				List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
				while (IGroupInfos.hasNext()) {
					GroupInfo groupInfo = IGroupInfos.next();
					// contains() compares with equals, so groups already in the list are not
					// offered again.
					if (!recipientsListModel.contains(groupInfo))
						groupInfos.add(groupInfo);
				}
				// With no candidates, the message depends on the list. An empty list gets the
				// "noGroupSelection" text, and a list that already holds every group gets
				// "noGroupAdd".
				if (groupInfos.isEmpty()) {
					String emptyMsg;
					if (recipientsListModel.isEmpty()) {
						emptyMsg = Messages.getString("OfflineNotificationEditPanel.noGroupSelection");
					} else {
						emptyMsg = Messages.getString("OfflineNotificationEditPanel.noGroupAdd");
					}
					JOptionPane.showMessageDialog(owner, emptyMsg, Messages.getString("CommonText.Add"),
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					SelectionDialog<GroupInfo> selectionDlg = new SelectionDialog<GroupInfo>(owner,
							Messages.getString("OfflineNotificationEditPanel.selectGroup"), true);
					selectionDlg.setData(groupInfos, "", true);
					selectionDlg.setCellRenderer(new DefaultListCellRenderer() {
						@Override
						public Component getListCellRendererComponent(JList<?> list, Object value, int index,
								boolean isSelected, boolean cellHasFocus) {
							return super.getListCellRendererComponent(list, ((GroupData) value).getDisplayName(),
									index, isSelected, cellHasFocus);
						}
					});
					selectionDlg.setVisible(true);
					Set<GroupInfo> selection = selectionDlg.getSelection();
					// Every group picked in the dialog is appended. Duplicates cannot arise
					// because already-listed groups were filtered out above.
					for (GroupInfo groupInfo : selection) {
						recipientsListModel.addElement(groupInfo);
					}
				}
			} catch (EcatcherFatalException | DisplayableException e1) {
				ErrorManager.handle(controller, logger, e1);
			}
		}
	}

	public class AddUserRecipientAction extends AbstractAction {
		public AddUserRecipientAction() {
			super(Messages.getString("OfflineNotificationEditPanel.addUser"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				Iterator<UserData> IUserInfos = controller.getModel().getUserModel().getIterator();
				List<UserInfo> userInfos = new ArrayList<UserInfo>();
				while (IUserInfos.hasNext()) {
					UserData info = IUserInfos.next();
					// Besides users already listed, users flagged unknown are never offered for
					// selection.
					if (!recipientsListModel.contains(info) && !info.isUnknown())
						userInfos.add(info);
				}
				// Same message choice as for groups: "noUserSelection" when the list is empty,
				// otherwise "noUserAdd".
				if (userInfos.isEmpty()) {
					String emptyMsg;
					if (recipientsListModel.isEmpty()) {
						emptyMsg = Messages.getString("OfflineNotificationEditPanel.noUserSelection");
					} else {
						emptyMsg = Messages.getString("OfflineNotificationEditPanel.noUserAdd");
					}
					JOptionPane.showMessageDialog(owner, emptyMsg, Messages.getString("CommonText.Add"),
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					SelectionDialog<UserInfo> selectionDlg = new SelectionDialog<UserInfo>(owner,
							Messages.getString("OfflineNotificationEditPanel.selectDialog.title"), true);
					selectionDlg.setData(userInfos, "", true);
					selectionDlg.setCellRenderer(new UserInfoRenderer());
					selectionDlg.setVisible(true);
					Set<UserInfo> selection = selectionDlg.getSelection();
					for (UserInfo groupInfo : selection) {
						recipientsListModel.addElement(groupInfo);
					}
				}
			} catch (EcatcherFatalException | DisplayableException e1) {
				ErrorManager.handle(controller, logger, e1);
			}
		}
	}

	/**
	 * Grid layout referring to the panel's component fields, so it must be built after those
	 * components exist. Row 0 holds the checkbox and the duration combo, row 1 the recipients
	 * label, and rows 2 to 6 the scroll pane (3 columns by 5 rows). The four buttons sit stacked
	 * in column 3.
	 */
	public class OfflineEditPanelLayout extends GridBagLayout {

		public OfflineEditPanelLayout() {
			int line = 0, tabSize = 30;
			// The checkbox and combo share row 0 with baseline anchors so their texts line up.
			setConstraints(enableCheckBox, new GBC(0, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setSpan(1, 1).setAnchor(GridBagConstraints.BASELINE));
			setConstraints(durationComboBox, new GBC(1, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 0, 0).setSpan(3, 1).setAnchor(GridBagConstraints.BASELINE_LEADING));

			line++;
			// The label is indented by one tab (30 px) and the list by two (60 px), nesting them
			// visually under the checkbox.
			setConstraints(recipientLabel, new GBC(0, line).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(5, tabSize, 0, 0));
			line++;

			setConstraints(recipientsListScrollPane, new GBC(0, line).setSpan(3, 5).setWeight(1, 1).setFill(GridBagConstraints.BOTH).setInsets(5, tabSize * 2, 0, 0));
			// Replaces the 250x80 preferred size set in buildRecipientsList, because the layout is
			// created afterwards.
			recipientsListScrollPane.setPreferredSize(new Dimension(350, 250));
			setConstraints(addRecipientGroupButton, new GBC(3, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 0, 0));
			line++;
			setConstraints(addRecipientUserButton, new GBC(3, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 0, 0));
			line++;
			setConstraints(addRecipientMailButton, new GBC(3, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 0, 0));
			line++;
			setConstraints(removeRecipientButton, new GBC(3, line).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 5, 0, 0));
			AbstractDialog.equalizeSizes(Arrays.asList(addRecipientUserButton, addRecipientGroupButton, addRecipientMailButton, removeRecipientButton));

		}
	}

	public class RemoveRecipientAction extends AbstractAction {

		public RemoveRecipientAction() {
			super(Messages.getString("CommonText.Remove"));
			// Sets the initial enabled state, which requires enableCheckBox and recipientsList to
			// exist already.
			checkEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Captures the selection before clearing it. clearSelection fires a selection event
			// that reruns checkEnabled against the still-full model.
			List<Object> recipients = recipientsList.getSelectedValuesList();
			recipientsList.clearSelection();
			for (Object object : recipients) {
				// Unknown users are kept in the list; only the other selected items are removed.
				if ((object instanceof UserData) && ((UserData) object).isUnknown()) {
					continue;
				}
				recipientsListModel.removeElement(object);
			}
			checkEnabled();
		}

		/**
		 * Enabled only when the checkbox is on, the list is non-empty, and the selection holds
		 * something removable. For example, a selection made of a single unknown user leaves the
		 * action disabled.
		 */
		private void checkEnabled() {
			if (!enableCheckBox.isSelected()) {
				setEnabled(Boolean.FALSE);
			} else if (recipientsList.getModel().getSize() == 0) {
				setEnabled(Boolean.FALSE);
			} else {
				List<?> selectedValuesList = recipientsList.getSelectedValuesList();
				// Unknown users and groups cannot be removed: enable only if the
				// selection holds at least one other recipient
				boolean somethingToRemove = CollectionUtils.exists(selectedValuesList, new Predicate() {
					@Override
					public boolean evaluate(Object o) {
						return !(o instanceof UserData && ((UserData) o).isUnknown())
								&& !(o instanceof GroupData && ((GroupData) o).isUnknown());
					}
				});
				setEnabled(somethingToRemove);
			}
		}

		@Override
		public void setEnabled(boolean newValue) {
			super.setEnabled(newValue);
		}
	}

	public class OfflineNotificationDurationsComboBox extends JComboBox<Integer> {
		/**
		 * Choices in seconds: 10800 (3 h), 21600 (6 h), 43200 (12 h), 86400 (24 h), 172800 (48 h)
		 * and 604800 (7 days).
		 */
		private List<Integer> possibleDurations = Arrays.asList(new Integer[] { 60 * 60 * 3, 60 * 60 * 6,
				60 * 60 * 12, 60 * 60 * 24, 60 * 60 * 48, 60 * 60 * 24 * 7 });

		public class DurationListRenderer extends DefaultListCellRenderer {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// A null value, such as an empty selection shown in the closed combo, is rendered
				// by the default path rather than formatted.
				if (value == null) {
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
				// Seconds are multiplied by 1000L to get milliseconds for Duration. For example,
				// 10800 becomes 10800000. The long literal keeps the product from overflowing int.
				return super.getListCellRendererComponent(list, new Duration(((int) value) * 1000L).format(), index,
						isSelected, cellHasFocus);
			}
		}

		public OfflineNotificationDurationsComboBox() {
			// The model holds the raw Integer seconds, so getSelectedItem returns the value that
			// updateOfflineNotification stores as the timeout.
			setModel(new DefaultComboBoxModel<Integer>(possibleDurations.toArray(new Integer[0])));
			setRenderer(new DurationListRenderer());
		}
	}

	private static final Logger logger = Logger.getLogger(OfflineNotificationEditPanel.class);
	private JCheckBox enableCheckBox;

	private JLabel durationLabel;
	private OfflineNotificationDurationsComboBox durationComboBox;

	private JList<Object> recipientsList;
	/**
	 * Holds mixed element types: EmailRecipient, user objects (UserData/UserInfo) and group
	 * objects (GroupData/GroupInfo). updateOfflineNotification tells them apart with instanceof.
	 */
	private DefaultListModel<Object> recipientsListModel;
	private JButton addRecipientUserButton;
	private JButton addRecipientGroupButton;
	private JButton addRecipientMailButton;
	private JButton removeRecipientButton;
	private RemoveRecipientAction removeRecipientAction;
	/**
	 * Null until upateForOfflineNotification runs; the add-user and add-group actions dereference
	 * it.
	 */
	private IController controller;
	/**
	 * Parent for every dialog and message box this panel opens.
	 */
	private final JDialog owner;
	private JScrollPane recipientsListScrollPane;
	private JLabel recipientLabel;
	private final ValidationPanel validationPanel;

	public OfflineNotificationEditPanel(JDialog owner, ValidationPanel validationPanel) {
		this.owner = owner;
		this.validationPanel = validationPanel;
		buildGui();
	}

	/**
	 * Order matters here. The list is built first and the checkbox next, because
	 * RemoveRecipientAction's constructor reads both. The layout is set only after all components
	 * exist, and validation is wired last for the same reason.
	 */
	private void buildGui() {
		JScrollPane recipientsListScrollPane = buildRecipientsList();
		add(recipientsListScrollPane);

		enableCheckBox = new JCheckBox(Messages.getString("OfflineNotificationEditPanel.timeoutLabel1"));
		enableCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				onEnabledChanged();
			}
		});
		add(enableCheckBox);
		durationLabel = new JLabel(Messages.getString("OfflineNotificationEditPanel.timeoutLabel2"));
		durationComboBox = new OfflineNotificationDurationsComboBox();
		add(durationComboBox);
		recipientLabel = new JLabel(Messages.getString("OfflineNotificationEditPanel.recipientsLabel"));
		add(recipientLabel);

		addRecipientUserButton = new JButton(new AddUserRecipientAction());
		add(addRecipientUserButton);
		addRecipientGroupButton = new JButton(new AddUserGroupRecipientAction());
		add(addRecipientGroupButton);
		addRecipientMailButton = new JButton(new AddEmailRecipientAction());
		add(addRecipientMailButton);
		removeRecipientAction = new RemoveRecipientAction();
		removeRecipientButton = new JButton(removeRecipientAction);
		// Queued on the event thread so it runs after construction finishes. It sets the button's
		// own state, not the action's.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeRecipientButton.setEnabled(false);
			}
		});
		add(removeRecipientButton);
		AbstractDialog.equalizeSizes(Arrays.asList(addRecipientUserButton, addRecipientGroupButton, addRecipientMailButton, removeRecipientButton));
		setLayout(new OfflineEditPanelLayout());
		// Brings every dependent component in line with the initial checkbox state.
		onEnabledChanged();
		setupValidation();
	}

	private void setupValidation() {
		RecipientsListValidationListener recipientsListValidator = new RecipientsListValidationListener();
		validationPanel.getValidationGroup().add(recipientsListValidator);
	}

	/**
	 * Toggles the recipient controls and the duration combo together with the checkbox. The remove
	 * action is recomputed instead, because it also depends on the list contents and selection.
	 */
	protected void onEnabledChanged() {
		boolean enabled = enableCheckBox.isSelected();
		JComponent[] buttons = new JComponent[] { addRecipientUserButton, addRecipientMailButton, addRecipientGroupButton, recipientsList, durationComboBox, recipientLabel };
		for (JComponent button : buttons) {
			button.setEnabled(enabled);
		}
		// The remove action depends on the checkbox as well as on the selection
		removeRecipientAction.checkEnabled();
	}

	private JScrollPane buildRecipientsList() {
		recipientsListModel = new DefaultListModel<>();
		recipientsList = new JList<>(recipientsListModel);
		recipientsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		recipientsList.setLayoutOrientation(JList.VERTICAL);
		recipientsList.setVisibleRowCount(8);
		recipientsList.setCellRenderer(new OfflineNotificationRecipientListRenderer());
		recipientsList.setMinimumSize(new Dimension(100, 200));
		// Re-evaluates the remove action on every selection change, for example when an unknown
		// user is added to or dropped from the selection.
		recipientsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				removeRecipientAction.checkEnabled();
			}
		});
		// Content changes can empty the list or alter what is removable, so the remove action is
		// rechecked here too.
		recipientsList.getModel().addListDataListener(new ListDataListener() {
			@Override
			public void intervalRemoved(ListDataEvent e) {
				removeRecipientAction.checkEnabled();
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
				removeRecipientAction.checkEnabled();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				removeRecipientAction.checkEnabled();
			}
		});
		recipientsListScrollPane = new JScrollPane(recipientsList);
		recipientsListScrollPane.setPreferredSize(new Dimension(250, 80));
		return recipientsListScrollPane;
	}

	public void upateForOfflineNotification(OfflineNotificationDefinition offlineNotification,
			IController controller) {
		this.controller = controller;
		// For a non-editable JComboBox, a timeout that is not one of the fixed choices leaves the
		// current selection unchanged.
		durationComboBox.setSelectedItem(offlineNotification.getTimeout());
		// setSelected does not fire the checkbox's ActionListener, which is why onEnabledChanged
		// is called explicitly at the end.
		enableCheckBox.setSelected(offlineNotification.getEnabled());
		List<Object> recipients = new ArrayList<Object>();
		recipients.addAll(offlineNotification.getEmailRecipients());
		recipients.addAll(offlineNotification.getUserRecipients());
		recipients.addAll(offlineNotification.getUserGroupRecipients());
		// Sorts with RecipientComparator across all three recipient types before appending them to
		// the model in that order.
		Collections.sort(recipients, new OfflineNotificationDefinition.RecipientComparator());
		for (Object object : recipients) {
			recipientsListModel.addElement(object);
		}
		onEnabledChanged();
	}

	/**
	 * Writes the widget state into the given definition, replacing its three recipient lists with
	 * fresh lists built from the model.
	 */
	public void updateOfflineNotification(OfflineNotificationDefinition offlineNotification) {
		offlineNotification.setTimeout((Integer) durationComboBox.getSelectedItem());
		offlineNotification.setEnabled(enableCheckBox.isSelected());
		List<EmailRecipient> emails = new ArrayList<EmailRecipient>();
		List<UserData> users = new ArrayList<UserData>();
		List<GroupData> groups = new ArrayList<GroupData>();
		Enumeration<Object> elements = recipientsListModel.elements();
		while (elements.hasMoreElements()) {
			Object object = (Object) elements.nextElement();
			// Each element goes to exactly one list by its runtime type. An element matching none
			// of the three types is not copied.
			if (object instanceof EmailRecipient) {
				emails.add((EmailRecipient) object);
			} else if (object instanceof UserData) {
				users.add((UserData) object);
			} else if (object instanceof GroupData) {
				groups.add((GroupData) object);
			}
		}
		offlineNotification.setEmailRecipients(emails);
		offlineNotification.setUserRecipients(users);
		offlineNotification.setUserGroupRecipients(groups);
	}
}
