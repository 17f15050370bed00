/*
 * Lets the user choose the pools the new device joins, through a ContainerIdConfigurator filled
 * with a name-to-id map of the model's pools. Leaving the page in either direction copies the
 * configurator's chosen ids into poolList, which getPoolList returns. setPools preloads both
 * poolList and the configurator. setValidationPanel registers the configurator's validation
 * listener and runs verify once so the first state is checked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Choose the pool put in the new device.<br>
 * Previous page is {@link WizardNewEwon3} <br>
 * Next page is {@link WizardnewEwonPerform}
 *
 */
public class WizardNewEwon4 extends WizardPage implements IWizardValidatedPage {

	private static final Logger logger = LogManager.getLogger(WizardNewEwon4.class);

	public static final String PAGE_NAME = "PoolInfoNamePage";

	private IModel model;

	private ContainerIdConfigurator containerIdConfigurator;

	/**
	 * Starts as an empty set, and gotoNext and gotoPrevious replace it with the set the
	 * configurator returns.
	 */
	private Set<Integer> poolList = new HashSet<Integer>();
	private JPanel topLevel;

	/**
	 * @param model
	 *            the model to use (can't be null)
	 */
	public WizardNewEwon4(IModel model) {
		super(PAGE_NAME, Messages.getString("WizardNewEwon4.3"));
		this.model = model;
		createControl();
	}

	private void createControl() {
		// Created outside the try block, so the configurator exists even when the panel setup
		// below fails.
		this.containerIdConfigurator = new ContainerIdConfigurator(Messages.getString("WizardNewEwon4.5"));

		try {
			this.topLevel = new JPanel();
			this.topLevel.setFocusable(false);

			BorderLayout topLevelLayout = new BorderLayout();
			this.topLevel.setLayout(topLevelLayout);
			this.topLevel.add(this.containerIdConfigurator, BorderLayout.CENTER);
			this.topLevel.setOpaque(false);
			this.containerIdConfigurator.setData(model.getController().getMainFrame(), getPoolMap(),
					Messages.getString("ContainerIdConfigurator.poolSelection"),
					Messages.getString("ContainerIdConfigurator.poolEmpty"));

			this.topLevel.requestFocus();
		} catch (Exception e) {
			ErrorManager.handle(logger, e);
		}
	}

	/**
	 * @return pool id set by the user.
	 */
	public Set<Integer> getPoolList() {
		return this.poolList;
	}

	private Map<String, Integer> getPoolMap() {
		// Keyed by pool name, so two pools that share a name keep only the id seen last. For
		// example, pools 3 and 7 both named "A" leave a single entry for "A".
		Map<String, Integer> result = new HashMap<String, Integer>();
		try {
			ListType poolList = this.model.getPoolModel().getPoolList();
			for (Iterator iterator = poolList.iterator(); iterator.hasNext();) {
				int poolId = (Integer) iterator.next();
				String name = this.model.getPoolModel().getPoolInfo(poolId).getName();
				result.put(name, poolId);
			}
		} catch (Exception e) {
			// Any failure is logged and the map built so far, possibly empty, is returned.
			logger.error("Cannot generate pool Map", e);
		}
		return result;
	}

	@Override
	public boolean gotoNext() {
		this.poolList = this.containerIdConfigurator.getConfiguredIds();
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		this.poolList = this.containerIdConfigurator.getConfiguredIds();
		return true;
	}

	@Override
	public Component getComponent() {
		return this.topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup validationGroup = panel.getValidationGroup();
		validationGroup
				.add(this.containerIdConfigurator.getValidationListener(Messages.getString("WizardNewEwon4.4"), false));
		this.containerIdConfigurator.verify();
		panel.addNotify();
	}

	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg4";
	}

	/**
	 * Clears and refills the current set, then adds the same ids to the configurator so the
	 * display matches poolList.
	 */
	public void setPools(List<Integer> poolIds) {
		this.poolList.clear();
		this.poolList.addAll(poolIds);
		this.containerIdConfigurator.addAllConfiguredIds(poolIds, false);

	}

}
