/*
 * Shows a firmware's description in a modal HTML viewer. viewFirmwareDetail fetches the firmware
 * information for an id on a SwingWorker background thread. When the worker finishes, done runs on
 * the Swing event thread and opens the dialog, owned by the given dialog or by the controller's
 * main frame when the parent is null. All constructors are private, so that static method is the
 * only way this code creates the dialog. Fetch failures and interruptions are passed to
 * ErrorManager instead of opening a dialog.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.SimpleHtmlViewerDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FirmwareDescriptionDialog extends SimpleHtmlViewerDialog
{
    static final Logger logger = LogManager.getLogger(FirmwareDescriptionDialog.class);

    public static void viewFirmwareDetail(int id, Dialog parent, IController controller)
    {
        SwingWorker<FirmwareInfo, Integer> swingWorker = new SwingWorker<>()
        {
            @Override
            protected FirmwareInfo doInBackground() throws Exception
            {
                // The model fetch takes a list of ids, so the single id is wrapped in a
                // one-element list.
                Collection<FirmwareInfo> infos = controller.getModel().getEwonModel().fetchFirmwaresInfos(Arrays.asList(id));
                // The result is searched for the entry whose id equals the requested one. If none
                // matches, the exception below is raised, and get() in done reports it as an
                // ExecutionException.
                FirmwareInfo info = CollectionUtils.find(infos, i -> i.getFirmwareId().intValue() == id);
                if(info == null)
                    throw new IllegalArgumentException("Impossible to retrieve firmware information");
                return info;
            }

            @Override
            protected void done()
            {
                try
                {
                    var firmware = get();
                    FirmwareDescriptionDialog dialog;
                    // With no owner dialog, the application's main frame becomes the owner.
                    if(parent == null){
                        dialog = new FirmwareDescriptionDialog(controller.getMainFrame(), firmware, () -> controller);
                    }else {
                        dialog = new FirmwareDescriptionDialog(parent, firmware, () -> controller);
                    }
                    dialog.setVisible(true);
                }
                catch(InterruptedException e)
                {
                    ErrorManager.handle(controller, logger, e);
                    // The interrupt flag is restored after the error is reported, so code further
                    // up the thread can still see it.
                    Thread.currentThread().interrupt();
                }
                catch(ExecutionException e)
                {
                    ErrorManager.handle(controller, logger, e);
                }
            }
        };
        swingWorker.execute();
    }

    /**
     * Three owner types (Window, Frame, Dialog) are supported. Each one passes the firmware
     * description to the viewer and makes the dialog modal.
     */
    private FirmwareDescriptionDialog(Window parent, FirmwareInfo firmware, IControllerProvider controllerProvider)
    {
        super(parent, firmware.getDescription(), controllerProvider);
        this.setModal(true);
    }

    private FirmwareDescriptionDialog(Frame parent, FirmwareInfo firmware, IControllerProvider controllerProvider)
    {
        super(parent, firmware.getDescription(), controllerProvider);
        this.setModal(true);
    }

    private FirmwareDescriptionDialog(Dialog parent, FirmwareInfo firmware, IControllerProvider controllerProvider)
    {
        super(parent, firmware.getDescription(), controllerProvider);
        this.setModal(true);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        super.buildCenterPanel(centerPanel);
        // Fixes the scrolled view's preferred size at 500 by 300 pixels, so a long description
        // scrolls instead of growing the dialog.
        scrollPane.setPreferredSize(new Dimension(500, 300));
        // Resetting the vertical scroll bar is deferred until after the events already queued. A
        // long description would otherwise be able to open scrolled away from its start.
        SwingUtilities.invokeLater(() -> scrollPane.getVerticalScrollBar().setValue(0));
    }
}
