/*
 * Callback that applies a change from an old token to a modified token. It reports the finished
 * model to the done listener and any failure to the exception listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

public interface ApiTokenProcessAction {

    void processApiToken(ApplicationToken oldApiToken, ApplicationToken modifiedApiToken, DoneListener<IModel> doneListener,
                         ExceptionListener exceptionListener);
}
