package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;

/**
 * A wizard page that can put its own values into the shared configuration.
 */
public interface WizardCreateSetupEwon extends IWizardValidatedPage
{
    /**
     * fill the config parameters from the current page
     */
    void fillConfiguration(ConfigurationComCfgParams cfg);
}
