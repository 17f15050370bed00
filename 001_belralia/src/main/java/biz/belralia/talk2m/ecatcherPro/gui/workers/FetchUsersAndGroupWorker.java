/*
 * Reloads users, groups, roles and accounts in that order, then the last modified date, raising
 * the worker's progress from 5 to 100 as each call returns; an exception stops the remaining
 * steps.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class FetchUsersAndGroupWorker extends AbstractFetchDataWorker {
    public FetchUsersAndGroupWorker(IModel model) {
        super(model);
    }

    @Override
    protected void fetchData(final IModel model) throws Exception {
        setProgress(5);
        model.getUserModel().fetchAll();
        setProgress(50);
        model.getGroupModel().fetchAll();
        setProgress(60);
        model.getRoleModel().fetchAll();
        setProgress(75);
        model.getAccountModel().fetchAll();
        setProgress(95);
        model.getLastModifiedDate();
        setProgress(100);
    }
}
