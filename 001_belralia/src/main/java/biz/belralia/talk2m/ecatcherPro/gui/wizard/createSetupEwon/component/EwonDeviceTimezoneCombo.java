/*
 * A combo box filled once, at construction, with the device timezones sorted by their timezone
 * value and shown through the timezone cell renderer.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import static biz.belralia.talk2m.ecatcherPro.business.EwonDeviceTimezones.getTimeZones;

import biz.belralia.talk2m.ecatcherPro.business.EwonDeviceTimezones.EwonDeviceTimezone;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;

public class EwonDeviceTimezoneCombo extends JComboBox<EwonDeviceTimezone> {

    public EwonDeviceTimezoneCombo() {
        // The entries are copied into the combo's model at this point, so later changes to the
        // source list do not appear in it.
        super(getOrderedTimezones().toArray(new EwonDeviceTimezone[]{}));
        setRenderer(new EwonDeviceTimezoneCellRenderer());
    }

    private static List<EwonDeviceTimezone> getOrderedTimezones() {
        final List<EwonDeviceTimezone> timeZones = getTimeZones();
        // Entries are ordered by the natural ordering of the getTimezone() value.
        Comparator<EwonDeviceTimezone> comparator = Comparator.comparing(EwonDeviceTimezone::getTimezone);
        // A sorted stream of a list is stable, so entries with equal timezone values keep their
        // source order. The result is a new list, and the source list is left unchanged.
        return timeZones.stream()
                .sorted(comparator)
                .collect(Collectors.toList());


    }
}
