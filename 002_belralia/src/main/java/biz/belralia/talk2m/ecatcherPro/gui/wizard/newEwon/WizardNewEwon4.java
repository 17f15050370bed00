/*
 * Wizard page, added by the controller only for pro accounts, that lets the user choose which
 * pools a new device belongs to. It wraps a ContainerIdConfigurator fed with a map from pool name
 * to pool id, built from the pool model. On forward or backward navigation the configured ids are
 * copied into poolList, which getPoolList exposes. setValidationPanel hooks the configurator into
 * the wizard's validation group.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewEwon4 extends WizardPage {
    // Constants -----------------------------------------------------------
	private static final Logger logger = Logger.getLogger(WizardNewEwon4.class);
	public static final String PAGE_NAME = "PoolInfoNamePage"; //$NON-NLS-1$

    // Attributes ----------------------------------------------------------

    private IModel model;
	private ContainerIdConfigurator containerIdConfigurator;
	/**
	 * Empty until the first navigation away from the page.
	 */
	private Set<Integer> poolList = new HashSet<Integer>();
	private JPanel topLevel;

    // Constructor ---------------------------------------------------------

    public WizardNewEwon4(IModel model) {
        super(PAGE_NAME, Messages.getString("WizardNewEwon4.3")); //$NON-NLS-1$
        this.model = model;
        createControl();
    }

    // Private -------------------------------------------------------------
    private void createControl() {
		// Created before the try so the field is set even if building the panel fails; the
		// navigation and validation methods call it directly.
		containerIdConfigurator = new ContainerIdConfigurator(
				Messages.getString("WizardNewEwon4.5")); //$NON-NLS-1$
        try {

            topLevel = new JPanel();
            topLevel.setFocusable(false);
            BorderLayout topLevelLayout = new BorderLayout();
            topLevel.setLayout(topLevelLayout);
			topLevel.add(containerIdConfigurator, BorderLayout.CENTER);
            topLevel.setOpaque(false);
			// The configurator receives the main frame, the pool name to id map, and the localized
			// texts for selection and for an empty list.
			containerIdConfigurator.setData(model.getController().getMainFrame(), getPoolMap(),
					Messages.getString("ContainerIdConfigurator.poolSelection"),
					Messages.getString("ContainerIdConfigurator.poolEmpty"));
            topLevel.requestFocus();

        } catch (Exception e) {
			ErrorManager.handle(logger, e);
		}

    }

	public Set<Integer> getPoolList() {
        return poolList;
    }

	/**
	 * Builds the name to id map one pool at a time. Pools sharing a name keep only the id seen
	 * last, and if the model throws, the entries collected so far are still returned.
	 */
	private Map<String, Integer> getPoolMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		try {
			ListType poolList = model.getPoolModel().getPoolList();
			for (Iterator iterator2 = poolList.iterator(); iterator2
					.hasNext();) {
				// The pool list is iterated untyped, so each element is cast to Integer before its
				// info is fetched.
				int poolId = ((Integer) iterator2.next()).intValue();
				String name = model.getPoolModel().getPoolInfo(poolId).getName();
				result.put(name, poolId);
			}

		} catch (Exception e) {
			logger.error("Cannot generate pool Map", e); //$NON-NLS-1$
		}
		return result;
	}

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoNext()
     */
    @Override
    public boolean gotoNext() {
        // Copies the ids chosen in the configurator; getPoolList returns this set afterwards.
        poolList = containerIdConfigurator.getConfiguredIds();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoPrevious()
     */
    @Override
    public boolean gotoPrevious() {
        poolList = containerIdConfigurator.getConfiguredIds();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getComponent()
     */
    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup validationGroup = panel.getValidationGroup();
		validationGroup.add(containerIdConfigurator.getValidationListener(Messages.getString("WizardNewEwon4.4"), //$NON-NLS-1$
				false));
		// Runs verify once the configurator's validation listener is in the group.
		containerIdConfigurator.verify();
		panel.addNotify();
	}
	
	@Override
	public String getHelpId() {
		return "Wizard.neweWON.pg4"; //$NON-NLS-1$
    }
}
