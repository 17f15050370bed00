/*
 * Builds a Swing form for editing an offline notification: an enable checkbox, a combo box of
 * fixed timeout durations, and one recipient list that mixes email recipients, users and user
 * groups, with buttons to add each kind and to remove selected entries. The caller loads a
 * definition with upateForOfflineNotification, which also supplies the controller that the
 * add-user and add-group actions query, and later writes the form back with
 * updateOfflineNotification. The checkbox gates the editing controls through onEnabledChanged,
 * while RemoveRecipientAction re-evaluates its own state whenever the list contents, its selection
 * or the checkbox change. A validation listener registered on the surrounding ValidationPanel
 * reports a fatal problem when notification is enabled with no recipients.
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
import biz.belralia.talk2m.ecatcherPro.utils.text.Duration;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.AbstractValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Panel allowing to define offline notification parameters. Can be more or less embedded in dialog, or integrated into forms.
 */
public class OfflineNotificationEditPanel extends JPanel {


    /**Reports an error when notification is enabled but the recipient list is empty. */
    public class RecipientsListValidationListener extends AbstractValidationListener<JList<Object>, List<Object>>implements ListDataListener,ItemListener{

        /**
         * Binds to recipientsList and subscribes to both the list model and the checkbox, so
         * validation reruns on every add, remove or change of recipients and on each toggle of the
         * box. It reads both fields, so it can only be created after buildRecipientsList and the
         * checkbox creation have run.
         */
        public RecipientsListValidationListener(){
            super(recipientsList);
            recipientsList.getModel().addListDataListener(this);
            enableCheckBox.getModel().addItemListener(this);
        }

        /**
         * All three ListDataListener callbacks simply rerun validation through the superclass,
         * which takes a fresh snapshot of the list via getModelObject.
         */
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
            // Copies the model's elements in display order into a new list, so validate works on a
            // plain List rather than the Swing model; an empty model yields an empty list.
            List<Object> result=new ArrayList<Object>();
            ListModel<Object> model = list.getModel();
            for(int i=0;i<model.getSize();i++){
                result.add(model.getElementAt(i));
            }
            return result;
        }
    

        @Override
        public boolean validate(Problems problems, String name, List<Object> list) {
            // A problem is added only when both conditions hold; an empty list with the box
            // cleared, or any non-empty list, adds nothing.
            if ( list.isEmpty() && enableCheckBox.isSelected()) {
                problems.add(Messages.getString("OfflineNotificationEditPanel.norecipient.error"), Severity.FATAL);  //$NON-NLS-1$
                return false;
            }
            return false;
        }

        /**
         * Fires when the checkbox toggles, so ticking the box while the list is empty raises the
         * error at once, and unticking it removes the condition on the next run.
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            super.validate();
        }
    }


    
    /**Action to add an email recipient. */
    public class AddEmailRecipientAction extends AbstractAction{

        public AddEmailRecipientAction() {
            super(Messages.getString("OfflineNotificationEditPanel.addEmail")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The recipient is read after setVisible returns and only when isOK reports
            // confirmation; a cancelled dialog leaves the list untouched.
            EmailRecipientDialog dialog = new EmailRecipientDialog(owner);
            dialog.setVisible(true);
            if(dialog.isOK()){
                recipientsListModel.addElement(dialog.getEmailRecipient());
            }
        }
    }


    
    /**
     * Offers the groups from the controller's group model that are not yet in the recipient list
     * and appends the chosen ones. It reads controller, which stays null until
     * upateForOfflineNotification has been called.
     */
    public class AddUserGroupRecipientAction extends AbstractAction{

