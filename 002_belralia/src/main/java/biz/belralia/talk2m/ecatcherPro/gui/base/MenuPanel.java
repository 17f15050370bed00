/*
 * Builds a two-row header: a gradient title bar with a styled label, and below it a fixed toolbar
 * holding one button per action, in list order. An action whose "Default" value is Boolean true
 * becomes the default button that MenuFrame installs. Buttons are later found by action identity,
 * and the title can take an extra suffix.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.swing.custom.JGradientToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import sun.swing.SwingUtilities2;

public class MenuPanel extends JPanel {	
	/**
	 * Margin for each toolbar button: 2 pixels at the top and 10 on the right.
	 */
	public static final Insets buttonMargin = new Insets(2, 0, 0, 10);
	
	private JLabel titleLabel = new JLabel();
	private JGradientPanel title;
	private JToolBar jToolBar1;

	private static final Logger logger = Logger.getLogger(MenuPanel.class);

	protected JButton defaultBtn;
	private final String titleStr;
	
	public MenuPanel(String titleStr, List<AbstractAction> actions) {
		this.titleStr = titleStr;
		try {
			BorderLayout headerPanelLayout = new BorderLayout();
			this.setLayout(headerPanelLayout);
			{
				title = new JGradientPanel();
				BoxLayout titleLayout = new BoxLayout(title, javax.swing.BoxLayout.X_AXIS);
				new BoxLayout(title,BoxLayout.X_AXIS);
				this.add(title, BorderLayout.NORTH);
				// The title bar keeps its preferred width but is fixed at 30 pixels high; the
				// toolbar below is given 33.
				title.setPreferredSize(new java.awt.Dimension(title.getPreferredSize().width,30));
				title.setBackground(UIManager.getColor("title.gradient.start"));
				title.setLayout(titleLayout);
				title.setBackgroundEnd(UIManager.getColor("title.gradient.end"));
				title.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("title.border")));
				{
					title.add(titleLabel);
					titleLabel.setText(titleStr);
					titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
					titleLabel.setFont(UIManager.getFont("header.font"));
					titleLabel.setForeground(UIManager.getColor("header.foreground"));
					titleLabel.putClientProperty(SwingUtilities2.AA_TEXT_PROPERTY_KEY, SwingUtilities2.AATextInfo.getAATextInfo(true));
				}
			}
			{

				jToolBar1 = new JGradientToolBar();
				this.add(jToolBar1, BorderLayout.CENTER);
				jToolBar1.setRollover(true);
				jToolBar1.setPreferredSize(new java.awt.Dimension(
						jToolBar1.getPreferredSize().width, 33));
				jToolBar1.setFloatable(false);
				jToolBar1.setBorder(UIManager
						.getBorder("Page.Toolbar.border"));
				{

					// Buttons are added in list order and drawn non-opaque so the toolbar's
					// gradient shows through.
					for (AbstractAction action : actions) {
						JButton btn = new JButton(action);
						btn.setMargin(buttonMargin);
						jToolBar1.add(btn);
						// Only a Boolean true counts; if several actions are marked, the last one
						// wins.
						Object defaultObj = action.getValue("Default");
						if (defaultObj instanceof Boolean && (Boolean)defaultObj)
						{
							defaultBtn = btn;
						}
						btn.setOpaque(false);
					}
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	public JButton getButtonForAction(Action action)
	{
		for (int i = 0 ; i < jToolBar1.getComponentCount(); i++)
		{
			Component comp = jToolBar1.getComponent(i);
			if (!(comp instanceof JButton))	continue;
			// Matches on action identity, not equality; non-button toolbar components are skipped,
			// and null is returned when nothing matches.
			if (((JButton)comp).getAction() == action)
			{
				return (JButton)comp;
			}
		}
		return null;
	}
	
	public JButton getDefaultButton() {
		return defaultBtn;
	}
	
	public void addTitleText(String txt)
	{
		if (txt != null && !txt.isEmpty())
		{
			// A non-empty suffix gives "Title: suffix"; a null or empty one puts back the plain
			// title.
			titleLabel.setText(titleStr + ": " + txt);
		}
		else
		{
			titleLabel.setText(titleStr);
		}
	}

}
