/*
 * Final wizard page, where the user picks a drive to save the generated setup to and chooses
 * whether to encrypt it. buildPanel runs once from the constructor: it sets the export breadcrumb,
 * creates the labels, the radio pair and the drive panel, then hides the panel. On each show the
 * page becomes visible, the drive combo is reset to its first entry when it holds more than one,
 * and the encryption choice is shown or hidden based on the controller's current configuration.
 * fillConfiguration then reads the radios, and gotoNext allows advancing only once a file is
 * selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ExternalDrivePanel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Simplified save dialog for the "easy setup"
 */
public class WizardCreateSetupEwonBrowse extends WizardCreateSetupEwonPage implements
	IWizardValidatedPage
{
	public static final String PAGE_NAME = "WizardSetupBrowse";
	private final MainApp mainApp;
	/**
	 * Placed in the last layout row with vertical weight 1 so it takes all spare height and keeps
	 * the content at the top.
	 */
	private final Component bottomFill = Box.createVerticalGlue();

	private JRadioButton yesEncrypt;
	private JRadioButton noEncrypt;
	private JPanel topLevel;
	private ExternalDrivePanel externalDrivePanel;
	private JLabel saveLabel;
	private JLabel completedLabel;
	private JLabel minimumVersionLabel;
	private JLabel warningEmptyMediaLabel;
	private JLabel warningClearPasswordLabel;
	/**
	 * Holds the scaled drive image; buildPanel's local ImageIcon has the same name, so assigning
	 * this field needs this.icon.
	 */
	private JLabel icon;

	public WizardCreateSetupEwonBrowse(MainApp mainApp,
			WizardCreateSetupEwonController controller)
	{
		super(WizardCreateSetupEwonBrowse.PAGE_NAME, Messages
				.getString("EwonEasySetupConnectionComCfg.chooseDestinationTitle"), controller);
		this.mainApp = mainApp;
		buildPanel();
	}

	public void fillConfiguration(ConfigurationComCfgParams cfg)
	{
		// Encryption is on when Yes is selected or when the radios are hidden. So in easy setup,
		// or when the configuration has no passwords, encryption is set to true whatever the radio
		// state.
		cfg.setEncryption(yesEncrypt.isSelected() || !yesEncrypt.isVisible());
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.CreateSetupEwonBrowse.done";
	}

	public File getSelectedFile()
	{
		return externalDrivePanel.getSelectedItem();
	}

	@Override
	public Component getTopLevelComponent()
	{
		return topLevel;
	}

	@Override
	public boolean gotoNext()
	{
		// Stays on the page until the drive panel returns a non-null selection.
		return getSelectedFile() != null;
	}

	@Override
	public boolean gotoPrevious()
	{
		return true;
	}

	@Override
	public void onPageShow()
	{
		super.onPageShow();
		topLevel.setVisible(true);
		// With zero or one entry the current selection is left alone; only a longer list is reset
		// to index 0.
		if (externalDrivePanel.getDriveCombo().getModel().getSize() > 1)
		{
			externalDrivePanel.getDriveCombo().setSelectedIndex(0);
		}
		// Recomputed on each show because earlier pages may have added or cleared passwords since
		// the last visit.
		updateEncryptionVisibility();
	}

	@Override
	public void setValidationPanel(ValidationPanel validationPanel)
	{
	}

	private void buildPanel()
	{
		// ------------------------------------------------------
		// panel
		topLevel = new JPanel();

		// breadcrumb
		getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbExport());

		// image
		ImageIcon icon = new ImageIcon(
				ImageLoader.getIconImage
						(Icons.getFile("usb-sd")).getImage().getScaledInstance(100, 100,
						Image.SCALE_DEFAULT));

		// The icon was scaled to 100x100 with Image.SCALE_DEFAULT just above, before being wrapped
		// in this label.
		this.icon = new JLabel(icon);
		topLevel.add(this.icon);

		// info label
		completedLabel = new JLabel(Messages.getString("EwonEasySetupExport.complete"));
		topLevel.add(completedLabel);

		saveLabel = new JLabel(Messages.getString("EwonEasySetupExport.1"));
		topLevel.add(saveLabel);

		// Read only once, at construction, so the minimum-version text does not follow later
		// changes to the controller flag.
		if (getController().isEwonSettingsDisplayed())
		{
			minimumVersionLabel = new JLabel(Messages
					.getString("EwonEasySetupExport.minimumVersion13.3"));
		}
		else
		{
			minimumVersionLabel = new JLabel(Messages
					.getString("EwonEasySetupExport.minimumVersion"));
		}

		topLevel.add(minimumVersionLabel);

		warningEmptyMediaLabel = new JLabel(Messages
				.getString("EwonEasySetupExport.fat32UsbStick"));
		topLevel.add(warningEmptyMediaLabel);

		warningClearPasswordLabel = new JLabel(Messages
				.getString("EwonEasySetupExport.warningClear"));
		topLevel.add(warningClearPasswordLabel);

		// buttons
		yesEncrypt = new JRadioButton(Messages.getString("EwonEasySetupExport.yesEncrypt"));
		yesEncrypt.setOpaque(false);
		// Yes is preselected, and the ButtonGroup keeps the two radios mutually exclusive.
		yesEncrypt.setSelected(true);
		noEncrypt = new JRadioButton(Messages.getString("EwonEasySetupExport.noEncrypt"));
		noEncrypt.setOpaque(false);
		ButtonGroup radioButtons = new ButtonGroup();
		radioButtons.add(yesEncrypt);
		radioButtons.add(noEncrypt);
		topLevel.add(yesEncrypt);
		topLevel.add(noEncrypt);

		topLevel.add(bottomFill);

		// external drive selection
		externalDrivePanel = new ExternalDrivePanel(
				mainApp,
				Messages.getString("EwonEasySetupConnectionComCfg.commentLabel"),
				Messages.getString("EwonEasySetupConnectionComCfg.commentExplanation"), false);
		topLevel.add(externalDrivePanel);

		// ------------------------------------------------------
		// configure panel
		topLevel.setLayout(new CreateSetupBrowseDialogLayout());
		// Stays hidden until onPageShow makes it visible.
		topLevel.setVisible(false);
	}

	private void updateEncryptionVisibility()
	{
		// encryption radios are only displayed if
		// there are passwords in the ewon settings
		ConfigurationComCfgParams cfg = getController().fillConfiguration();
		boolean easySetup = getController().isEwonSettingsDisplayed();
		// StringUtils.isEmpty treats null and "" alike. For example, outside easy setup with only
		// a WiFi passphrase set, doEncryption is true, so the radios and the clear-password
		// warning appear. In easy setup all three stay hidden.
		boolean doEncryption = !easySetup
				&& (!StringUtils.isEmpty(cfg.getWiredUserPassword())
				|| !StringUtils.isEmpty(cfg.getWifiPassphrase())
				|| !StringUtils.isEmpty(cfg.getWifiPassword())
				|| !StringUtils.isEmpty(cfg.getCellPassword()));
		yesEncrypt.setVisible(doEncryption);
		noEncrypt.setVisible(doEncryption);
		warningClearPasswordLabel.setVisible(doEncryption);
	}

	public class CreateSetupBrowseDialogLayout extends GridBagLayout
	{
		public CreateSetupBrowseDialogLayout()
		{
			int rows = 0;

			// The icon spans rows 0 and 1 beside the completed and save labels; every later row
			// starts at column 0 and spans both columns.
			setConstraints(icon, new GBC(0, rows).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setSpan(1, 2).setInsets(30, 20, 0, 0));
			setConstraints(completedLabel, new GBC(1, rows).setWeight(0, 0).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setInsets(60, 50, 0, 0));
			rows++;
			setConstraints(saveLabel, new GBC(1, rows).setWeight(0, 0).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setInsets(10, 50, 0, 0));

			rows++;
			setConstraints(externalDrivePanel, new GBC(0, rows).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setSpan(2, 1).setInsets(30, 70, 0, 0));

			rows++;
			setConstraints(warningEmptyMediaLabel, new GBC(0, rows).setWeight(0, 0)
					.setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(30, 40, 0, 0)
					.setSpan(2, 1));

			rows++;
			setConstraints(minimumVersionLabel, new GBC(0, rows).setWeight(0, 0).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setInsets(10, 40, 0, 0).setSpan(2, 1));

			rows++;
			setConstraints(warningClearPasswordLabel, new GBC(0, rows).setWeight(0, 0)
					.setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10, 40, 0, 0).setSpan(2, 1));

			rows++;
			setConstraints(yesEncrypt, new GBC(0, rows).setWeight(0, 0).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setInsets(10, 40, 0, 0).setSpan(2, 1));

			rows++;
			setConstraints(noEncrypt, new GBC(0, rows).setWeight(0, 0).setAnchor(
					GridBagConstraints.FIRST_LINE_START).setInsets(10, 40, 0, 0).setSpan(2, 1));

			rows++;
			// Only this row has vertical weight, so every row above keeps its natural height.
			setConstraints(bottomFill, new GBC(0, rows).setWeight(0d, 1d));
		}
	}
}
