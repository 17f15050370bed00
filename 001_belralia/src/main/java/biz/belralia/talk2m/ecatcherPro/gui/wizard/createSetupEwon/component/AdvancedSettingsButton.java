/*
 * A toggle button with no border, fill or focus ring, labelled with the localized
 * advanced-parameters text. Its arrow icon follows its selected state: collapsed when off,
 * expanded when on.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import com.formdev.flatlaf.icons.FlatTreeCollapsedIcon;
import com.formdev.flatlaf.icons.FlatTreeExpandedIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AdvancedSettingsButton extends JToggleButton {
    private Icon unselectedIcon = new FlatTreeCollapsedIcon();
    private Icon selectedIcon = new FlatTreeExpandedIcon();

    public AdvancedSettingsButton() {
        super(Messages.getString("EwonEasySetupWizard.advancedParameters"));
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setHorizontalAlignment(SwingConstants.LEFT);
        // Border painting is off, but the empty border still sets the insets, leaving 10 pixels
        // above and below the text.
        setBorder(new EmptyBorder(10,0,10,0));
        CustomLookAndFeel.setLargeClass(this);
    }

    @Override
    public Icon getIcon() {
        // The icon is computed from isSelected() each time it is asked for, so no icon setter has
        // to be called when the button toggles.
        if (isSelected()) {
            return selectedIcon;
        }
        return unselectedIcon;
    }
}
