/*
 * A fixed trail of four steps for the setup wizard: home, internet, local and export, added in
 * that order. The order matters, because the first crumb is drawn without a separator icon.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

public class BreadCrumbTrailWizardCreateSetupEwon extends BreadCrumbTrail {

	private BreadCrumb breadCrumbHome = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.home"));
	private BreadCrumb breadCrumbInternet = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.internet"));
	private BreadCrumb breadCrumbLocal = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.local"));
	private BreadCrumb breadCrumbExport = new BreadCrumb(Messages.getString("EwonEasySetupWizard.breadcrumb.export"));

	/**
	 * Every crumb starts inactive, so no step is highlighted until setActive is called on the
	 * trail.
	 */
	public BreadCrumbTrailWizardCreateSetupEwon() {
		addBreadCrumb(breadCrumbHome);
		addBreadCrumb(breadCrumbInternet);
		addBreadCrumb(breadCrumbLocal);
		addBreadCrumb(breadCrumbExport);
	}

	public BreadCrumb getBreadCrumbHome() {
		return breadCrumbHome;
	}

	public BreadCrumb getBreadCrumbInternet() {
		return breadCrumbInternet;
	}

	public BreadCrumb getBreadCrumbLocal() {
		return breadCrumbLocal;
	}

	public BreadCrumb getBreadCrumbExport() {
		return breadCrumbExport;
	}

}