        public AddUserGroupRecipientAction() {
            super(Messages.getString("OfflineNotificationEditPanel.addGroup")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                // Groups already present are skipped through the model's contains, which compares
                // with equals, so this dialog never offers a group that is already listed.
                Iterator<GroupData> groupIterator = controller.getModel().getGroupModel().getGroupIterator();
                List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                while ( groupIterator.hasNext() ) {

                    GroupInfo groupInfo = groupIterator.next();
                    if (recipientsListModel.contains(groupInfo)) {
                        continue;
                    }
                    groupInfos.add(groupInfo);
                }

                // When nothing is left to offer, the message tells two cases apart: with an empty
                // recipient list nothing was skipped, so the group model yielded no groups
                // (noGroupSelection); otherwise every group is already a recipient (noGroupAdd).
                if ( groupInfos.isEmpty() ) {
                    String emptyMsg;
                    if ( recipientsListModel.isEmpty() ) {
                        emptyMsg = Messages.getString("OfflineNotificationEditPanel.noGroupSelection");//$NON-NLS-1$
                    }
                    else {
                        emptyMsg = Messages.getString("OfflineNotificationEditPanel.noGroupAdd"); //$NON-NLS-1$ 
                    }
                    JOptionPane.showMessageDialog(owner, emptyMsg, Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$
                } else {

                    SelectionDialog<GroupInfo> selectionDlg = new SelectionDialog<GroupInfo>(owner, Messages.getString("OfflineNotificationEditPanel.selectGroup"), true);  //$NON-NLS-1$
                    selectionDlg.setData(groupInfos, "", true); //$NON-NLS-1$
                    // The renderer casts each value to GroupData, relying on the group iterator
                    // yielding only GroupData, and shows its display name instead of its toString.
                    selectionDlg.setCellRenderer(new DefaultListCellRenderer() {

                        @Override
                        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                boolean isSelected, boolean cellHasFocus) {
                            return super.getListCellRendererComponent(list, ((GroupData) value).getDisplayName(),
                                    index, isSelected, cellHasFocus);
                        }
                    });
                    selectionDlg.setVisible(true);
                    // Each selected group is appended at the end, so entries added here do not
                    // follow the sorted order used when the definition is loaded.
                    Set<GroupInfo> selection = selectionDlg.getSelection();
                    for (GroupInfo groupInfo : selection) {
                        recipientsListModel.addElement(groupInfo);
                    }
                }
            } catch (EcatcherFatalException  | DisplayableException e) {
                    // Failures while reading the model go to ErrorManager with this class's
                    // logger, and no recipient is added.
                    ErrorManager.handle(controller, logger, e);
            }
        }
    }
    
    /**
     * Offers users from the controller's user model, leaving out those already listed and those
     * flagged unknown, and appends the confirmed selection; like the group action it needs
     * controller to have been set first.
     */
    public class AddUserRecipientAction extends AbstractAction{

        public AddUserRecipientAction() {
            super(Messages.getString("OfflineNotificationEditPanel.addUser")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                Iterator<UserData> userIterator = controller.getModel().getUserModel().getIterator();
                List<UserInfo> userInfos = new ArrayList<UserInfo>();
                while ( userIterator.hasNext() ) {

                    UserData info = userIterator.next();
                    if (recipientsListModel.contains(info)) {
                        continue;
                    }
                    // Unknown users are never offered, which matches RemoveRecipientAction, which
                    // also refuses to remove them.
                    if ( info.isUnknown() ) {
                        continue;
                    }
                    userInfos.add(info);
                }

                if ( userInfos.isEmpty() ) {
                    String emptyMsg;
                    // Same two-way message as the group action: an empty recipient list means the
                    // user model produced no known user at all, otherwise every known user is
                    // already a recipient.
                    if ( recipientsListModel.isEmpty() ) {
                        emptyMsg = Messages.getString("OfflineNotificationEditPanel.noUserSelection");//$NON-NLS-1$ 
                    }
                    else {
                        emptyMsg = Messages.getString("OfflineNotificationEditPanel.noUserAdd"); //$NON-NLS-1$
                    }
                    JOptionPane.showMessageDialog(owner, emptyMsg, Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$
                } else {

                    SelectionDialog<UserInfo> selectionDlg = new SelectionDialog<UserInfo>(
                            owner,
                            Messages.getString("OfflineNotificationEditPanel.selectDialog.title"),true);  //$NON-NLS-1$
                    selectionDlg.setData(userInfos, "", true); //$NON-NLS-1$
                    selectionDlg.setCellRenderer(new UserInfoRenderer());
                    selectionDlg.setVisible(true);

                    if ( selectionDlg.isOK() ) { // test if not canceled.
                        Set<UserInfo> selection = selectionDlg.getSelection();
                        for (UserInfo groupInfo : selection) {
                            recipientsListModel.addElement(groupInfo);
                        }
                    }
                }
            } catch (EcatcherFatalException  | DisplayableException e) {
                    ErrorManager.handle(controller, logger, e);
            }
        }
    }
    


