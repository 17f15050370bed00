/*
 * Builds the settings page as a stack of sections, and the caller supplies the controller through
 * setContext. That call stores the controller, clears any existing sections and rebuilds them. A
 * connection section is added only when no user is logged in, and its editor can be opened at once
 * if the context asks for it. The VPN interface, USB driver and license sections are added after
 * it, and the layout is then validated. Subclasses add toolbar actions through getPageActions, and
 * LogAction reuses the stored controller to open the system log wizard.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.configuration2.Configuration;

public abstract class SettingsFrame extends MenuSectionedFrame {
    protected IController controller;

    public SettingsFrame(String title) {
        super(title);
    }

    public static class SettingsContext {
        public boolean modify;
        public IController controller;

        public SettingsContext(boolean modify, IController controller) {
            this.controller = controller;
            this.modify = modify;
        }
    }

    @Override
    public Object getContext() {
        // Always reports modify as false, so passing this context back into setContext rebuilds
        // the sections without reopening the connection editor.
        return new SettingsContext(false, controller);
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // The controller must be stored before displayInfo runs, because the sections built there
        // use it. Any context that is not a SettingsContext fails here with a ClassCastException.
        this.controller = ((SettingsContext) context).controller;
        displayInfo(((SettingsContext) context).modify);
    }

    private void displayInfo(boolean openModifyWindows) throws EcatcherFatalException, DisplayableException {
        // Clearing first keeps repeated setContext calls from stacking duplicate sections.
        clearSection();
        Configuration config = Model.getConfig();

        if (!controller.isUserLoggedIn()) {
            ConnectionEditAction action = new ConnectionEditAction(controller, config);
            addToSections(new ConnectionSection(config, action));
            if (openModifyWindows) {
                // Called with a null event once the section is registered, so the editor opens
                // over an already-built page.
                action.actionPerformed(null);
            }
        }

        addToSections(new VpnInterfaceSection(controller));
        addToSections(new UsbDriverSection(controller));
        addToSections(new LicenseSection());

        // Runs only after every section is added, so the layout is recomputed once.
        validateSection();
    }

    @Override
    protected List<AbstractAction> getPageActions() {
        // The base frame has no page actions; SettingsPage overrides this to add LogAction.
        return new LinkedList<>();
    }

    protected class LogAction extends AbstractAction {
        public LogAction() {
            super(Messages.getString("SettingsDetail.SysLog"), ImageLoader.getIconImage(Icons.getFile("log")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.displayGetSystemLogWizard();
        }
    }
}
