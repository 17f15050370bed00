/*
 * Shows the wizard's final page: a centred header above a result panel, both inside a borderless
 * scroll pane. When the page is shown, it asks the controller for the perform page's responses and
 * adds each one to the result panel in iteration order.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class WizardFirmwareUpdateDonePage extends DoneWizardPage {

    public static final String PAGE_NAME = "DONE_PAGE";

    private final JPanel mainPanel;
    private final JScrollPane scrollPane;
    private final JLabel header;
    private final FirmwareUpdateResultPanel resultPanel;

    private final WizardFirmwareUpdateController wizardController;

    public WizardFirmwareUpdateDonePage(WizardFirmwareUpdateController wizardController) {
        super(wizardController, PAGE_NAME, "");
        this.wizardController = wizardController;
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        // The scroll pane wraps mainPanel, and its empty borders keep the page looking flat.
        // Scroll bars appear only when the results overflow.
        scrollPane = new JScrollPane(mainPanel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        header = new JLabel(Messages.getString("firmwareUpdate.wizard.done.header"), SwingConstants.CENTER);
        resultPanel = new FirmwareUpdateResultPanel();

        CustomLookAndFeel.setTitleClass(header);

        // The header row has no vertical weight. The result row takes all spare height, and its
        // second setAnchor replaces CENTER with PAGE_START, so results stay at the top and the
        // spare space collects beneath them.
        mainPanel.add(header, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setInsets(10));
        mainPanel.add(resultPanel, new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setWeight(1, 1)
                .setAnchor(GridBagConstraints.PAGE_START).setFill(GridBagConstraints.HORIZONTAL));
    }

    @Override
    public void onPageShow() {
        // Responses are read through the controller, so the perform page must have produced them
        // before this page appears.
        for (FirmwareUpdateResponseData response : wizardController.getResponses()) {
            resultPanel.addResponse(response);
        }
    }

    @Override
    public Component getComponent() {
        // Returns the scroll pane rather than mainPanel, so the wizard embeds the scrolling
        // wrapper.
        return scrollPane;
    }

    @Override
    public String getHelpId() {
        return "Wizard.FirmwareUpdate.Done";
    }
}
