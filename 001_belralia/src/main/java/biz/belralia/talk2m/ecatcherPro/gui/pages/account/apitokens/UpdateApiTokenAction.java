/*
 * Updates an API token through controller.refreshModelWithDialog, replacing the old token with the
 * new one in the token model, then reloading the pool model and refreshing the token model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class UpdateApiTokenAction implements ApiTokenProcessAction {
    private IController controller;
    private ApplicationToken token;

    public UpdateApiTokenAction(IController controller) {
        this.controller = controller;
    }

    @Override
    public void processApiToken(ApplicationToken oldToken, ApplicationToken token, DoneListener<IModel> doneListener, ExceptionListener exceptionListener) {
        // Stored before the update runs, so getToken returns the requested token even when the
        // update fails.
        this.token = token;

        controller.refreshModelWithDialog(
                model -> {
                    IApiTokenManagement apiTokenModel = model.getApiTokenModel();
                    apiTokenModel.updateToken(oldToken, token);
                    model.getPoolModel().fetchAll();
                    apiTokenModel.refreshAndNotify();
                },
                doneListener,
                exceptionListener
        );
    }

    /**
     * Returns null until processApiToken has been called.
     */
    public ApplicationToken getToken() {
        return token;
    }
}
