/*
 * Writes the device configuration built by the setup wizard into the folder chosen on the browse
 * page. The controller gathers every page's answers into one parameter object, the model turns it
 * into text, and this page writes that text to disk. When the device-settings pages were shown,
 * several files are written, each with its own name and encoding, and any request_report.txt is
 * removed. Otherwise a single comcfg.txt is created or overwritten. Each I/O failure is thrown as
 * a DisplayableException that sends the user back to the previous page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgData;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ComCfgDataList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException.PostDisplayAction;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WizardCreateSetupEwonExport extends PerformingWizardPage {

    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory.getLogger(WizardCreateSetupEwonExport.class);

    /**
     * Name of the generated configuration file
     */
    public static final String COMCFG_NAME = "comcfg.txt";
    public static final String PAGE_NAME = "WizardSetupExport";
    private final WizardCreateSetupEwonController controller;
    private final MainApp mainApp;

    public WizardCreateSetupEwonExport(MainApp mainApp, WizardCreateSetupEwonController wizardCreateSetupEwonController) {
        super(wizardCreateSetupEwonController, PAGE_NAME, Messages.getString("EwonEasySetupExport.title"));
        this.controller = wizardCreateSetupEwonController;
        this.mainApp = mainApp;
    }

    @Override
    public String getHelpId() {
        return "Wizard.CreateSetupEwonExport.done";
    }

    @Override
    protected boolean performOperation() throws DisplayableException, EcatcherFatalException {
        ConfigurationComCfgParams configuration = controller.fillConfiguration();
        // The browse page is looked up by its registered name and cast, and its selected file
        // serves as the parent directory of every file written below.
        WizardCreateSetupEwonBrowse browse = (WizardCreateSetupEwonBrowse)
                controller.getPage("WizardSetupBrowse");
        File fConfig = browse.getSelectedFile();
        if (controller.isEwonSettingsDisplayed()) {
            ComCfgDataList content = mainApp.getModel().getEwonModel().generateComCfgV2(configuration);
            for (ComCfgData comCfgData : content) {
                log.debug("Write {} using {}", comCfgData.getTargetFilename(), comCfgData.getTargetFileEncoding());
                File f = new File(fConfig, comCfgData.getTargetFilename());
                try {
                    log.debug("Write {}", f.getAbsolutePath());
                    // The pattern \v+ matches a whole run of vertical whitespace, so each run
                    // becomes one CRLF: "a\n\nb" is written as "a\r\nb", and an existing "\r\n"
                    // stays a single CRLF. The charset comes from the data entry, not from the
                    // platform default.
                    FileUtils.writeStringToFile(f, comCfgData.getContent().replaceAll("\\v+", "\r\n"),
                            Charset.forName(comCfgData.getTargetFileEncoding()));
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is a subclass of IOException, so it must be caught
                    // first; it gets the open-error message, while other I/O errors also carry the
                    // system's localized reason.
                    throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.open",
                            f.getAbsolutePath()), PostDisplayAction.GOTO_PREVIOUS);
                } catch (IOException e) {
                    throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.write",
                            f.getAbsolutePath(), e.getLocalizedMessage()), PostDisplayAction.GOTO_PREVIOUS);
                }
            }
            // Delete request report if exists
            File requestReportFile = new File(fConfig, "request_report.txt");
            // The isFile check leaves a directory with this name untouched.
            if (requestReportFile.exists() && requestReportFile.isFile()) {
                log.debug("Delete {}", requestReportFile.getAbsolutePath());
                try {
                    Files.delete(requestReportFile.toPath());
                } catch (IOException e) {
                    log.debug("Failed to delete {}", requestReportFile.getAbsolutePath());
                    // A failed delete aborts the page just like a write failure, even though the
                    // configuration files have already been written.
                    throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.delete",
                            requestReportFile.getAbsolutePath()), PostDisplayAction.GOTO_PREVIOUS);
                }
            }
        } else {
            String content = mainApp.getModel().getEwonModel().generateComCfg(configuration);
            File f = new File(fConfig, COMCFG_NAME);
            // Creation is tried on its own so that a failure to create gets its own message before
            // any write is attempted.
            if (!f.exists()) {
                try {
                    log.debug("Create {}", f.getAbsolutePath());
                    f.createNewFile();
                } catch (IOException e) {
                    throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.creation",
                            f.getAbsolutePath()), PostDisplayAction.GOTO_PREVIOUS);
                }
            }
            // FileWriter uses the platform default charset here, unlike the per-file encoding
            // above, and replaces any existing content; try-with-resources closes it even when the
            // write fails.
            try (FileWriter writer = new FileWriter(f.getAbsolutePath())) {
                log.debug("Write {}", f.getAbsolutePath());
                writer.write(content.replaceAll("\\v+", "\r\n"));
            } catch (FileNotFoundException e) {
                throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.open",
                        f.getAbsolutePath()), PostDisplayAction.GOTO_PREVIOUS);
            } catch (IOException e) {
                throw new DisplayableException(e, Messages.getFormatedMessage("EwonEasySetupExport.error.write",
                        f.getAbsolutePath(), e.getLocalizedMessage()), PostDisplayAction.GOTO_PREVIOUS);
            }
        }
        return true;
    }

    @Override
    protected boolean canBePerformedAgain() {
        // Allows the export to run again, rewriting the same files.
        return true;
    }
}
