/*
 * Swing action that opens the controller's firmware update wizard for the devices selected on a
 * page, then runs a callback. FleetPage uses that callback to refresh the fleet page. It is
 * enabled only when the page has a controller and a non-empty selection.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

public class UpdateFirmwareAction extends AbstractAction {

    private final IControllerProvider controllerProvider;
    private final EwonTablePageFrame page;
    private Runnable onFirmwareUpdated;

    public UpdateFirmwareAction(IControllerProvider controllerProvider, EwonTablePageFrame page, Runnable onFirmwareUpdated) {
        super(Messages.getString("FleetPage.action.updateFirmware"), ImageLoader.getIconImage(Icons.getFile("updateFirmware")));
        this.controllerProvider = controllerProvider;
        this.page = page;
        this.onFirmwareUpdated = onFirmwareUpdated;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
        if (page.getController() != null && !ids.isEmpty()) {
            IModel model = page.getController().getModel();
            // Selected ids are turned into device data through the page controller's device model
            // before being passed to the wizard.
            Set<DeviceData> devices = model.getEwonModel().getEwonInfo(ids);
            controllerProvider.getController().updateFirmwareWizard(devices);
            onFirmwareUpdated.run();
        }
    }

    @Override
    public boolean isEnabled(){

        if (page.getController() == null) {
            return false;
        }
        Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
        return !ids.isEmpty();
    }
}
