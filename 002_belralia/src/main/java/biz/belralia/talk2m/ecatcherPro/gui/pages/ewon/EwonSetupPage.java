/*
 * Builds a page that shows how to set up one device: a banner for a device that was just added,
 * then sections for setup by SMS, by activation key and by name, with copy-to-clipboard buttons.
 * The constructor builds the component tree once through lazy getters, and the two GridBag layouts
 * call those same cached getters to place the components. setContext supplies the controller, the
 * device index and the just-created flag. It then relabels the back action and fills the name and
 * key fields from the controller's model. Finally it enables the by-name section only when the
 * name passes the character validator.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ColorLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EWONSupportedCharacter;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This page show all possible solution to setup the device
 * and an information message if the device has just been created
 * 
 *
 */

public class EwonSetupPage extends MenuFrame {

	public final static String PAGE_NAME = "EWONSETUP_PAGE";
	/**
	 * Assigned only in getPageActions; setContext relabels it, so that method must have run before
	 * any context is set.
	 */
	private BackAction backAction;
	private JScrollPane jScrollPane1;
	private JButton nameCopyBtn;
	private JTextField nameTextField;
	private JLabel eWONNameLabel;
	private JLabel nameIcon;
	private JLabel nameLabel;
	private JButton activationKeyCopyBtn;
	private JTextField activationKeyTextField;
	private JLabel activationKeyLabel;
	private JTextPane keyExplaination;
	private JLabel keyButton;
	private JLabel keyLabel;
	private JLabel smsImage;
	private JLabel sep3Label;
	private JLabel sep2Label;
	private JLabel sep1Label;
	private JTextPane smsExplaination;
	private JLabel smsTitleLabel;
	private JLabel titleLabel;
	private JPanel jPanel1;
	/**
	 * Index of the device in the controller's device model; used both to read its info and to
	 * request SMS activation.
	 */
	private int selectedEwon;
	/**
	 * Stays null until setContext; while it is null, displaySetupInfo toggles only the banner and
	 * fills no fields.
	 */
	private IController controller;
	private JPanel vFiller;
	private JPanel hFiller;
	private JButton smsBtn;
	/**
	 * Copied from the last context; it drives the banner's visibility and the back button's label.
	 */
	private boolean justCreated;
	/** the message displayed when a new device has been added to the list */
	private JPanel justCreatedPanel;
	/** the message displayed when a name contains forbidden characters */
	private JPanel wrongCharacterPanel;
	
