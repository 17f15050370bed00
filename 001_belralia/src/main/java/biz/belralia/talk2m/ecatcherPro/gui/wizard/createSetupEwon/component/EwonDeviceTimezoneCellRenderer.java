/*
 * Renders a device timezone entry as its timezone value followed by its zone name in parentheses.
 * The text is handed to a single default list renderer, so the standard selection and focus
 * painting apply.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.business.EwonDeviceTimezones;
import biz.belralia.talk2m.ecatcherPro.business.EwonDeviceTimezones.EwonDeviceTimezone;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class EwonDeviceTimezoneCellRenderer implements ListCellRenderer<EwonDeviceTimezone> {

    private DefaultListCellRenderer defaultListCellRenderer;
    private NumberFormat numberFormat;

    public EwonDeviceTimezoneCellRenderer() {
        defaultListCellRenderer = new DefaultListCellRenderer();
        numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        ((DecimalFormat) numberFormat).setPositivePrefix("+");
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends EwonDeviceTimezone> list, EwonDeviceTimezones.EwonDeviceTimezone value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cell text has the form "timezone (zoneName)", built from the entry's two getters.
        String displayed = String.format("%s (%s)", value.getTimezone(), value.getZoneName()
        );
        return defaultListCellRenderer.getListCellRendererComponent(list, displayed, index, isSelected, cellHasFocus);
    }
}
