/*
 * Shows the closing page of the payment wizard: three centered, localized labels stacked in one
 * column, holding a bold header, a body text and a credit note. The panel is built on the first
 * getComponent call and reused afterwards. The wizard controller, page name and title are passed
 * to DoneWizardPage.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WizardNewPaymentSuccess extends DoneWizardPage {

   public final static String PAGE_NAME = "PAYMENT_SUCCESS";
   private JPanel mainPanel;

   public WizardNewPaymentSuccess(WizardNewPaymentController wizardController) {
      super(wizardController, PAGE_NAME, Messages.getString("CommonText.Congrats"));
      // Left null so that getComponent builds the panel only when it is first asked for it.
      this.mainPanel = null;
   }

   @Override
   public Component getComponent() {
      if (mainPanel == null) {
         mainPanel = new JPanel();
         mainPanel.setLayout(new GridBagLayout());
         JLabel header = new JLabel(Messages.getString("WizardNewPayment.Done.Header"),
                 SwingConstants.CENTER);
         // The bold font is derived from the look and feel's default label font, so its family and
         // size follow the current theme.
         header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
         mainPanel.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                 .setAnchor(GridBagConstraints.CENTER).setWeight(1, 0)
                 .setInsets(10));

         JLabel textLabel = new JLabel(Messages.getString("WizardNewPayment.Done.Text"), SwingConstants.CENTER);
         // All three rows fill the width and keep their text centered. This middle row has weight
         // 0, while the header and credit rows have weight 1.
         mainPanel.add(textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL)
                 .setAnchor(GridBagConstraints.CENTER).setWeight(0, 0)
                 .setInsets(10));

         String creditText = Messages.getString("WizardNewPayment.Done.Credit");
         JLabel creditLabel = new JLabel(creditText, SwingConstants.CENTER);
         mainPanel.add(creditLabel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL)
                 .setAnchor(GridBagConstraints.CENTER).setWeight(1, 0)
                 .setInsets(10));
      }
      return mainPanel;
   }

   @Override
   public String getHelpId() {
      return "Wizard.NewPayment.Success";
   }

}
