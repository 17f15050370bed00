/*
 * Account-page section that explains API tokens, shows how many exist, and offers a Manage button.
 * The count label is read from the token model at construction, and again on each property change
 * while the section is registered as a listener. shown adds that registration and hidden removes
 * it. The button refreshes pools and tokens through the controller's dialog-backed refresh, then
 * opens the management dialog on the Swing thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiTokenSection extends BasicSectionPane implements SectionPane, PropertyChangeListener {

    private static final Logger logger = LogManager.getLogger(ApiTokenSection.class);

    private IController controller;

    private JSelectableLabel numOfTokenLbl;

    public ApiTokenSection(IController controller) {
        // The true flag and localized title go to the base section, as in the other account
        // sections.
        super(true, Messages.getString("AccountDetail.apiTokens.title"));
        this.controller = controller;

        JSelectableLabel explLbl = new JSelectableLabel(Messages.getString("AccountDetail.apiTokens.section.textExpl"));
        explLbl.setOpaque(false);

        JSelectableLabel apiTokenExplLbl = new JSelectableLabel(Messages.getString("AccountDetail.apiTokens.section.apiTokenExplText"));
        apiTokenExplLbl.setOpaque(false);

        numOfTokenLbl = new JSelectableLabel();
        numOfTokenLbl.setOpaque(false);
        // The count is filled in once here; later updates come only through propertyChange while
        // the section is shown.
        setNumberOfTokensLabel();

        JButton manageBt = new JButton(Messages.getString("CommonText.Manage"));
        // Work order: the refresh step fetches all pools, then refreshes the token model so that
        // its listeners are notified. Only after that does the done callback build
        // ManageApiTokensDialog, and it does so on the event thread. Failures go to the error
        // manager with the main frame as parent.
        manageBt.addActionListener(e ->
                controller.refreshModelWithDialog(model -> {
                    model.getPoolModel().fetchAll();
                    model.getApiTokenModel().refreshAndNotify();
                },
                (result, exception) -> SwingUtilities.invokeLater(() -> {
                    ManageApiTokensDialog dialog = new ManageApiTokensDialog(controller, controller.getMainFrame());
                    dialog.setVisible(true);
                }),
                throwable -> ErrorManager.handle(controller.getMainFrame(), logger, throwable)));

        addButton(manageBt);

        JPanel panel = getContentPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        // Automatic gaps are turned off so that only the explicit 10, 10 and 5 pixel vertical gaps
        // below separate the labels.
        layout.setAutoCreateGaps(false);
        layout.setAutoCreateContainerGaps(false);
        // @formatter:off

        // Horizontal rule
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(explLbl)
                .addComponent(apiTokenExplLbl)
                .addComponent(numOfTokenLbl));

        // Vertical rule
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(explLbl)
                .addGap(10)
                .addComponent(apiTokenExplLbl)
                .addGap(10)
                .addComponent(numOfTokenLbl)
                .addGap(5));
        // @formatter:on
    }

    /**
     * Any model failure is reported and leaves the label empty instead of keeping a stale count.
     */
    private void setNumberOfTokensLabel() {
        IApiTokenManagement apiTokenModel = controller.getModel().getApiTokenModel();
        try {
            int numberOfTokens = apiTokenModel.getAllApiTokens().size();
            numOfTokenLbl.setText(generateNumberOfTokensText(numberOfTokens));
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
            numOfTokenLbl.setText("");
        }
    }

    /**
     * The message depends on the count: 0 gives the "no token" text, 1 the "one token" text, and
     * any other value, for example 5, is formatted into the "many token" message as 5.
     */
    private String generateNumberOfTokensText(int numberOfTokens) {

        switch (numberOfTokens) {
            case 0:
                return Messages.getString("AccountDetail.apiTokens.section.noToken");
            case 1:
                return Messages.getString("AccountDetail.apiTokens.section.oneToken");
            default:
                return Messages.getFormatedMessage("AccountDetail.apiTokens.section.manyToken", numberOfTokens);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The event may arrive off the event thread, so both the model read and the label update
        // are posted to the Swing thread.
        SwingUtilities.invokeLater(() -> setNumberOfTokensLabel());
    }

    @Override
    public void shown() {
        super.shown();
        // Registration lasts only while the section is visible; hidden removes the same listener,
        // so a hidden section does not receive token-model events.
        controller.getModel().getApiTokenModel().addPropertyChangeListener(this);
    }

    @Override
    public void hidden() {
        super.hidden();
        controller.getModel().getApiTokenModel().removePropertyChangeListener(this);
    }
}
