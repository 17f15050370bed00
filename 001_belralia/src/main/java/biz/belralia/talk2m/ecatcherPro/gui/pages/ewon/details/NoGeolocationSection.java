/*
 * Fills the map area of a device's details with a centered message saying that no geolocation is
 * available, and hides the section's own title.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.commons.text.StringEscapeUtils;

public class NoGeolocationSection extends BasicSectionPane implements SectionPane
{

    public NoGeolocationSection() throws EcatcherFatalException, DisplayableException
    {
        super(false, Messages.getString("EwonDetail.map.title"));
        setLayout(new GridBagLayout());
        // The message is HTML-escaped because the label renders HTML, so any markup characters in
        // the localized text show as plain text.
        JLabel label = new JLabel("<html><p style=\"text-align: center;\">" + StringEscapeUtils.escapeHtml4(Messages.getString("EwonDetail.noGeolocation")) + "</p></html>");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setPreferredSize(new Dimension(150, 150));
        label.setAlignmentX(.3f);
        add(label, new GBC(0, 0).setFill(GBC.BOTH).setWeight(1.0, 1.0).setInsets(10, 10, 10, 10));
        // The title was set by the superclass constructor, so it can only be hidden once that has
        // run.
        getTitle().setVisible(false);
    }

}
