/*
 * Builds the button area of the shared dialog base for dialogs that only need a close button. A
 * subclass can optionally supply a help link to go with it. The close button is created once, and
 * at that moment Escape is bound to the same onClose handler, which by default disposes the
 * dialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * abstract class describing a Dialogbox with a "Close" Button. No cancel Button
 */
public abstract class CloseAbstractDialog extends AbstractDialog {

    /**
     * Created lazily by getCloseButton and null until then.
     */
    private JButton closeButton;

    public CloseAbstractDialog() {
    }

    public CloseAbstractDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public CloseAbstractDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public CloseAbstractDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public CloseAbstractDialog(Dialog owner, String title) {
        super(owner, title);
    }

    public CloseAbstractDialog(Dialog owner) {
        super(owner);
    }

    public CloseAbstractDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public CloseAbstractDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }

    public CloseAbstractDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public CloseAbstractDialog(Frame owner, String title) {
        super(owner, title);
    }

    public CloseAbstractDialog(Frame owner) {
        super(owner);
    }

    public CloseAbstractDialog(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
    }

    public CloseAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
    }

    public CloseAbstractDialog(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
    }

    public CloseAbstractDialog(Window owner, String title) {
        super(owner, title);
    }

    public CloseAbstractDialog(Window owner) {
        super(owner);
    }

    /**
     * The "East" position puts the optional help link at the top of a vertical box and the close
     * button at the bottom. Glue between them takes the spare height. Any other position uses a
     * single GridBag row: the help link in column 0, then an empty panel in column 1 with weight
     * 1.0 and fill both that absorbs all extra width. The close button sits in column 2, pushed to
     * the right edge.
     */
    @Override
    protected void buildButtonPanel(JPanel buttonPanel) {
        String buttonPanelPosition = getButtonPanelPosition();
        JComponent helpLink = getHelpLink();
        buttonPanel.setLayout(new BorderLayout());
        if ("East".equalsIgnoreCase(buttonPanelPosition)) {
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            // getHelpLink returns null unless overridden, in which case only the close button is
            // shown.
            if (helpLink != null) {
                helpLink.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 5));
                buttonPanel.add(helpLink);
            }
            buttonPanel.add(Box.createVerticalGlue());
            buttonPanel.add(Box.createVerticalStrut(5));
            buttonPanel.add(getCloseButton());
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));
        } else {
            GridBagLayout layout = new GridBagLayout();
            buttonPanel.setLayout(layout);
            if (helpLink != null) {
                helpLink.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 5));
                buttonPanel.add(helpLink, new GBC(0, 0));
            }
            buttonPanel.add(new JPanel(), new GBC(1, 0).setFill(GBC.BOTH).setWeight(1.0, 0.0));
            buttonPanel.add(getCloseButton(), new GBC(2, 0).setInsets(0, 5, 0, 5));
        }
    }

    /**
     * The Escape binding is installed in the root pane's maps together with the button. From then
     * on, Escape anywhere in the dialog calls onClose.
     */
    private Component getCloseButton() {
        if (closeButton == null) {
            closeButton = new JButton(Messages.getString("CommonText.Close"));
            closeButton.setName("CloseButton");
            closeButton.addActionListener((event) -> onClose());
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
            getRootPane().getActionMap().put("CLOSE", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onClose();
                }
            });
        }
        return closeButton;
    }

    /**
     * Hook for subclasses: return a component to show with the close button, or null for none.
     */
    protected JComponent getHelpLink() {
        return null;
    }

    /**
     * Shared by the close button and Escape; override it to do more than dispose.
     */
    protected void onClose() {
        dispose();
    }
}
