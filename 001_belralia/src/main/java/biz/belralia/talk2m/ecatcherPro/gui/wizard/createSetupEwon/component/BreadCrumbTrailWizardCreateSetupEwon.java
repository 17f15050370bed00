/*
 * The breadcrumb trail for the device setup wizard. Its order is home, then an optional
 * device-settings crumb, then internet, local and export. The controller is asked only once, in
 * the constructor, whether the settings step is shown. Each crumb is exposed through a getter so
 * callers can pass it to setActive.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.WizardCreateSetupEwonController;

import lombok.Getter;

public class BreadCrumbTrailWizardCreateSetupEwon extends BreadCrumbTrail {


    @Getter
    private final BreadCrumb breadCrumbHome = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.home"));
    @Getter
    private final BreadCrumb breadCrumbInternet;
    @Getter
    private final BreadCrumb breadCrumbLocal;
    @Getter
    private final BreadCrumb breadCrumbExport;

    @Getter
    private final BreadCrumb breadCrumbEwonSettings = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.ewonSettings"));

    /**
     * The trail is fixed at construction, so a later change in the controller's settings flag does
     * not add or remove the settings crumb.
     */
    public BreadCrumbTrailWizardCreateSetupEwon(WizardCreateSetupEwonController controller) {
        breadCrumbInternet = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.internet"));
        breadCrumbLocal = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.local"));
        breadCrumbExport = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.export"));
        // Home is added first, so it is the crumb drawn without a separator icon.
        addBreadCrumb(breadCrumbHome);
        if (controller.isEwonSettingsDisplayed()) {
            addBreadCrumb(breadCrumbEwonSettings);
        }
        addBreadCrumb(breadCrumbInternet);
        addBreadCrumb(breadCrumbLocal);
        addBreadCrumb(breadCrumbExport);

    }
}