    private static final  Logger logger = LogManager.getLogger(OfflineNotificationEditPanel.class);
    private JCheckBox enableCheckBox;
    private OfflineNotificationDurationsComboBox durationComboBox;
    private JList<Object> recipientsList;

    /**
     * Backing model of recipientsList; it holds EmailRecipient, user and group objects side by
     * side, and updateOfflineNotification sorts them back out by runtime type.
     */
    private DefaultListModel<Object> recipientsListModel;
    private JButton addRecipientUserButton;
    private JButton addRecipientGroupButton;
    private JButton addRecipientMailButton;
    private JButton removeRecipientButton;
    private RemoveRecipientAction removeRecipientAction; // needed by listeners
    private IController controller;
    /**
     * Parent for every dialog and message box the add actions open.
     */
    private final JDialog owner;
    private JScrollPane recipientsListScrollPane;
    private JLabel recipientLabel;

    /**Validation panel this notification panel is in.*/
    private final ValidationPanel validationPanel;

    /**
     * Both fields are stored before buildGui, because buildGui ends in setupValidation, which
     * reads validationPanel.
     */
    public OfflineNotificationEditPanel(JDialog owner, ValidationPanel validationPanel) {
        this.owner = owner;
        this.validationPanel = validationPanel;
        buildGui();
    }
    

    private void buildGui() {
        // The list is built first because the remove action, the layout and the validation
        // listener created later all read recipientsList and its model.
        JScrollPane recipientsListScrollPane = buildRecipientsList();
        add(recipientsListScrollPane);

        enableCheckBox = new JCheckBox(Messages.getString("OfflineNotificationEditPanel.timeoutLabel1")); //$NON-NLS-1$
        enableCheckBox.addActionListener(event -> onEnabledChanged());
        add(enableCheckBox);
        
        durationComboBox = new OfflineNotificationDurationsComboBox();
        add(durationComboBox);

        recipientLabel=new JLabel(Messages.getString("OfflineNotificationEditPanel.recipientsLabel")); //$NON-NLS-1$
        add(recipientLabel);


        addRecipientUserButton = new JButton(new AddUserRecipientAction());
        add(addRecipientUserButton);
        
        addRecipientGroupButton = new JButton(new AddUserGroupRecipientAction());
        add(addRecipientGroupButton);

        addRecipientMailButton = new JButton(new AddEmailRecipientAction());
        add(addRecipientMailButton);
        

        // Created before onEnabledChanged and before any list event can call checkEnabled; its
        // constructor already calls checkEnabled, which reads enableCheckBox and recipientsList,
        // so both must exist by now.
        removeRecipientAction = new RemoveRecipientAction();
        removeRecipientButton = new JButton(removeRecipientAction);
        // starts disabled, once the panel is set up
        SwingUtilities.invokeLater(() -> removeRecipientButton.setEnabled(false));
        add(removeRecipientButton);



        AbstractDialog.equalizeSizes(Arrays.asList(addRecipientUserButton,addRecipientGroupButton,addRecipientMailButton,removeRecipientButton));
        
        // The layout's constructor reads every component field to set its constraints, so it is
        // installed only after all components have been created.
        setLayout(new OfflineEditPanelLayout());
        
        // A new JCheckBox starts unselected, so this first call disables the editing controls
        // until the box is ticked or a definition is loaded.
        onEnabledChanged();
        setupValidation();
    }


    

    private void setupValidation() {
        // this is not a validation group really, just an object.
        // validationGroup.add(...) means validate this object and report errors
        RecipientsListValidationListener recipientsListValidator=new RecipientsListValidationListener();
        validationPanel.getValidationGroup().add(recipientsListValidator);
    }


    /**
     * Turns the add buttons, the list, the duration box and the label on or off together from the
     * checkbox; the remove button is not in the array, its state comes from
     * removeRecipientAction.checkEnabled, which also looks at the selection.
     */
    protected void onEnabledChanged() {
        boolean enabled = enableCheckBox.isSelected();
        JComponent[] buttons= {addRecipientUserButton,addRecipientMailButton,addRecipientGroupButton,recipientsList,durationComboBox,recipientLabel};
        for (JComponent button : buttons) {
            button.setEnabled(enabled);
        }
        removeRecipientAction.checkEnabled();
    }


