/*
 * Shows a fixed HTML text in a dialog. The constructors only store the text and the controller
 * provider. buildCenterPanel, a hook inherited from CloseAbstractDialog, later places the text in
 * a link-capable label inside a borderless scroll pane with a 20-pixel margin.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SimpleHtmlViewerDialog extends CloseAbstractDialog {

	protected final IControllerProvider controllerProvider;
	protected final String htmlText;

	protected JECatcherMultiClickLabel htmlPanel;

	protected JScrollPane scrollPane;


	public SimpleHtmlViewerDialog(Window owner, String htmlText, final IControllerProvider controllerProvider) {
		super(owner);
		this.htmlText = htmlText;
		this.controllerProvider = controllerProvider;
	}


	public SimpleHtmlViewerDialog(Frame owner, String htmlText, final IControllerProvider controllerProvider) {
		super(owner);
		this.htmlText = htmlText;
		this.controllerProvider = controllerProvider;
	}


	/**
	 * Only this constructor sets a window title; the other two leave the title to the parent
	 * dialog class.
	 */
	public SimpleHtmlViewerDialog(Dialog owner, String windowTitle, String htmlText, final IControllerProvider controllerProvider) {
		super(owner);
		setTitle(windowTitle);
		this.htmlText = htmlText;
		this.controllerProvider = controllerProvider;
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		// The label gets the stored provider and the always link visibility policy, and is filled
		// from the text kept by the constructor.
		htmlPanel = new JECatcherMultiClickLabel(controllerProvider, JMultiClickLabel.LinkVisibilityPolicy.always);
		htmlPanel.setText(htmlText);
		scrollPane = new JScrollPane(htmlPanel);
		// Both the viewport and the scroll pane lose their borders, so only the centerPanel's
		// empty 20-pixel border frames the text.
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(scrollPane, BorderLayout.CENTER);
	}
}
