/*
 * Collects a logbook message and its recipient group for a device. The constructor fills the
 * recipient combo from the current user's permissions on that device. It also sets up a
 * word-wrapped text area under a document size filter, showing an italic placeholder, and in
 * optional mode adds an explanatory label above a shorter text area. The first click on, or focus
 * gain by, the text area clears the placeholder and sets textZoneClicked, which callers check
 * before treating the text as a real message. Callers read getRecipient and getTxtMessage to post
 * the entry.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.DocumentSizeFilter;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeaveAMessagePanel extends JPanel {
	private final static Logger logger = LogManager.getLogger(LogbookPanel.class);
	
	private JLabel toLabel;

	private JComboBox<MessageToEnum> actionsList;

	private JTextArea txtMessage;

	private JScrollPane scrollPane;

	/**
	 * Set once the placeholder has been cleared and never reset, so later clicks keep the user's
	 * text.
	 */
	private boolean textZoneClicked;

    private IController controller;

    private JLabel messageOptionalMessage;

    /**
     * When false, messageOptionalMessage stays null, so every use of that label is guarded by this
     * flag.
     */
    private boolean optionalMessage;

    private DeviceData deviceInfo;


    public LeaveAMessagePanel(IController controller, boolean optionalMessage, DeviceData deviceInfo) {
        this.controller = controller;
        this.optionalMessage = optionalMessage;
        this.deviceInfo = deviceInfo;

        // menuElements always returns at least TO_USERS and the combo is not editable, so it
        // starts with its first entry selected.
        this.actionsList = new JComboBox<>(menuElements().toArray(new MessageToEnum[0]));
        this.actionsList.setRenderer(new MessageToListCellRenderer());
        this.txtMessage = new JTextArea(Messages.getString("LeaveAMessage.shortMessage"));
        // Kept out of keyboard focus, so Tab from the text area passes over it.
        actionsList.setFocusable(false);
        add(actionsList);

        scrollPane = new JScrollPane(txtMessage, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        setMinimumSizes();

        // Every edit passes through a DocumentSizeFilter created with 1000.
        AbstractDocument doc = (AbstractDocument) txtMessage.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(1000));

        txtMessage.setLineWrap(true);
        txtMessage.setWrapStyleWord(true);
        // Italic marks the initial text as a placeholder; the listeners restore the normal style
        // once it is cleared.
        txtMessage.setFont(new Font(txtMessage.getFont().getName(), Font.ITALIC, txtMessage.getFont().getSize()));

        AbstractAction transferFocus = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ((Component) e.getSource()).transferFocus();
            }
        };

        // A JTextArea inserts a tab character on Tab by default; remapping the key to
        // transferFocus moves focus onward instead.
        txtMessage.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
        txtMessage.getActionMap().put("transferFocus", transferFocus);

        txtMessage.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        if (optionalMessage) {
            messageOptionalMessage = new JLabel(Messages.getString("LeaveAMessage.optionalLog"));
            CustomLookAndFeel.setLargeClass(messageOptionalMessage);
            add(messageOptionalMessage);
        }

        add(scrollPane);

        toLabel = new JLabel(Messages.getString("LeaveAMessage.to"));
        add(toLabel);

        // Outside Pro mode the recipient controls are hidden but still present, so getRecipient
        // returns the initially selected TO_USERS.
        if (!controller.isPro()) {
            toLabel.setVisible(false);
            actionsList.setVisible(false);
        }

        // Set after all components are added; PanelLayout holds per-component constraints, so no
        // constraints are passed to add.
        setLayout(new PanelLayout());
        setNames();
        createListeners();
    }

    private void setNames() {
        actionsList.setName("MessageToList");
        if (optionalMessage) {
            messageOptionalMessage.setName("MessageOptional");
        }
        scrollPane.setName("MessageScrollPane");
        toLabel.setName("ToLabel");
        txtMessage.setName("Message");
    }

    /**
     * Shows each entry by its getStringValue text and leaves painting and selection colours to a
     * DefaultListCellRenderer.
     */
    public class MessageToListCellRenderer implements ListCellRenderer<MessageToEnum> {

        private ListCellRenderer<Object> defaultRenderer = new DefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList<? extends MessageToEnum> list, MessageToEnum value, int index, boolean isSelected, boolean cellHasFocus) {
            String text = value.getStringValue();

            return defaultRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }

    }
    
    
	private void createListeners() {

		// Clears the placeholder text the first time the message area is clicked
	txtMessage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Force the focus on the LeaveAMessage message area
				txtMessage.setFocusable(true);
				// Whichever handler runs first, click or focus, clears the placeholder; this flag
				// turns the other into a no-op.
				if (!textZoneClicked) {
					txtMessage.setText("");

                    txtMessage.setForeground(Color.BLACK);
                    // Takes the style of a freshly built JTextArea's font in place of the
                    // placeholder italic, keeping the current font name and size.
                    txtMessage.setFont(new Font(txtMessage.getFont().getName(), new JTextArea().getFont().getStyle(), txtMessage.getFont().getSize()));
					textZoneClicked = true;
				}
			}
		});

        // Clears the placeholder text the first time the message area gains focus
        txtMessage.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // Any focus gain counts, including focus from Tab or from code, so the placeholder
                // may be cleared before the user types.
                if (!textZoneClicked) {
                    txtMessage.setText("");

                    txtMessage.setForeground(Color.BLACK);
                    txtMessage.setFont(new Font(txtMessage.getFont().getName(), new JTextArea().getFont().getStyle(), txtMessage.getFont().getSize()));
                    textZoneClicked = true;
                }
            }
        });

	}

    /**
     * Preferred width is 300 in both modes; preferred height is 120 for the standalone panel and
     * 40 in optional mode. Its grid weight still lets the scroll pane grow beyond this.
     */
    private void setMinimumSizes() {
        if (!optionalMessage) {
            scrollPane.setPreferredSize(new Dimension(300, 120));

        } else {
            scrollPane.setPreferredSize(new Dimension(300, 40));
        }
    }

    /**
     * Row 0 holds the optional label across four columns. Row 1 holds the To label in column 0 and
     * the combo across columns 1 to 3. Row 2 holds the scroll pane across all four columns with
     * full weight, so it takes the extra space.
     */
    private class PanelLayout extends GridBagLayout {

        public PanelLayout() {
            if (optionalMessage) {
                setConstraints(messageOptionalMessage, new GBC(0, 0).setSpan(4, 1).setWeight(1, 1).setAnchor(GridBagConstraints.PAGE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 10, 0));
            }
            setConstraints(toLabel, new GBC(0, 1).setSpan(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.BOTH).setInsets(3, 0, 10, 3));
            setConstraints(actionsList, new GBC(1, 1).setSpan(3, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(3, 3, 10, 0));
            setConstraints(scrollPane, new GBC(0, 2).setSpan(4, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setInsets(3, 0, 3, 0).setWeight(1, 1));
        }

    }

    /**
     * Builds the recipients cumulatively: users always, operators when the user has VPN connection
     * permission on this device, and administrators when they have device administration
     * permission. If a permission check throws, the error is logged and the entries gathered so
     * far are returned; if the first check fails, that is only TO_USERS.
     */
    private List<MessageToEnum> menuElements() {
        LinkedList<MessageToEnum> list = new LinkedList<>();
        list.add(MessageToEnum.TO_USERS);
        try {
            if (controller.getModel().getPermissionManager().
                hasPermissionOnDevice(controller.getModel().getUserModel().getCurrentUser(), deviceInfo.getId(), PermissionEnum.DEVICE_VPN_CONNECTION)) {
                list.add(MessageToEnum.TO_OPERATORS);
            }

            if (controller.getModel().getPermissionManager().
                hasPermissionOnDevice(controller.getModel().getUserModel().getCurrentUser(), deviceInfo.getId(), PermissionEnum.DEVICE_ADMINISTRATION)) {
                list.add(MessageToEnum.TO_ADMINISTRATORS);
            }
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while displaying the available recipient for adding message", e);
        }
        return list;
    }

    /**
     * Returns one of the entries built by menuElements, which always include TO_USERS.
     */
    public MessageToEnum getRecipient() {
        return (MessageToEnum) actionsList.getSelectedItem();
    }

    /**
     * Returns the live text area, so callers read its current text, which is still the placeholder
     * while textZoneClicked is false.
     */
    public JTextArea getTxtMessage() {
        return txtMessage;
    }

    public boolean textZoneClicked() {
        return textZoneClicked;
    }

}
