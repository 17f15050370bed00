/*
 * Panel that shows a firmware name as a clickable link cell next to a status icon cell, styled as
 * a table cell for the given row number. setFirmware fills both cells from a FirmwareInfo, or
 * clears the text and tooltip when given null. Clicking the link asks the controller to show that
 * firmware's details, with this panel's parent dialog as owner. Tooltips are always taken from the
 * firmware currently set.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FirmwareStatusCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import lombok.Getter;

public class FirmwareLabel extends JPanel
{
    @Getter
    private FirmwareInfo firmware;
    private IControllerProvider controllerProvider;
    private Dialog parent;
    protected final PseudoTableCellClickable label;
    protected final JLabel icon;

    public FirmwareLabel(Dialog parent, IControllerProvider controllerProvider, int rowNb)
    {
        this.parent = parent;
        this.controllerProvider = controllerProvider;
        // Anonymous subclass that forwards link clicks to the outer method, so subclasses of this
        // panel can override how a click is handled.
        label = new PseudoTableCellClickable(controllerProvider, rowNb, "")
        {
            @Override
            protected void onECatcherLinkClicked(URL url)
            {
                FirmwareLabel.this.onECatcherLinkClicked(url);
            }
        };
        icon = new PseudoTableCell(rowNb, "", SwingConstants.LEADING);
        setLayout(new BorderLayout());
        add(label, BorderLayout.WEST);
        add(icon, BorderLayout.CENTER);
    }

    protected void onECatcherLinkClicked(URL url)
    {
        // The URL argument is not read. The id comes from the firmware field, which is set
        // whenever the link text is shown.
        controllerProvider.getController().viewFirmwareDetail(firmware.getFirmwareId(), parent);
    }

    public void setFirmware(FirmwareInfo firmware)
    {
        this.firmware = firmware;
        if(firmware != null)
        {
            // Builds the link from the numeric firmware id, the firmware name and the "firmware"
            // kind, which is the text that makes the cell clickable.
            label.setText(UrlHandler.makeLink(firmware.getFirmwareId().intValue(), firmware.getName(), "firmware"));
            setToolTipText(firmware.getTooltip());
            icon.setIcon(FirmwareStatusCellRenderer.getFirmwareStatusIcon(firmware.getIcon()));
        }
        else
        {
            // Clearing the text removes the link, so the click handler cannot run against a null
            // firmware.
            label.setText("");
            setToolTipText(null);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        // Computes the tooltip for each mouse event from the current firmware, returning null when
        // none is set so no tooltip appears.
        if(firmware != null)
            return firmware.getTooltip();
        else
            return null;
    }
}
