/*
 * Final page added by the wizard controller; it shows a bold centered header above a centered
 * message, both taken from localized strings. The panel is created on the first getComponent call
 * and reused afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WizardChangeContractDone extends DoneWizardPage {

    public static final String PAGE_NAME = "DONE_PAGE";
    
    public WizardChangeContractDone(IController controller, WizardChangeContractController wizardController) {
        super(wizardController, PAGE_NAME, Messages.getString("ChangeContract.Done.Title"));
    }
    
    private JPanel mainPanel = null;

    @Override
    public Component getComponent() {
        if (mainPanel==null){
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            
            
            JLabel header= new JLabel(Messages.getString("ChangeContract.Done.Header"),SwingConstants.CENTER);
            // Bold version of the look-and-feel default label font, so the header follows the
            // current theme.
            header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
            // Horizontal fill with no vertical weight keeps both rows stacked, while the centered
            // alignment centers the text across the width.
            mainPanel.add(header, new GBC(0,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1,0).setWeight(1,0).setInsets(10));
            
            JLabel textLabel= new JLabel(Messages.getString("ChangeContract.Done.Text"),SwingConstants.CENTER);
            mainPanel.add(textLabel, new GBC(0,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(1,0).setWeight(1,0).setInsets(10));
        }
        return mainPanel;
    }
    
    @Override
    public String getHelpId() {
        return "Wizard.ChangeContract.Done";
    }
}
