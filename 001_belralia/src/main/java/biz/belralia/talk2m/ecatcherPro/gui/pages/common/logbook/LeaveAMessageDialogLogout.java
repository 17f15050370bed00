/*
 * Asks whether to leave the connected device, offers an optional logbook message, and records how
 * the user closed the dialog. buildCenterPanel creates every component and loads the persisted
 * AskMeAgainLogbook flag into the checkbox. It then wires the listeners and places a custom
 * OK/Cancel row, while the inherited button panel is hidden. OK with a typed message hands the
 * text to a LogbookAddMessageWorker, which calls back messageAddedDispose when it is done; OK
 * without a message, Cancel, Escape and closing the window dispose directly. Callers then read
 * getResult: 0 after OK, 2 after any cancel path.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.configuration2.Configuration;

public class LeaveAMessageDialogLogout extends AbstractDialog implements LeaveAMessageDialog {

    /**
     * Mirrors the persisted AskMeAgainLogbook flag; its listeners write changes back through
     * setAskMeAgain.
     */
    private JCheckBox askMeAgain;
    /**
     * Exit code read through getResult: 0 after OK or a finished message send, 2 after Cancel,
     * Escape or closing the window. It keeps the int default 0 until one of these runs.
     */
    private int result;
    private JPanel warningPanel;
    private JPanel buttonPanel;
    private LeaveAMessagePanel messagePanel;
    private JLabel messageAreYouSure;
    private JLabel warning;
    private IController controller;
    private JButton okButton;
    private JButton cancelButton;
    private DeviceData deviceInfo;

    /**
     * The title joins the localized exit title with the name of the device passed in, while the
     * question label built later names the model's connected device. The buttons are created here
     * so that ButtonLayout and the listeners have them to refer to.
     */
    public LeaveAMessageDialogLogout(IController controller, DeviceData deviceInfo) {
        super(controller.getMainFrame(), Messages.getString("LeaveAMessage.title.exit") + deviceInfo.getName());
        this.controller = controller;
        this.deviceInfo = deviceInfo;
        okButton = new JButton(Messages.getString("CommonText.OK"));
        cancelButton = new JButton(Messages.getString("CommonText.Cancel"));
    }

    /**
     * Dereferences every component field, so it must run after all of them exist, which is why it
     * is the last step of buildCenterPanel.
     */
    private void setNames() {
        askMeAgain.setName("AskMeAgainCheckBox");
        buttonPanel.setName("ButtonPanel");
        cancelButton.setName("CancelButton");
        messageAreYouSure.setName("AreYouSureLabel");
        messagePanel.setName("MessagePanel");
        okButton.setName("OkButton");
        warning.setName("WarningLabel");
        warningPanel.setName("warningPanel");
    }

    /**
     * This method returns the result of the dialog.
     *
     * @return the result of the dialog.
     */
    public int getResult() {
        return result;
    }


    /**
     * Registers constraints per component in its constructor, so components can be added without
     * constraints, before or after setLayout. Top to bottom the grid is: warning in row 0, buttons
     * in row 1, message in row 2, checkbox in row 3. Only the message panel and the checkbox carry
     * weight, so they take any extra height. The fields it uses must be built before it is
     * constructed.
     */
    private class PanelLayout extends GridBagLayout {

        public PanelLayout() {
            setConstraints(warningPanel, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setInsets(30, 0, 20, 20));
            setConstraints(buttonPanel, new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setInsets(10, 10, 0, 10));
            setConstraints(messagePanel, new GBC(0, 2).setAnchor(GridBagConstraints.CENTER).setWeight(1, 1).setFill(GridBagConstraints.BOTH).setInsets(10, 15, 0, 15));
            setConstraints(askMeAgain, new GBC(0, 3).setAnchor(GridBagConstraints.LAST_LINE_START).setWeight(1, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 5, 10));
        }

    }

    /**
     * OK goes in column 0 and Cancel in column 1; the 20-pixel right inset on OK is the gap
     * between them, and neither button stretches.
     */
    private class ButtonLayout extends GridBagLayout {

        public ButtonLayout() {
            setConstraints(okButton, new GBC(0, 0).setSpan(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 20, 20));
            setConstraints(cancelButton, new GBC(1, 0).setSpan(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 20, 0));
        }

    }

    /**
     * On first use the flag is created as true and the configuration is saved, so the later
     * getBoolean in setAskMeAgain always finds the key.
     */
    private boolean isAskMeAgain() {
        Configuration config = Model.getConfig();

        if (!config.containsKey("AskMeAgainLogbook")) {
            config.setProperty("AskMeAgainLogbook", true);
            Model.saveConfig();
            return true;

        } else {
            return config.getBoolean("AskMeAgainLogbook");
        }
    }

    /**
     * Writes and saves only when the checkbox differs from the stored value. For example, an
     * unchecked box with true stored stores false, while a repeated event with no change causes no
     * save.
     */
    private void setAskMeAgain() {
        boolean selected = askMeAgain.isSelected();
        Configuration config = Model.getConfig();

        if (selected != config.getBoolean("AskMeAgainLogbook")) {
            config.setProperty("AskMeAgainLogbook", selected);
            Model.saveConfig();
        }
    }

    /**
     * The worker gets this dialog both as parent, for its cursor and error dialog, and as
     * listener, so it finishes by calling messageAddedDispose. The device posted to is the one
     * given to the constructor; the text and recipient come from messagePanel.
     */
    private void addMessage(IModel model, DeviceData context) {
        LogbookAddMessageWorker logbookWorker = new LogbookAddMessageWorker(this.controller, this, this, this.messagePanel, deviceInfo);
        logbookWorker.setDialog(this);
        logbookWorker.execute();
    }

    /**
     * This method builds the main panel by initializing attributes,
     * adding this attributes to the center panel, setting the layout,
     * building listeners, setting the icon Image of the dialog and setting the names.
     *  @param panel is the JPanel in which this method adds the content
     */
    @Override
    protected void buildCenterPanel(final JPanel panel) {
        this.messageAreYouSure = new JLabel(Messages.getString("LeaveAMessage.status") + " " + controller.getModel().getEwonModel().getConnectedDevice().getName() + ".  " + Messages.getString("LeaveAMessage.exitAnyway"));
        CustomLookAndFeel.setLargeClass(messageAreYouSure);
        this.warning = new JLabel(CustomLookAndFeel.getWarningIcon(25));
        this.setIconImage(ImageLoader.getIconImage(Icons.getFile("main")).getImage());
        this.warningPanel = new JPanel();
        this.buttonPanel = new JPanel();
        // Optional mode adds the explanatory label and a shorter text area.
        this.messagePanel = new LeaveAMessagePanel(this.controller, true, controller.getModel().getEwonModel().getConnectedDevice());
        this.askMeAgain = new JCheckBox(Messages.getString("LeaveAMessage.askMeAgain"));
        // Must run before the listeners can call setAskMeAgain, since it ensures the configuration
        // key exists.
        this.askMeAgain.setSelected(isAskMeAgain());

        // Added without constraints; PanelLayout already holds them.
        panel.add(messagePanel);
        panel.add(askMeAgain);
        panel.setLayout(new PanelLayout());
        createListeners();
        buildMydButtonPanel();
        setNames();
    }

    /**
     * This method override the pack method.
     */
    @Override
    public void pack() {
        // Setting the minimum size to the packed preferred size keeps the user from shrinking the
        // dialog below its content.
        super.pack();
        this.setMinimumSize(getPreferredSize());
    }

    /**
     * This method hides the default button panel.
     *
     * @param buttonPanel is the default button panel of the dialog
     */
    @Override
    protected void buildButtonPanel(final JPanel buttonPanel) {
        // Stays hidden because OK and Cancel live in the custom row built by buildMydButtonPanel.
        buttonPanel.setVisible(false);
    }

    /**
     * This method builds the OK/Cancel button panel and the warning panel.
     */
    protected void buildMydButtonPanel() {
        this.buttonPanel.add(okButton);
        this.buttonPanel.add(cancelButton);
        ArrayList<JComponent> aComponents = new ArrayList<>();
        aComponents.add(okButton);
        aComponents.add(cancelButton);
        // OK and Cancel are passed together to the inherited equalizeSizes.
        equalizeSizes(aComponents);
        // A one-pixel grey line under the button row separates it from the message area below.
        this.buttonPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        this.buttonPanel.setLayout(new ButtonLayout());
        warningPanel.add(warning);
        warningPanel.add(messageAreYouSure);
        // Added without constraints; their rows come from the PanelLayout created in
        // buildCenterPanel.
        getCenterPanel().add(buttonPanel);
        getCenterPanel().add(warningPanel);
    }

    /**
     * This method creates listeners dedicated for the Dialog.
     */
    private void createListeners() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as cancel.
                result = 2;
                dispose();
            }
        });

        // Each click saves the new state at once, not when the dialog closes.
        askMeAgain.addActionListener(e -> setAskMeAgain());

        askMeAgain.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter saves the current checkbox state without toggling it.
                    setAskMeAgain();
                }
            }
        });

        okButton.addActionListener(e -> okAction());

        okButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okAction();
                }
            }
        });

        cancelButton.addActionListener(e -> cancelAction());

        cancelButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelAction();
                }
            }
        });

        // The escape key cancels the dialog.
        this.getRootPane().registerKeyboardAction(getEscapeAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    private ActionListener getEscapeAction() {
        return e -> cancelAction();
    }

    private void okAction() {
        // A message is sent only when the placeholder was cleared by a click or focus and the text
        // is not blank. An untouched placeholder, or text of only spaces, skips the worker and
        // closes with result 0. On the worker path the dialog stays open until
        // messageAddedDispose.
        if (messagePanel.textZoneClicked() && messagePanel.getTxtMessage().getText() != null && !messagePanel.getTxtMessage().getText().trim().equals("")) {
            addMessage(controller.getModel(), controller.getModel().getEwonModel().getConnectedDevice());
        } else {
            this.result = 0;
            this.dispose();
        }
    }

    private void cancelAction() {
        this.result = 2;
        this.dispose();
    }

    /**
     * LogbookAddMessageWorker calls this from its finally block, so the dialog closes with result
     * 0 whether or not the log call succeeded.
     */
    @Override
    public void messageAddedDispose() {
        this.result = 0;
        this.dispose();
    }

}