    private JScrollPane buildRecipientsList() {
        recipientsListModel = new DefaultListModel<Object>();
        recipientsList = new JList<Object>(recipientsListModel);
        // Multiple selection lets the remove action delete several entries in one go.
        recipientsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        recipientsList.setLayoutOrientation(JList.VERTICAL);
        recipientsList.setVisibleRowCount(8);
        recipientsList.setCellRenderer(new OfflineNotificationRecipientListRenderer());
        recipientsList.setMinimumSize(new Dimension(100, 200));

        // The lambda reads removeRecipientAction only when an event fires; that field is assigned
        // in buildGui after this method returns, before the list can change or be selected.
        recipientsList.getSelectionModel().addListSelectionListener(event -> removeRecipientAction.checkEnabled());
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


    /**
     * Loads a definition into the form: stores the controller used by the add actions, selects the
     * timeout, sets the checkbox, and appends the three recipient kinds merged and sorted by
     * RecipientComparator. A non-editable JComboBox ignores setSelectedItem for a value outside
     * its list, so a stored timeout of 7200 would leave the 3-hour default selected.
     */
    public void upateForOfflineNotification(OfflineNotificationDefinition offlineNotification,IController controller) {
        this.controller=controller;
        this.durationComboBox.setSelectedItem(offlineNotification.getTimeout());
        this.enableCheckBox.setSelected(offlineNotification.getEnabled());
        List<Object> recipients = new ArrayList<Object>();
        recipients.addAll(offlineNotification.getEmailRecipients());
        recipients.addAll(offlineNotification.getUserRecipients());
        recipients.addAll(offlineNotification.getUserGroupRecipients());
        Collections.sort(recipients, new OfflineNotificationDefinition.RecipientComparator());
        for (Object object : recipients) {
            recipientsListModel.addElement(object);
        }
        // Needed because setSelected on the checkbox raises an item event but no action event, so
        // the listener installed in buildGui does not run and the control states would stay as
        // they were.
        onEnabledChanged();
    }


    /**
     * Writes the panel's current settings into the given offline notification.
     * @param offlineNotification
     */
        public void updateOfflineNotification(OfflineNotificationDefinition offlineNotification) {
            // The cast holds because the combo model contains only Integer seconds.
            offlineNotification.setTimeout((Integer)durationComboBox.getSelectedItem());
            offlineNotification.setEnabled(enableCheckBox.isSelected());
            
            List<EmailRecipient> emails= new ArrayList<EmailRecipient>();
            List<UserData> users= new ArrayList<UserData>();
            List<GroupData> groups= new ArrayList<GroupData>();
            // Splits the mixed list by runtime type, testing EmailRecipient, then UserData, then
            // GroupData; an element matching none of them is left out of all three lists.
            Enumeration<Object> elements = recipientsListModel.elements();
            while (elements.hasMoreElements()) {
                Object object = elements.nextElement();
                if(object instanceof EmailRecipient){
                    emails.add((EmailRecipient) object);
                } else if(object instanceof UserData){
                    users.add((UserData) object);
                }else if(object instanceof GroupData){
                    groups.add((GroupData) object);
                }
            }
            // Each setter receives a freshly built list, so the definition's previous recipients
            // are replaced rather than merged.
            offlineNotification.setEmailRecipients(emails);
            offlineNotification.setUserRecipients(users);
            offlineNotification.setUserGroupRecipients(groups);
        }
    
    
    
    /**
     * Non-editable combo box offering a fixed set of timeouts stored as Integer seconds and
     * displayed as formatted durations.
     */
    public class OfflineNotificationDurationsComboBox extends JComboBox<Integer> {
        

        //data model for this combo box is just a list of durations in seconds.
        private List<Integer> possibleDurations=Arrays.asList(3600,3*3600,6*3600,12*3600,86400,2*86400,7*86400);



        /** list entry renderer for durations*/
        public class DurationListRenderer extends DefaultListCellRenderer{

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // with no value, render an empty entry.
                if(value==null){
                    return super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
                }
                // The value is converted from seconds to milliseconds before being handed to
                // Duration; the long literal makes the product long, e.g. 10800 becomes 10800000L.
                return super.getListCellRendererComponent(list, new Duration((int)value*1000L).format(), index, isSelected, cellHasFocus);
            }
        }



        /**construct combobox, default to 3h*/
        public OfflineNotificationDurationsComboBox() {
            setModel(new DefaultComboBoxModel<Integer>(possibleDurations.toArray(new Integer[0])));
            // 3*3600 = 10800 is one of the listed values, so this default selection takes effect.
            setSelectedItem(3600*3);
            setRenderer(new DurationListRenderer());
        }
    }
    

    
    /**Action to remove recipient.*/
    public class RemoveRecipientAction extends AbstractAction{