	/**
	 * Shows the page on its own in a frame with a null controller and the just-created flag set,
	 * so the banner is shown but no device data is loaded.
	 */
	public static void main(String[] args) throws EcatcherFatalException, DisplayableException {
		EwonSetupPage content = new EwonSetupPage();
		content.setContext(new EwonSetupContext(0, null, true));
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(content, BorderLayout.CENTER);	
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Carries what the page needs to show one device: its index in the model, the controller to
	 * query, and whether it was just added.
	 */
	public static class EwonSetupContext {
		/**
		 * The two-argument form treats the device as not just created.
		 */
		public EwonSetupContext(int selectedEwon, IController controller) {
			this(selectedEwon, controller, false);
		}
		public EwonSetupContext(int selectedEwon, IController controller, boolean justCreated) {
			this.justCreated = justCreated;
			this.controller = controller;
			this.selectedEwon = selectedEwon;
		}
		public int selectedEwon;
		public IController controller;
		public boolean justCreated;
	}
	
	/** Switch the back-button regarding to the context param */
	public static class BackAction extends AbstractAction {
		
		/**
		 * The page whose controller receives the back request; it is read when the action fires,
		 * so it uses whatever setContext last stored.
		 */
		private final EwonSetupPage page;

		public BackAction(EwonSetupPage page) {
			super(Messages.getString("EwonSetup.Back"), ImageLoader.getIconImage(Icons.getFile("back")));  //$NON-NLS-1$
			this.page = page;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			page.controller.back();
		}

		/**
		 * Changing NAME through putValue fires a property change, so buttons built from this
		 * action update their text.
		 */
		public void setJustCreated(boolean justCreated) {
			if (justCreated) {
				// when a new device is created, this button is use to return to the device list.
				putValue(AbstractAction.NAME, Messages.getString("EwonSetup.returnToList")); //$NON-NLS-1$
			} else {
				// otherwise it is a plain back button
				putValue(AbstractAction.NAME, Messages.getString("EwonSetup.Back")); //$NON-NLS-1$
			}
			
		}
	}
	

	/** valid a device name and decide if we can enabled registration by name */
	EWONSupportedCharacter ewonNamevalidator = new EWONSupportedCharacter();

	

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Builds the whole component tree up front so that the fields exist before setContext fills
	 * them.
	 */
	public EwonSetupPage() {
		super(Messages.getString("EwonSetup.DeviceSetup")); //$NON-NLS-1$
		initGUI();
	}
	


	/**
	 * Creates a new BackAction on each call and keeps it in backAction, so setContext relabels the
	 * last instance returned.
	 */
	@Override
	protected List<AbstractAction> getPageActions() {
		backAction = new BackAction(this);
		List<AbstractAction> actions = new LinkedList<AbstractAction>();
		actions.add(backAction);
		return actions;
	}

	@Override
	public String getButtonID() {
		return "deviceAction"; //$NON-NLS-1$
	}

	/**
	 * The justCreated flag is not carried over, so a context taken here restores the page with the
	 * banner hidden and the plain back label.
	 */
	@Override
	public Object getContext() {
		return new EwonSetupContext(selectedEwon, controller);
	}

	/**
	 * The cast is unchecked, so the context must be an EwonSetupContext. The fields are stored
	 * before displaySetupInfo runs because it and the button listeners read them.
	 */
	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		controller = ((EwonSetupContext)context).controller;
		selectedEwon = ((EwonSetupContext)context).selectedEwon;
		justCreated = ((EwonSetupContext)context).justCreated;
		backAction.setJustCreated(justCreated);
		displaySetupInfo(justCreated);
	}
	
	@Override
	public String getHelpId() {
		return "EWONSetup"; //$NON-NLS-1$
	}
	
	/** Start the dynamic layout if this panel */
	private void initGUI() {
		// Components are added before the layout is set; ContainerLayout registers their
		// constraints through the same cached getters, so the constraints attach to these exact
		// instances.
		JPanel container = new JPanel();
		container.setOpaque(true);
		container.add(getEWONJustCreatedPanel());
		container.add(getJScrollPane1());
		container.setLayout(new ContainerLayout());
		add(container, BorderLayout.CENTER);
	}
	
	/** The dynamic GridBag layout for this panel */
	public class ContainerLayout extends GridBagLayout {
		/**
		 * The banner sits in row 0 at its preferred height, and the scroll pane in row 1 takes the
		 * remaining space. GridBagLayout skips invisible components, so a hidden banner leaves the
		 * whole area to the scroll pane.
		 */
		public ContainerLayout() {
			setConstraints(getEWONJustCreatedPanel(),new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			setConstraints(getJScrollPane1(), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(2.0, 2.0));
		}
	}
	
	
	private JPanel getEWONJustCreatedPanel() {
		// Built once; later calls return the same panel, which ContainerLayout and
		// displaySetupInfo both rely on.
		if (justCreatedPanel == null) {
			justCreatedPanel = new JPanel();
			justCreatedPanel.setBackground(UIManager.getColor("tip.background")); //$NON-NLS-1$
			JTextPane textPane = new JTextPane();
			textPane.setEditable(false);
			// The HTML content type makes the localized message render as HTML.
			textPane.setContentType(new HTMLEditorKit().getContentType());
			Font font = UIManager.getFont("Label.font"); //$NON-NLS-1$
			// This style rule gives the HTML body the label font; for a 12-point Dialog font it
			// reads body { font-family: Dialog; font-size: 12pt; }.
			String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }"; //$NON-NLS-1$
			((HTMLDocument) textPane.getDocument()).getStyleSheet().addRule(bodyRule);
			textPane.setText(Messages.getString("EwonSetup.justCreated")); //$NON-NLS-1$
			// Uses the same background as the panel so the text pane blends into the banner.
			textPane.setBackground(UIManager.getColor("tip.background")); //$NON-NLS-1$
			justCreatedPanel.add(textPane, BorderLayout.CENTER);
		}
		return justCreatedPanel;
	}
	
