/*
 * Creates a new API token once the create/modify dialog confirms. processApiToken hands a job to
 * the controller's refreshModelWithDialog; the job adds the token, fetches the pools again and
 * refreshes the token model, and the given listeners receive completion or failure. The key
 * returned by the add is kept for getTokenKey.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

/**
 * This class handle creation of API token through {@link CreateModifyApiTokenDialog}
 *
 */
public class CreateApiTokenAction implements ApiTokenProcessAction {

    private IController controller;
    /**
     * Stays null until the add inside the job run by processApiToken has returned.
     */
    private String tokenKey;

    public CreateApiTokenAction(IController controller) {
        this.controller = controller;
    }

    @Override
    public void processApiToken(ApplicationToken oldToken,
                                ApplicationToken token,
                                DoneListener<IModel> doneListener,
                                ExceptionListener exceptionListener) {
        // The lambda receives the model. The controller decides how and when it runs, and it
        // reports to doneListener or exceptionListener.
        controller.refreshModelWithDialog(model -> {
            IApiTokenManagement apiTokenModel = model.getApiTokenModel();
            tokenKey = apiTokenModel.addToken(token);

            // pools are fetched again before the API tokens are refreshed
            model.getPoolModel()
                 .fetchAll();

            // Runs after the add, so the refreshed list includes the new token.
            apiTokenModel.refreshAndNotify();
        }, doneListener, exceptionListener);
    }

    /**
     * @return the key returned when the token was added
     */
    public String getTokenKey() {
        return tokenKey;
    }
}
