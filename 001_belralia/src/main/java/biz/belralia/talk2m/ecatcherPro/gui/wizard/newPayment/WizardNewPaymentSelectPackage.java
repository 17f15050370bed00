/*
 * Builds the wizard page on which the user picks a fund package, and carries that choice to and
 * from the shared WizardNewPaymentController. The constructor lays out four components in one
 * grid: a warning label, a row of payment badges, an intro label and the package combo box. Each
 * component is created once by its lazy getter. The combo is filled from the controller's package
 * list when the page is built. setValidationPanel reselects any package the controller already
 * holds, gotoNext writes the current selection back, and going back from this page is refused.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Page for selecting fund package to be paid
 */
public class WizardNewPaymentSelectPackage extends WizardPage implements
    IWizardValidatedPage {

   /**
    * Name passed to the WizardPage superclass as this page's identifier.
    */
   public final static String PAGE_NAME = "PAYMENT_SELECTION";

   private final Logger logger = LogManager.getLogger(getClass());

   private JPanel mainPanel;

   private JUrlLabel paypalIcons;

   private JECatcherMultiClickLabel warning;

   /**
    * Shared wizard state: it supplies the package list and the dialog, and stores the chosen
    * package between pages.
    */
   private final WizardNewPaymentController wizardController;

   private JLabel introPanel;
   private JComboBox<PaymentPackageInfo> packageCombo;

   public WizardNewPaymentSelectPackage(WizardNewPaymentController wizardController) {
      super(PAGE_NAME, Messages.getString("WizardNewPayment.Select.Title"));
      mainPanel = new JPanel();
      // The fields are set to null before the getters run, because each getter builds its
      // component only while its field is still null.
      this.paypalIcons = null;
      this.warning = null;
      this.introPanel = null;
      this.packageCombo = null;
      this.wizardController = wizardController;

      mainPanel.setLayout(new GridBagLayout());

      // row is incremented after each of the first two full-width rows, so the warning takes row
      // 0, the badges row 1, and the intro label and combo share row 2 in columns 0 and 1.
      int row = 0;
      mainPanel.add(getWarning(), new GBC(0, row++)
              .setInsets(0, 10, 20, 5).setSpan(2, 1));

      mainPanel.add(getPaypalIcons(), new GBC(0, row++).setInsets(0, 10, 5, 5).setSpan(2,
              1));

      // Equal horizontal weights of 0.5 split any extra width between the label and the combo. The
      // label is anchored at its line end and the combo at its line start, so the two meet in the
      // middle.
      mainPanel.add(getIntroPanel(), new GBC(0, row).setInsets(5)
              .setAnchor(GridBagConstraints.LINE_END).setWeight(0.5, 0));
      mainPanel.add(getPackageCombo(), new GBC(1, row).setInsets(5)
              .setAnchor(GridBagConstraints.LINE_START).setWeight(0.5, 0));
   }

   private Component getWarning() {
      if (warning == null) {
         warning = new JECatcherMultiClickLabel(wizardController.getController(),
                 JMultiClickLabel.LinkVisibilityPolicy.always);
         // The warning text embeds an upgrade link built from a localized label and the action
         // name pro-request-wizard.
         warning.setText(Messages.getFormatedMessage(
                 "WizardNewPayment.Paypal.Warning",
                 UrlHandler.makeLink(-1, Messages
                         .getString("WizardNewPayment.Paypal.Warning.Link.UpgradeToPro.Label"),
                         "pro-request-wizard")));
         // Any click on the label disposes the whole wizard dialog, so gotoNext is never reached
         // and no package is stored.
         warning.addClickListener(e -> {
            wizardController.getWizardDialog().dispose();
         });
     }
     return warning;
   }
   
   private Component getPackageCombo() {
      if (packageCombo == null) {
         packageCombo = new JComboBox<>();
         // The package list is fetched once, here, and shown in its own order.
         // DefaultComboBoxModel selects the first element of a non-empty array; with an empty list
         // it has no selection, and getSelectedItem later returns null.
         PaymentPackageInfoList paymentPackages = wizardController.getPaymentPackages();
         DefaultComboBoxModel<PaymentPackageInfo> model = new DefaultComboBoxModel<>(
                 paymentPackages.toArray(new PaymentPackageInfo[0]));
         packageCombo.setModel(model);
         packageCombo.setRenderer(new Talk2MFundPackageCellRenderer());
      }
      return packageCombo;
   }

   private JComponent getPaypalIcons() {
      if (paypalIcons == null) {
         paypalIcons = new JUrlLabel();
         // the icons with links to paypal info
         String imageUrl = "https://www.paypalobjects.com/webstatic/en_US/i/buttons/cc-badges-ppppcmcvdam.png";
         // A malformed URL is only logged: the label is still built and simply shows no icon.
         try {
            paypalIcons.setIcon(new ImageIcon(new URL(imageUrl)));
         } catch (MalformedURLException e) {
            logger.error("Error in paypal icon url " + imageUrl, e);
         }
         String linkUrl = "https://www.paypal.com/us/cgi-bin/webscr?cmd=xpt/Marketing/popup/OLCWhatIsPayPal-outside";
         // The click target gets the same handling: if the URL is malformed, setUrl is skipped and
         // the error is logged.
         try {
            paypalIcons.setUrl(new URL(linkUrl));
         } catch (MalformedURLException e) {
            logger.error("Error in paypal link url " + imageUrl, e);
         }
      }
      return paypalIcons;
   }

   public JComponent getIntroPanel() {
      if (introPanel == null) {
         introPanel = new JLabel(Messages.getString("WizardNewPayment.Select.Intro1"));
      }
      return introPanel;
   }

   @Override
   public Component getComponent() {
      return mainPanel;
   }

   @Override
   public String getHelpId() {
      return "Wizard.NewPayment.Package";
   }

   @Override
   public boolean gotoNext() {
      // Stores the combo's current item in the controller, where later steps can read it; if the
      // combo is empty, the cast passes null through.
      wizardController.setSelectedPackage((PaymentPackageInfo) packageCombo.getSelectedItem());
      return true;
   }

   @Override
   public boolean gotoPrevious() {
      // Returning false blocks navigation back from this page.
      return false;
   }

   @Override
   public void setValidationPanel(ValidationPanel validationPanel) {
      // init values when page is displayed
      PaymentPackageInfo selectedPackage = wizardController.getSelectedPackage();
      // On first display nothing is stored, so the model's default first item stays selected.
      // Later, the stored package is reselected only if it equals one of the combo's items; for a
      // non-editable JComboBox, an unmatched item leaves the selection unchanged.
      if (selectedPackage != null) {
         packageCombo.setSelectedItem(selectedPackage);
      }
   }
}
