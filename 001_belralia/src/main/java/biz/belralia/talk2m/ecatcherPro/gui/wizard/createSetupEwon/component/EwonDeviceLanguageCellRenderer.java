/*
 * Renders each device language by its own locale's name for itself, capitalized, and delegates the
 * drawing to one shared default renderer.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class EwonDeviceLanguageCellRenderer implements ListCellRenderer<EwonDeviceLanguage> {

    private final DefaultListCellRenderer defaultListCellRenderer;

    public EwonDeviceLanguageCellRenderer() {
        defaultListCellRenderer = new DefaultListCellRenderer();
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends EwonDeviceLanguage> list, EwonDeviceLanguage value, int index, boolean isSelected, boolean cellHasFocus) {
        // The value is dereferenced directly, so this renderer expects a non-null entry.
        final Locale locale = value.getLocale();
        // The name is given in the language itself, for example "Deutsch" for german. Capitalizing
        // turns a lowercase name such as "français" into "Français".
        String displayLanguage = locale.getDisplayLanguage(locale);
        displayLanguage = StringUtils.capitalize(displayLanguage);
        // Passing the text to the default renderer keeps the standard selection colours and focus
        // border. The same component instance is reused for every cell.
        return defaultListCellRenderer.getListCellRendererComponent(list, displayLanguage, index, isSelected, cellHasFocus);
    }
}
