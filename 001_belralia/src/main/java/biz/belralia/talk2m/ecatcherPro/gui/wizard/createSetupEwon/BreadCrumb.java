/*
 * A label that serves as one step in a breadcrumb trail. Every step except the first in its
 * container draws a separator icon, and the active flag sets its color and boldness.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class BreadCrumb extends JLabel {

	private boolean active;

	public BreadCrumb(String name, boolean active){
		super(name);
		this.active = active;
	}

	public BreadCrumb(String name){
		this(name, false);
	}

	/**
	 * Decides at paint time by position, so only the first child of the parent container has no
	 * separator. A parent is required, since getParent is called without a null check.
	 */
	@Override
	public Icon getIcon() {
		if (getParent().getComponent(0) != this){
			return ImageLoader.getIconImage(Icons.getFile("breadcrumb"));
		}
		return null;
	}

	public void setActive(boolean active){
		this.active = active;
		changeStyle();
	}

	/**
	 * When active, XOR flips the bold bit, so a bold font turns plain; when inactive, OR sets the
	 * bold bit. Both use the current font, and the colors come from UIManager.
	 */
	public void changeStyle() {
		Font f = getFont();
		if (active){
			setForeground(UIManager.getColor("table.enabledItem"));
			setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
		}else{
			setForeground(UIManager.getColor("table.disabledItem"));
			setFont(f.deriveFont(f.getStyle() | Font.BOLD));
		}
		repaint();
	}

	public boolean isActive(){
		return active;
	}

}