	/** Request for the selected ewon info, then display it in this page (name and keys) */
	private void displaySetupInfo(boolean justCreated) throws EcatcherFatalException, DisplayableException {
		// Banner visibility is updated even when there is no controller.
		getEWONJustCreatedPanel().setVisible(justCreated);
		if (controller != null) {
			// Looks up the device by its index in the controller's device model.
			DeviceInfo info = controller.getModel().getEwonModel().getEwonInfo(selectedEwon);
			
			addToTitle(info.getName());
			
			nameTextField.setText(info.getName());
			activationKeyTextField.setText(info.getActivationKey());
			
			// The validator's result drives two things: the warning panel's visibility and the
			// enabled state of the name section, which are always opposite.
			boolean registrationByNameAllowed = ewonNamevalidator.isValid(info.getName());
			
			getRegistrationByNameDisabledPanel().setVisible(!registrationByNameAllowed);
			// disabled the registration by name is its whole section if the name isn't good
			setRegistratinoByNameEnabled(registrationByNameAllowed);
		}
		
	}
	

	/** The panel containing all setup possibilities by ewon */
	private JScrollPane getJScrollPane1() {
		// The empty border removes the scroll pane's own frame around the content.
		if(jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jScrollPane1.setViewportView(getJPanel1());
		}
		return jScrollPane1;
	}
	
	
	private JPanel getJPanel1() {
		// Every component is added first, then EwonSetupLayout is installed; its constructor calls
		// the same lazy getters, so constraints attach to these instances. Any new component must
		// be added here and also given constraints there.
		if(jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			jPanel1.add(getTitleLabel());
			jPanel1.add(getSmsTitleLabel());
			jPanel1.add(getSmsImage());
			jPanel1.add(getSmsExplaination());
			jPanel1.add(getSmsButton());
			jPanel1.add(getSep1());
			jPanel1.add(getSep2());
			jPanel1.add(getSep3());
			jPanel1.add(getKeyLabel());
			jPanel1.add(getKeyIcon());
			jPanel1.add(getKeyExplaination());
			jPanel1.add(getActivationKeyLabel());
			jPanel1.add(getActivationKeyTextField());
			jPanel1.add(getActivationKeyCopyBtn());
			jPanel1.add(getRegistrationByNameDisabledPanel());
			jPanel1.add(getNameLabel());
			jPanel1.add(getNameIcon());
			jPanel1.add(getEWONNameLabel());
			jPanel1.add(getNameField());
			jPanel1.add(getNameCopyBtn());
			jPanel1.add(getHFiller());
			jPanel1.add(getVFiller());
			
			jPanel1.setLayout(new EwonSetupLayout());
		}
		return jPanel1;
	}

	/**
	 * An invisible spacer whose horizontal weight in column 4 absorbs the extra width.
	 */
	private Component getHFiller() {
		if (hFiller == null) {
			hFiller = new JPanel();
			hFiller.setOpaque(false);
		}
		return hFiller;
	}

	/**
	 * An invisible spacer in the last row whose vertical weight absorbs the extra height, keeping
	 * the sections at the top.
	 */
	private Component getVFiller() {
		if (vFiller == null) {
			vFiller = new JPanel();
			vFiller.setOpaque(false);
		}
		return vFiller;
	}