        /**
         * Calls checkEnabled at construction, which reads enableCheckBox and recipientsList, so
         * both must already be set when this action is created.
         */
        public RemoveRecipientAction() {
            super(Messages.getString("CommonText.Remove")); //$NON-NLS-1$
            checkEnabled();
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // The selected values are copied before clearSelection, since clearing first would
            // make getSelectedValuesList return an empty list.
            List<Object> recipients = recipientsList.getSelectedValuesList();
            recipientsList.clearSelection();
            for (Object object : recipients) {
                if ( object instanceof UserData && ((UserData) object).isUnknown() ) { // NOT removing unknown user.
                    continue;
                }
                else { // others: OK to remove
                    recipientsListModel.removeElement(object);
                }
            }
            // With the selection now cleared, this always leaves the action disabled until
            // something is selected again.
            checkEnabled();
        }
        
        
        /**
         * Enabled only when the checkbox is ticked, the list is non-empty, and at least one
         * selected entry is neither an unknown UserData nor an unknown GroupData; for example a
         * selection holding only an unknown user keeps the action disabled.
         */
        private void checkEnabled() {
            if ( ! enableCheckBox.isSelected() ) { // disabled
                setEnabled(false);
            }
            else if ( recipientsList.getModel().getSize() == 0 ) { // nothing to remove at all!
                setEnabled(false);
            }
            else { // check if something other than unknown recipient is selected!
                List<Object> selectedValuesList = recipientsList.getSelectedValuesList();
                boolean somethingToRemove = CollectionUtils.exists(selectedValuesList,
                        o -> ( !( o instanceof UserData) || !( ((UserData) o).isUnknown() ) )
                                && (! (o instanceof GroupData) || !(((GroupData)o).isUnknown()) ));
                setEnabled(somethingToRemove);
            }
            
        }
    }
    

    /**Layout for the edit form.*/
    public class OfflineEditPanelLayout extends GridBagLayout {

        /**
         * Places components with a running row counter: row 0 holds the checkbox and the duration
         * box, row 1 the label, and from row 2 the list spans three columns and five rows while
         * the four buttons stack in column 3 on rows 2 to 5.
         */
        public OfflineEditPanelLayout() {
            int line=0;
            // tabSize indents the label by 30 pixels; the list below it is indented twice as far,
            // 60.
            int tabSize=30;
            {
                //timeout enable / disable pane
                setConstraints(enableCheckBox, new GBC(0, line).setAnchor(GBC.FIRST_LINE_START).setSpan(1, 1).setAnchor(GBC.BASELINE));
                setConstraints(durationComboBox, new GBC(1,line).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 5, 0, 0).setSpan(3, 1).setAnchor(GBC.BASELINE_LEADING));
                line++;
                //recipient list pane
                {
                    //recipient
                    setConstraints(recipientLabel, new GBC(0, line).setAnchor(GBC.LINE_START).setSpan(2, 1).setInsets(5, tabSize, 0, 0));

                    line++;
                 
                    setConstraints(recipientsListScrollPane, new GBC(0, line).setSpan(3, 5).setWeight(1.0,1.0).setFill(GBC.BOTH).setInsets(5, 60, 0, 0));
                    // overrides the preferred size set when building the list
                    recipientsListScrollPane.setPreferredSize(new Dimension(350, 250));

                    setConstraints(addRecipientGroupButton, new GBC(3, line).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 5, 0, 0));
                    line++;
                    setConstraints(addRecipientUserButton, new GBC(3, line).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 5, 0, 0));
                    line++;
                    setConstraints(addRecipientMailButton, new GBC(3, line).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 5, 0, 0));
                    line++;
                    setConstraints(removeRecipientButton, new GBC(3, line).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 5, 0, 0));
                    AbstractDialog.equalizeSizes(Arrays.asList(addRecipientUserButton,addRecipientGroupButton,addRecipientMailButton,removeRecipientButton));
                }
            }
        }
        
    }
    

}
