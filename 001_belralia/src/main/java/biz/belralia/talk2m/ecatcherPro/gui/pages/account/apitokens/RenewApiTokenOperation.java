/*
 * Renews one API token as a model operation, reloads the pool model and refreshes the token model,
 * keeping the new key for the caller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class RenewApiTokenOperation implements Operation<IModel> {
    private String tokenKey;
    private ApplicationToken token;

    public RenewApiTokenOperation(ApplicationToken token) {
        this.token = token;
    }

    @Override
    public void perform(IModel model) throws Exception {
        IApiTokenManagement apiTokenModel = model.getApiTokenModel();
        // Stored so getTokenKey can return it after perform completes; it stays null until then.
        tokenKey = apiTokenModel.renewToken(token);
        model.getPoolModel().fetchAll();
        apiTokenModel.refreshAndNotify();
   }

    public String getTokenKey() {
        return tokenKey;
    }
}
