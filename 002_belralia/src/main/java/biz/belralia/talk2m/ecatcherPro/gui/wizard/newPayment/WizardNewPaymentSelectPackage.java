/*
 * Wizard step that offers the payment packages supplied by WizardNewPaymentController in a combo
 * box and passes the chosen one back to that controller. The constructor lays out a grid panel
 * once: a payment-provider banner across both columns on the first row, then an intro label and
 * the combo side by side. When the page is shown, setValidationPanel reselects any package the
 * controller already holds. Moving forward through gotoNext records the current selection, while
 * going back is refused.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewPaymentSelectPackage extends WizardPage {

	/**
	 * Per-instance logger, used only to report image or link addresses that cannot be parsed.
	 */
	private final Logger logger = Logger.getLogger(getClass());

	/** Identifier for this page */
	public static final String PAGE_NAME = "PAYMENT_SELECTION";

	private JPanel mainPanel = new JPanel();

	/** A label containing the paypal icon */
	private JUrlLabel paypalIcons = null;

	private JLabel introPanel = null;

	/** a label to provide a link to more info */
	private JComponent moreInfo = null;

	/**
	 * Built once by getPackageCombo during construction, so gotoNext and setValidationPanel can
	 * rely on it being non-null.
	 */
	private JComboBox<PaymentPackageInfo> packageCombo = null;

	private final WizardNewPaymentController wizardController;

	/**
	 * public constructor
	 */
	public WizardNewPaymentSelectPackage(WizardNewPaymentController wizardController) {
		super(PAGE_NAME, Messages.getString("WizardNewPayment.Select.Title"));
		this.wizardController = wizardController;

		mainPanel.setLayout(new GridBagLayout());
		int row = 0;
		// row is incremented after use, so the banner takes row 0 and spans two columns, and the
		// intro label and combo then share row 1.
		mainPanel.add(getPaypalIcons(), new GBC(0, row++).setInsets(0, 10, 5, 5).setSpan(2, 1));
		// Equal 0.5 horizontal weights, with the label anchored to its line end and the combo to
		// its line start, make the pair meet at the middle of the panel.
		mainPanel.add(getIntroPanel(), new GBC(0, row).setInsets(5).setAnchor(GBC.LINE_END).setWeight(0.5, 0));
		mainPanel.add(getPackageCombo(), new GBC(1, row++).setInsets(5).setAnchor(GBC.LINE_START).setWeight(0.5, 0));
	}

	private Component getPackageCombo() {
		if (packageCombo == null) {
			packageCombo = new JComboBox<PaymentPackageInfo>();
			// Packages are read from the controller only once; the list is not refreshed if the
			// page is shown again.
			PaymentPackageInfoList paymentPackages = wizardController.getPaymentPackages();
			// toArray with an empty typed array returns a PaymentPackageInfo array sized to the
			// list; an empty list gives an empty combo whose selected item is null.
			DefaultComboBoxModel<PaymentPackageInfo> model = new DefaultComboBoxModel<PaymentPackageInfo>(
					paymentPackages.toArray(new PaymentPackageInfo[0]));
			packageCombo.setModel(model);
			packageCombo.setRenderer(new Talk2MFundPackageCellRenderer());

		}
		return packageCombo;
	}

	/**
	 * @return a label containing the paypal acceptance icons
	 */
	private JComponent getPaypalIcons() {
		// Created lazily; a malformed address only logs an error and leaves the label without an
		// icon or link, and the page still builds.
		if (paypalIcons == null) {
			paypalIcons = new JUrlLabel();
			String imageUrl = "https://www.paypal.com/en_US/i/bnr/horizontal_solution_PPeCheck.gif";
			try {
				// ImageIcon built from a URL loads the image over the network while the page is
				// being constructed.
				paypalIcons.setIcon(new ImageIcon(new URL(imageUrl)));
			} catch (MalformedURLException e) {
				logger.error("Error in paypal icon url " + imageUrl, e);
			}
			String linkUrl = "https://www.paypal.com/us/cgi-bin/webscr?cmd=xpt/Marketing/popup/OLCWhatIsPayPal-outside";
			try {
				paypalIcons.setUrl(new URL(linkUrl));
			} catch (MalformedURLException e) {
				logger.error("Error in paypal link url " + imageUrl, e);
			}
		}
		return paypalIcons;
	}

	/**
	 * @return the intro label
	 */
	public JComponent getIntroPanel() {
		if (introPanel == null) {
			introPanel = new JLabel(Messages.getString("WizardNewPayment.Select.Intro1"));
		}
		return introPanel;
	}

	/**
	 * @return a label with a link to more info
	 */
	private Component getMoreInfoLabel() {
		// If the address cannot be parsed, moreInfo stays null and null is returned.
		if (moreInfo == null) {
			String url = "http://www.vendor.example/en/Products/affichage-produit.html?id=22";
			try {
				moreInfo = new JUrlLabel(new URL(url), Messages.getString("WizardNewPayment.Select.Intro2"));
			} catch (MalformedURLException e) {
				logger.error("Error in vendor products url " + url, e);
			}
		}
		return moreInfo;
	}

	@Override
	public Component getComponent() {
		return mainPanel;
	}

	@Override
	public boolean gotoNext() {
		// The selection is stored as is; with an empty package list this stores null.
		wizardController.setSelectedPackage((PaymentPackageInfo) packageCombo.getSelectedItem());
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		// Returning false blocks navigation back from this page.
		return false;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		// set previously selected package
		PaymentPackageInfo selectedPackage = wizardController.getSelectedPackage();
		if (selectedPackage != null) {
			// JComboBox matches this object against its items with equals; when no item matches, a
			// non-editable combo keeps its current selection.
			packageCombo.setSelectedItem(selectedPackage);
		}
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewPayment.Package";
	}

}
