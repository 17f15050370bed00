/*
 * Loads users, groups, roles, IPsec data and accounts into the model, then the last-modified date,
 * raising progress from 5 to 100 so a bound progress monitor can advance.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class FetchUsersAndGroupWorker extends AbstractFetchDataWorker {

	public FetchUsersAndGroupWorker(IModel model) {
		super(model);
	}

	@Override
	protected void fetchData() throws Exception {
		setProgress(5);
		model.getUserModel().fetchAll();
		setProgress(50);
		model.getGroupModel().fetchAll();
		setProgress(60);
		model.getRoleModel().fetchAll();
		setProgress(75);
		model.getIpsecModel().fetchAll();
		setProgress(90);
		model.getAccountModel().fetchAll();
		setProgress(95);
		model.getLastModifiedDate();
		setProgress(100);
	}

}
