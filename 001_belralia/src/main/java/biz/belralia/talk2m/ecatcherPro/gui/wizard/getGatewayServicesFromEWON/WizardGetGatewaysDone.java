/*
 * Builds the last page of the gateways wizard, where two radio buttons in one button group let the
 * user choose whether the gateways read from the device replace the current ones or are added to
 * them. The controller finds this page by PAGE_NAME and calls getChoosenOption when the wizard
 * ends. The buttons are fields, so their selection survives each rebuild of the panel by
 * getComponent.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Final page of the wizard. Lets the user choose whether the retrieved gateways
 * replace the existing ones or are added to them
 */
public class WizardGetGatewaysDone extends DoneWizardPage {

    /**
     * Key under which the controller looks this page up in getActionChoosen; changing it breaks
     * that lookup.
     */
    public static final String PAGE_NAME = "wizzardGetServiceFromEWOMDone";
    private JPanel topLevel;
    private JLabel title = new JLabel();
    private JLabel explainantion = new JLabel(Messages.getString("ServiceEditor.wizard.done.expl"));
    private JRadioButton replaceAll = new JRadioButton(Messages.getString("ServiceEditor.wizard.done.replaceAll"));
    private JRadioButton addNew = new JRadioButton(Messages.getString("ServiceEditor.wizard.done.addNew"));

    public WizardGetGatewaysDone(WizardGetGatewaysController wizardGetServicesController) {
        super(wizardGetServicesController, PAGE_NAME, Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon"));
    }

    @Override
    public Component getComponent() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        topLevel.add(title);
        CustomLookAndFeel.setSubtitleClass(title);
        // Grouping makes the two buttons mutually exclusive, and neither one is selected at the
        // start.
        ButtonGroup group = new ButtonGroup();
        addNew.setOpaque(false);
        replaceAll.setOpaque(false);
        group.add(replaceAll);
        group.add(addNew);
        topLevel.add(replaceAll);
        topLevel.add(addNew);
        // The layout is set after the components are added, which still works because
        // GridBagLayout keeps constraints per component and reads them only when it lays out.
        topLevel.setLayout(new WizardGetServicesDoneGrisBagLayout());

        return topLevel;
    }

    private class WizardGetServicesDoneGrisBagLayout extends GridBagLayout implements LayoutManager {

        public WizardGetServicesDoneGrisBagLayout() {
            this.setConstraints(title, new GBC(0, 0).setAnchor(GBC.LINE_START).setSpan(2, 1));
            this.setConstraints(explainantion,
                    new GBC(0, 1).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0));
            this.setConstraints(replaceAll, new GBC(0, 2).setAnchor(GBC.LINE_START).setFill(GBC.NONE));
            this.setConstraints(addNew, new GBC(0, 3).setAnchor(GBC.LINE_START).setFill(GBC.NONE));
        }
    }

    /**
     * With neither button selected the result is ADD_NEW, the same as choosing addNew; only an
     * explicit replaceAll selection gives REPLACE_ALL.
     */
    public int getChoosenOption() {
        if (replaceAll.isSelected()) {
            return WizardGetGatewaysController.REPLACE_ALL;
        }
        if (addNew.isSelected()) {
            return WizardGetGatewaysController.ADD_NEW;
        }
        return WizardGetGatewaysController.ADD_NEW;
    }

    @Override
    public String getHelpId() {
        return "Wizard.GetGateways.Done";
    }
}
