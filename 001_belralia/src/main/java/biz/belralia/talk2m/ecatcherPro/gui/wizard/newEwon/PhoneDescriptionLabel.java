/*
 * Italic label shown beside a phone number field with a localized hint text. It takes its colour
 * from the look and feel's table.disabledItem entry and keeps a 3-pixel gap on its right.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class PhoneDescriptionLabel extends JLabel {

	public PhoneDescriptionLabel() {
		super(Messages.getString("CommonText.PhoneDescLabelDefaultText")); //$NON-NLS-1$
		setForeground(UIManager.getColor("table.disabledItem")); //$NON-NLS-1$
		setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC)); //$NON-NLS-1$
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
	}

}
