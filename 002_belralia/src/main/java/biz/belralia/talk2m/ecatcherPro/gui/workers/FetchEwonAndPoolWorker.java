/*
 * Loads pools, then Ewons with their connection info, then accounts and the last-modified date
 * into the model, raising progress from 0 to 100 in steps.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

public class FetchEwonAndPoolWorker extends AbstractFetchDataWorker implements FetchDataWorker {

	public FetchEwonAndPoolWorker(IModel model) {
		super(model);
	}

	@Override
	protected void fetchData() throws Exception {
		setProgress(0);
		model.getPoolModel().fetchAll();
		setProgress(40);
		model.getEwonModel().fetchAll();
		model.getEwonModel().fetchConnectionInfo();
		setProgress(80);
		model.getAccountModel().fetchAll();
		setProgress(95);
		model.getLastModifiedDate();
		setProgress(100);
	}

}
