/*
 * Shows generated iframe text in a read-only, word-wrapped text area, with a button that copies
 * that text to the system clipboard and a help link. The constructor fills and configures the
 * components. The two overridden hooks give the base dialog class the center layout and the help
 * link. The text area sits in a scroll pane that takes all spare space, with the copy button to
 * its right.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.CloseAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HelpAction;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class DisplayM2WebSkinIframeDialog extends CloseAbstractDialog {

	private JTextArea textComponent = new JTextArea();
	private JScrollPane scrollPane= new JScrollPane(textComponent);
	private JButton copyToClipboardButton = new JButton(Messages.getString("CommonText.CopyToClip"));
	private JActionLinkLabel helpActionLabel = new JActionLinkLabel(new HelpAction("AccountDetail.m2webSkins.iframe"));
	
	public DisplayM2WebSkinIframeDialog(Dialog parent, String iframe) {
		super(parent, Messages.getString("AccountDetail.m2webSkin.iframe.title"), true);
		// used only to give the text area the standard text field font
		JTextField textField = new JTextField();
		textComponent.setText(iframe);
		textComponent.setEditable(false);
		// 60 columns by 5 rows sets the preferred size; longer text wraps at word boundaries and
		// then scrolls vertically inside the scroll pane.
		textComponent.setColumns(60);
		textComponent.setRows(5);
		textComponent.setLineWrap(true);
		textComponent.setWrapStyleWord(true);
		textComponent.setFont(textField.getFont());
		
		helpActionLabel.setText(Messages.getString("MainApp.Help"));
		
		// Copies the area's current text, which matches the constructor argument because the area
		// is read-only. The StringSelection is also passed as the clipboard owner, since it
		// implements ClipboardOwner.
		copyToClipboardButton.addActionListener(e->{
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection data = new StringSelection(textComponent.getText());
			clipboard.setContents(data, data);
		});
	}
	

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setLayout(new GridBagLayout());
		// Weights of 1.0 give the scroll pane all extra width and height when the dialog grows,
		// while the button in column 1 keeps its preferred size at the top-left of its cell.
		centerPanel.add(scrollPane, new GBC(0,0).setFill(GBC.BOTH).setWeight(1.0, 1.0).setInsets(15,15,5,10));
		centerPanel.add(copyToClipboardButton, new GBC(1,0).setAnchor(GBC.FIRST_LINE_START).setInsets(15,0,15,5));
	}

	@Override
	protected JComponent getHelpLink() {
		return helpActionLabel;
	}

	

}
