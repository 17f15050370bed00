/*
 * A flat, borderless toggle button that serves as the left-aligned header for the advanced
 * parameters. Its arrow icon changes with the button's selected state.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class AdvancedSettingsButton extends JToggleButton {

	private Icon unselectedIcon;
	private Icon selectedIcon;

	public AdvancedSettingsButton() {
		super(Messages.getString("EwonEasySetupWizard.advancedParameters"));

		unselectedIcon = ImageLoader.getIconImage(Icons.getFile("combo-right"));
		selectedIcon = ImageLoader.getIconImage(Icons.getFile("combo"));

		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setHorizontalAlignment(LEFT);
		setBorder(new EmptyBorder(10, 0, 10, 0));
		
		setFont(UIManager.getFont("wizard.advanced.title.font"));
	}

	/**
	 * Overriding getIcon makes the arrow follow isSelected each time the button paints, with no
	 * extra state to keep in step.
	 */
	@Override
	public Icon getIcon() {
		if (isSelected()){
			return selectedIcon;
		}else{
			return unselectedIcon;
		}
	}
}
