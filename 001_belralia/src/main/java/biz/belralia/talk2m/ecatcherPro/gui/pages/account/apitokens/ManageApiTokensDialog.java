/*
 * Shows a modal dialog listing the account's API tokens in a table, with buttons to create,
 * modify, revoke and renew them. buildCenterPanel makes the buttons, then the table and its scroll
 * pane, then the layout, and finally sets the button states from the current selection. Each
 * button handler either opens a create/modify dialog driven by an action object, or asks for
 * confirmation and passes an operation to controller.refreshModelWithDialog. The table listens for
 * property changes on the API token model from table creation until onClose removes it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.CloseAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ManageApiTokensDialog
        extends CloseAbstractDialog {

    private final static Logger logger = LogManager.getLogger(ManageApiTokensDialog.class);

    // ---------------------- Ref

    private IController controller;
    /**
     * Used as the owner of every child dialog this one opens.
     */
    private Frame parentFrame;

    // ---------------------- GUI

    private ApiTokenTable apiTokenTable;

    private JButton createTokenBt;
    private JButton modifyDetailsBt;
    private JButton revokeBt;
    private JButton renewBt;

    /**
     * Built in createApiTokenTable and referenced by the layout, so it must exist before
     * ManageApiTokensLayout is constructed.
     */
    private JScrollPane scrollPane;

    public ManageApiTokensDialog(IController controller, Frame parentFrame) {
        super(parentFrame, Messages.getString("AccountDetail.apiTokens.title"), true);

        this.controller = controller;
        this.parentFrame = parentFrame;
    }

    protected void buildCenterPanel(JPanel centerPanel) {
        createTokenBt   = new JButton(Messages.getString("AccountDetail.apiTokens.createTokenButton"));
        createTokenBt.addActionListener(this::createToken);

        modifyDetailsBt = new JButton(Messages.getString("AccountDetail.apiTokens.modifyDetailsButton"));
        modifyDetailsBt.addActionListener(this::modifyToken);

        revokeBt        = new JButton(Messages.getString("CommonText.Revoke"));
        revokeBt.addActionListener(this::revokeToken);

        renewBt         = new JButton(Messages.getString("CommonText.Renew"));
        renewBt.addActionListener(this::renewToken);

        // Runs after the buttons exist because the table's selection listener calls
        // handleRowsSelected, which enables and disables them.
        createApiTokenTable();

        // --------------------- Dialog layout

        GroupLayout layout = new ManageApiTokensLayout(centerPanel);


        centerPanel.setLayout(layout);
        // Sets the initial button states; with nothing selected, only the create button stays
        // enabled.
        handleRowsSelected();
    }

    private void createApiTokenTable() {
        IApiTokenManagement apiTokenModel = controller.getModel().getApiTokenModel();
        ApiTokenTableModel tableModel;
        List<ApplicationToken> tokens;

        try {
            tokens = apiTokenModel.getAllApiTokens();
        } catch (EcatcherFatalException | DisplayableException e) {
            // create a table and show the error
            tokens = new ArrayList<>(0);
            // On a load failure the table is still built from an empty list, so the dialog opens
            // and the error is reported through ErrorManager.
            ErrorManager.handle(logger, e);
        }

        tableModel = new ApiTokenTableModel(tokens, controller);
        // Column settings are stored under a different key for Pro and Free, so each edition keeps
        // its own column layout.
        String keyName = controller.isPro() ? "biz.belralia.talk2M.ecatcherPro.gui.ApiTokensList.Pro" :"biz.belralia.talk2M.ecatcherPro.gui.ApiTokensList.Free";
        ColumnManager columnManager = new ColumnManager(keyName) {};
        apiTokenTable = new ApiTokenTable(tableModel, columnManager);
        apiTokenTable.getSelectionModel().addListSelectionListener(e -> handleRowsSelected());
        apiTokenTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double click with exactly one selected row opens the modify
                // dialog; the synthetic event is never read by modifyToken.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && apiTokenTable.getSelectedRowCount() == 1) {
                    modifyToken(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, "Command"));
                }
            }
        });
        // Lets the table react to model changes such as refreshAndNotify after a revoke, renew or
        // update; onClose removes this listener.
        apiTokenModel.addPropertyChangeListener(apiTokenTable);

        scrollPane = new JScrollPane(apiTokenTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    @Override
    public void pack() {
        // Once pack has sized the dialog, its computed minimum is set explicitly so the window
        // cannot be resized smaller than its packed content.
        super.pack();

        // Limite le redimensionnement de la popup
        setMinimumSize(getMinimumSize());
    }

    @Override
    protected void onClose() {
        // Detaches the table so the model stops notifying a table whose dialog is closed.
        controller.getModel().getApiTokenModel().removePropertyChangeListener(apiTokenTable);

        super.onClose();
    }

    // =========================================================
    // All the magic for the 4 buttons
    // =========================================================

    private void createToken(ActionEvent e) {
        // The action object collects the result of the child dialog; its token key is read once
        // setVisible returns.
        CreateApiTokenAction apiTokenProcessAction = new CreateApiTokenAction(controller);
        CreateModifyApiTokenDialog dialog = new CreateModifyApiTokenDialog(parentFrame, controller, apiTokenProcessAction);
        dialog.setVisible(true);
        String tokenKey = apiTokenProcessAction.getTokenKey();
        // A null key means no token was created, so no key dialog is shown.
        if (tokenKey != null) {
            // show token
            ApiTokenCreatedDialog apiTokenCreatedDialog = new ApiTokenCreatedDialog(parentFrame, tokenKey);
            apiTokenCreatedDialog.setVisible(true);
        }
    }

    private void modifyToken(ActionEvent e) {
        // Returns null when no single token is selected, in which case nothing happens.
        ApplicationToken token = apiTokenTable.getSelectedToken();

        if (token != null) {
            UpdateApiTokenAction apiTokenProcessAction = new UpdateApiTokenAction(controller);
            CreateModifyApiTokenDialog dialog = new CreateModifyApiTokenDialog(parentFrame, token, controller, apiTokenProcessAction);
            dialog.setVisible(true);

            ApplicationToken modifiedToken = apiTokenProcessAction.getToken();
            // A null token means the update was not done; otherwise the updated token is
            // reselected in the table.
            if (modifiedToken != null) {
                // reselect modified token
                apiTokenTable.setSelectedToken(modifiedToken);
            }
        }
    }

    private void revokeToken(ActionEvent e) {
        String message = Messages.getString("AccountDetail.apiTokens.revokeToken.confirmation.message");
        String title = Messages.getString("AccountDetail.apiTokens.revokeToken.confirmation.title");


        // Revoke handles every selected token, so it works with one or several rows selected.
        List<ApplicationToken> tokens = apiTokenTable.getSelectedTokens();
        if (tokens.size() > 0) {
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                // Revokes the tokens, reloads the pool model, then refreshes the token model; the
                // done listener is empty because the table is updated through the model.
                controller.refreshModelWithDialog(
                        model -> {
                            IApiTokenManagement apiTokenModel = model.getApiTokenModel();
                            apiTokenModel.revokeToken(tokens);
                            model.getPoolModel().fetchAll();
                            apiTokenModel.refreshAndNotify();
                        },
                        (m, r) -> {
                            // nothing to do here
                        },
                        e1 -> ErrorManager.handle(this, logger, e1)
                );
            }
        }
    }

    private void renewToken(ActionEvent e) {
        String message = Messages.getString("AccountDetail.apiTokens.renewToken.confirmation.message");
        String title = Messages.getString("AccountDetail.apiTokens.renewToken.confirmation.title");

        ApplicationToken token = apiTokenTable.getSelectedToken();
        if (token != null) {
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                // The operation keeps the new key so the done listener can read it after perform
                // has run.
                RenewApiTokenOperation renewOperation = new RenewApiTokenOperation(token);
                controller.refreshModelWithDialog(
                        renewOperation,
                        (result, exception) -> {
                            String tokenKey = renewOperation.getTokenKey();
                            // Dialog and table work is posted to the Swing event thread; the key
                            // dialog appears only when a key was returned, and the renewed token
                            // is reselected either way.
                            SwingUtilities.invokeLater(() -> {
                                if (tokenKey != null) {
                                    // show token
                                    ApiTokenCreatedDialog dialog = new ApiTokenCreatedDialog(parentFrame, tokenKey);
                                    dialog.setVisible(true);
                                }
                                // Reselect token
                                apiTokenTable.setSelectedToken(token);
                            });
                        },
                        throwable -> ErrorManager.handle(this, logger, throwable)
                );
            }
        }
    }

    /**
     * Enables buttons by selection count: with 0 rows only create is usable, with 1 all four are
     * usable, with 2 or more only create and revoke, because modify and renew work on a single
     * token.
     */
    private void handleRowsSelected() {
        int count = apiTokenTable.getSelectedRowCount();
        switch(count) {
            case 0:
                modifyDetailsBt.setEnabled(false);
                revokeBt.setEnabled(false);
                renewBt.setEnabled(false);
                break;
            case 1:
                modifyDetailsBt.setEnabled(true);
                revokeBt.setEnabled(true);
                renewBt.setEnabled(true);
                break;
            default:
                modifyDetailsBt.setEnabled(false);
                revokeBt.setEnabled(true);
                renewBt.setEnabled(false);
        }
    }

    // =========================================================
    // Sub-classes
    // =========================================================

    private class ManageApiTokensLayout extends GroupLayout {
        public ManageApiTokensLayout(JPanel centerPanel) {
            super(centerPanel);
            setAutoCreateGaps(true);
            setAutoCreateContainerGaps(true);
            // The table takes a preferred width of 750 and can grow without limit, while the
            // button column keeps a fixed width.
            setHorizontalGroup(
                    createSequentialGroup()
                            .addGroup(createParallelGroup()
                                    .addComponent(scrollPane, 0, 750, Integer.MAX_VALUE))
                            .addGroup(createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(createTokenBt)
                                    .addComponent(modifyDetailsBt)
                                    .addComponent(revokeBt)
                                    .addComponent(renewBt))
            );
            // Vertically the table and the stacked buttons sit side by side, with the buttons
            // ordered top to bottom.
            setVerticalGroup(
                    createParallelGroup(Alignment.BASELINE, true)
                            .addGroup(createSequentialGroup()
                                    .addComponent(scrollPane))
                            .addGroup(createSequentialGroup()
                                    .addComponent(createTokenBt)
                                    .addComponent(modifyDetailsBt)
                                    .addComponent(revokeBt)
                                    .addComponent(renewBt))
            );
            // Gives all four buttons the same width and height.
            linkSize(new Component[]{createTokenBt, modifyDetailsBt, revokeBt, renewBt});
        }
    }
}
