/*
 * Closing page of the gateway wizard, added only when the device already has gateways, where the
 * user picks between the REPLACE_ALL and ADD_NEW options. getComponent builds a new panel on each
 * call. It adds the bold title, the explanation and the two grouped radio buttons, then applies a
 * private grid-bag layout. The controller reads the choice through getChoosenOption.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class WizardGetGatewaysDone extends DoneWizardPage {
    public static final String PAGE_NAME = "wizzardGetServiceFromEWOMDone";
    /**
     * Rebuilt by getComponent on each call, unlike the label and button fields, which are created
     * once with the page.
     */
    private JPanel topLevel;
    private JLabel title = new JLabel();
    private JLabel explainantion = new JLabel(Messages.getString("ServiceEditor.wizard.done.expl"));
    private JRadioButton replaceAll = new JRadioButton(Messages.getString("ServiceEditor.wizard.done.replaceAll"));
    private JRadioButton addNew = new JRadioButton(Messages.getString("ServiceEditor.wizard.done.addNew"));

    public WizardGetGatewaysDone(WizardGetGatewaysController wizardGetServicesController) {
        super(wizardGetServicesController, PAGE_NAME, Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon"));
    }

    /**
     * The panel and ButtonGroup are new on each call, but the buttons are reused fields, so a
     * selection made earlier stays on the buttons. The layout is set after the components are
     * added, and its constructor takes the constraints from these same fields.
     */
    @Override
    public Component getComponent() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        topLevel.add(title);
        title.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
        title.setForeground(UIManager.getColor("edit.section.title"));
        topLevel.add(explainantion);
        final ButtonGroup group = new ButtonGroup();
        addNew.setOpaque(false);
        replaceAll.setOpaque(false);
        group.add(replaceAll);
        group.add(addNew);
        topLevel.add(replaceAll);
        topLevel.add(addNew);
        topLevel.setLayout(new WizardGetServicesDoneGrisBagLayout());
        return topLevel;
    }

    @SuppressWarnings("serial")
    private class WizardGetServicesDoneGrisBagLayout extends GridBagLayout implements LayoutManager {

        public WizardGetServicesDoneGrisBagLayout() {
            setConstraints(title, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
            setConstraints(explainantion, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
            setConstraints(replaceAll, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE));
            setConstraints(addNew, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE));
        }

    }

    /**
     * Nothing is preselected in this class. With neither button selected, the result falls back to
     * ADD_NEW, the same as choosing that button.
     */
    public int getChoosenOption() {
        if (replaceAll.isSelected())
            return WizardGetGatewaysController.REPLACE_ALL;
        else if (addNew.isSelected())
            return WizardGetGatewaysController.ADD_NEW;
        else
            return WizardGetGatewaysController.ADD_NEW;
    }

    @Override
    public String getHelpId() {
        return "Wizard.GetGateways.Done";
    }
}