	/**
	 * The look and feel may not define Label.modified.font; in that case the label keeps its
	 * default font, and the other labels handle it the same way.
	 */
	private JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new JLabel();
			titleLabel.setText(Messages.getString("EwonSetup.SelectPreferedMethod")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				titleLabel.setFont(font);
			}
			titleLabel.setForeground(UIManager.getColor("edit.label")); //$NON-NLS-1$
		}
		return titleLabel;
	}
	
	
	private JLabel getSmsTitleLabel() {
		if (smsTitleLabel == null) {
			smsTitleLabel = new JLabel();
			smsTitleLabel.setText(Messages.getString("EwonSetup.ConfigureSMS")); //$NON-NLS-1$
			smsTitleLabel.setForeground(UIManager.getColor("edit.section.title")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				smsTitleLabel.setFont(font);
			}
		}
		return smsTitleLabel;
	}
	
	/**
	 * The listener reads controller and selectedEwon when clicked, so it targets the device from
	 * the latest context.
	 */
	private JButton getSmsButton() {
		if (smsBtn == null) {
			smsBtn = new JButton(Messages.getString("EwonSetup.SendSMS")); //$NON-NLS-1$
			smsBtn.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					controller.ActivateBySms(selectedEwon);
				}
			});
		}
		return smsBtn;
	}
	
	private JLabel getSmsImage() {
		if (smsImage == null) {
			smsImage = new JLabel();
			Icon smsicon = ImageLoader.getIconImage(Icons.getFile("configSms")); //$NON-NLS-1$
			smsImage.setIcon(smsicon);
		}
		return smsImage;
	}
	
	private JTextPane getSmsExplaination() {
		if (smsExplaination == null) {
			smsExplaination = new JTextPane();
			smsExplaination.setText(Messages.getString("EwonSetup.SendSmsDescription")); //$NON-NLS-1$
		}
		return smsExplaination;
	}
	
	/**
	 * An empty label whose one-pixel line border, stretched across five columns by the layout,
	 * draws a horizontal rule below the SMS section.
	 */
	private JLabel getSep1() {
		if (sep1Label == null) {
			sep1Label = new JLabel("");  //$NON-NLS-1$
			sep1Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep1Label;
	}
	
	/**
	 * The same rule, between the key section and the by-name warning.
	 */
	private JLabel getSep2() {
		if (sep2Label == null) {
			sep2Label = new JLabel();
			sep2Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep2Label;
	}

	/**
	 * The same rule, below the name section.
	 */
	private JLabel getSep3() {
		if (sep3Label == null) {
			sep3Label = new JLabel();
			sep3Label.setBorder(new LineBorder(UIManager.getColor("edit.separator"), 1, false)); //$NON-NLS-1$
		}
		return sep3Label;
	}

	private JLabel getKeyLabel() {
		if (keyLabel == null) {
			keyLabel = new JLabel();
			keyLabel.setText(Messages.getString("EwonSetup.ConfigureActKey")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				keyLabel.setFont(font);
			}
			keyLabel.setForeground(UIManager.getColor("edit.section.title")); //$NON-NLS-1$
		}
		return keyLabel;
	}
	
	private JLabel getKeyIcon() {
		if (keyButton == null) {
			keyButton = new JLabel();
			keyButton.setIcon(ImageLoader.getIconImage(Icons.getFile("configKey"))); //$NON-NLS-1$
		}
		return keyButton;
	}
	
	private JTextPane getKeyExplaination() {
		if (keyExplaination == null) {
			keyExplaination = new JTextPane();
			keyExplaination.setText(Messages.getString("EwonSetup.ActKeyDesc")); //$NON-NLS-1$
		}
		return keyExplaination;
	}
	
	private JLabel getActivationKeyLabel() {
		if (activationKeyLabel == null) {
			activationKeyLabel = new JLabel();
			activationKeyLabel.setText(Messages.getString("EwonSetup.ActivationKey")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				activationKeyLabel.setFont(font);
			}
		}
		return activationKeyLabel;
	}
	
	/**
	 * Read-only; it is filled by displaySetupInfo and copied by its button.
	 */
	private JTextField getActivationKeyTextField() {
		if (activationKeyTextField == null) {
			activationKeyTextField = new JTextField();
			activationKeyTextField.setEditable(false);
		}
		return activationKeyTextField;
	}
	
	private JButton getActivationKeyCopyBtn() {
		if (activationKeyCopyBtn == null) {
			activationKeyCopyBtn = new JButton(Messages.getString("CommonText.CopyToClip")); //$NON-NLS-1$
			activationKeyCopyBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Reads the field at click time, so the copy matches the key currently shown.
					// The StringSelection is also passed as the clipboard owner.
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					StringSelection data = new StringSelection(activationKeyTextField.getText());
					clipboard.setContents(data, data);
				}
			});
		}
		return activationKeyCopyBtn;
	}
		
	private JLabel getNameLabel() {
		if (nameLabel == null) {
			nameLabel = new JLabel();
			nameLabel.setText(Messages.getString("EwonSetup.ConfigureName")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				nameLabel.setFont(font);
			}
			nameLabel.setForeground(UIManager.getColor("edit.section.title")); //$NON-NLS-1$
		}
		return nameLabel;
	}
	
	private JLabel getNameIcon() {
		if (nameIcon == null) {
			nameIcon = new JLabel();
			nameIcon.setIcon(ImageLoader.getIconImage(Icons.getFile("configName")));  //$NON-NLS-1$
		}
		return nameIcon;
	}
	
	private JLabel getEWONNameLabel() {
		if (eWONNameLabel == null) {
			eWONNameLabel = new JLabel();
			eWONNameLabel.setText(Messages.getString("EwonSetup.DeviceName")); //$NON-NLS-1$
			Font font = UIManager.getFont("Label.modified.font"); //$NON-NLS-1$
			if (font != null) {
				eWONNameLabel.setFont(font);
			}
		}
		return eWONNameLabel;
	}
	
	/**
	 * Read-only; it holds the device name set in displaySetupInfo.
	 */
	private JTextField getNameField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setEditable(false);
		}
		return nameTextField;
	}
	
	/**
	 * A warning shown when the name fails validation; it is created once and its visibility is
	 * toggled by displaySetupInfo.
	 */
	private JPanel getRegistrationByNameDisabledPanel() {
		if (wrongCharacterPanel == null) {
			wrongCharacterPanel = new JPanel(new BorderLayout());
			JLabel message = new JLabel(Messages.getString("EwonSetup.registrationByNameDisabled"), ImageLoader.getIconImage(Icons.getFile("warninghint")), JLabel.LEADING); //$NON-NLS-1$
			wrongCharacterPanel.add(message);
			// A fixed background colour, independent of the look and feel.
			wrongCharacterPanel.setBackground(ColorLoader.getColor("#FFEFEB"));
			// A transparent label lets the panel background show behind the text and icon.
			message.setOpaque(false);
			wrongCharacterPanel.setBorder(UIManager.getBorder("HighlightBox.border")); //$NON-NLS-1$
		}
		return wrongCharacterPanel;
	}
	
	
	private JButton getNameCopyBtn() {
		if (nameCopyBtn == null) {
			nameCopyBtn = new JButton(Messages.getString("CommonText.CopyToClip")); //$NON-NLS-1$
			nameCopyBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The same clipboard copy as the key button, applied to the name; this button
					// is disabled with the rest of the name section when the name is invalid.
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					StringSelection data = new StringSelection(nameTextField.getText());
					clipboard.setContents(data, data);
				}
			});
		}
		return nameCopyBtn;
	}
	
	/**
	 * Grid plan: row 0 title, rows 1 and 2 SMS, row 3 rule, rows 4 and 5 key, row 6 rule, row 7
	 * warning, rows 8 and 9 name, row 10 rule, row 11 vertical filler. Columns 0 to 3 hold content
	 * and column 4 holds the horizontal filler.
	 */
	public class EwonSetupLayout extends GridBagLayout {
		public EwonSetupLayout() {
			// The title and the rules span all five columns, so the rules reach into the filler
			// column.
			setConstraints(getTitleLabel(), new GBC(0, 0).setSpan(5, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 0));
			setConstraints(getSmsTitleLabel(), new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setInsets(3,10,0,10));
			setConstraints(getSmsImage(), new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(10,10,0,10));
			setConstraints(getSmsExplaination(), new GBC(1, 2).setAnchor(GridBagConstraints.NORTHWEST).setSpan(2, 1));
			setConstraints(getSmsButton(), new GBC(3, 2).setAnchor(GridBagConstraints.LINE_END).setInsets(0,10,0,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0));
			setConstraints(getSep1(), new GBC(0, 3).setFill(GridBagConstraints.HORIZONTAL).setSpan(5, 1).setInsets(5,0,10,0));
			setConstraints(getKeyLabel(), new GBC(0, 4).setAnchor(GridBagConstraints.NORTHWEST).setInsets(4,10,0,10));
			setConstraints(getKeyIcon(), new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START));
			// The key explanation shares row 4 with the section title, while the icon drops to row
			// 5 beside the key field.
			setConstraints(getKeyExplaination(), new GBC(1, 4).setSpan(2, 1).setAnchor(GridBagConstraints.NORTHWEST));
			setConstraints(getActivationKeyLabel(), new GBC(1, 5).setInsets(0,3,0,10));
			setConstraints(getActivationKeyTextField(), new GBC(2, 5).setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(getActivationKeyCopyBtn(), new GBC(3, 5).setAnchor(GridBagConstraints.LINE_END).setInsets(0,10,0,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0));
			setConstraints(getSep2(), new GBC(0, 6).setSpan(5, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,10,0));
			// The warning spans only the four content columns and sits directly above the name
			// section it refers to.
			setConstraints(getRegistrationByNameDisabledPanel(), new GBC(0, 7).setSpan(4, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(4,0,0,2));
			setConstraints(getNameLabel(), new GBC(0, 8).setAnchor(GridBagConstraints.NORTHWEST).setInsets(4,10,0,10));
			setConstraints(getNameIcon(), new GBC(0, 9).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(getEWONNameLabel(), new GBC(1, 9).setAnchor(GridBagConstraints.LINE_START).setInsets(0,3,0,10));
			setConstraints(getNameField(), new GBC(2, 9).setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(getNameCopyBtn(), new GBC(3, 9).setAnchor(GridBagConstraints.LINE_END).setInsets(0,10,0,2).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0));
			setConstraints(getSep3(), new GBC(0, 10).setSpan(5, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,0,10,0));
			// Spans rows 0 to 7 in column 4; its horizontal weight of 3 takes the extra width.
			setConstraints(getHFiller(), new GBC(4, 0).setSpan(1, 8).setFill(GridBagConstraints.HORIZONTAL).setWeight(3.0, 0));
			// Its vertical weight of 3 in row 11 takes the extra height below the last rule.
			setConstraints(getVFiller(), new GBC(0,11).setSpan(5, 1).setFill(GridBagConstraints.VERTICAL).setWeight(0, 3.0));
		}
	}

	/**
	 * Enables or disables the five name-section components together; the warning panel's
	 * visibility is handled separately in displaySetupInfo.
	 */
	private void setRegistratinoByNameEnabled(boolean enabled) {
		getNameLabel().setEnabled(enabled);
		getNameIcon().setEnabled(enabled);
		getEWONNameLabel().setEnabled(enabled);
		getNameField().setEnabled(enabled);
		getNameCopyBtn().setEnabled(enabled);
	}



}
