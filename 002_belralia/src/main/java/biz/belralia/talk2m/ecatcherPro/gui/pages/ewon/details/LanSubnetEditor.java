package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Dialog editing the LAN subnet (LAN IP and subnet mask) of the given
 * deviceInfo. this edition can then lead to LanDevices edition
 */
public class LanSubnetEditor extends OkCancelAbstractDialog {
	private static final Logger logger = Logger.getLogger(LanSubnetEditor.class);

	private JLabel networkMaskLabel = new JLabel(Messages.getString("EwonDetail.DeviceNetMask"));
	private JLabel ewonLanIpLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIp"));
	private JLabel explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIpExpl"));
	private JTextField ewonLanIpEdit = new JTextField(15);
	private JTextField networkMaskEdit = new JTextField(15);

	private final DeviceInfo info;
	private final IEwon model;
	private final Set<LanDeviceData> lanDeviceDatas;
	private final boolean fillMode;
	private FixedValidationPannel validationPanel;

	/**
	 * static builder for this dialog in editing mode
	 * 
	 * @param mainFrame
	 * @param info
	 * @param lanDeviceDatas
	 * @param ewonModel
	 * @return the dialog
	 */
	public static LanSubnetEditor createSubnetEditorToModify(Frame mainFrame, DeviceInfo info,
			Set<LanDeviceData> lanDeviceDatas, IEwon ewonModel) {
		LanSubnetEditor dialog = new LanSubnetEditor(mainFrame, info, lanDeviceDatas, ewonModel);
		return dialog;

	}

	/**
	 * static builder for this dialog in creation mode
	 * 
	 * @param mainFrame
	 * @param info
	 * @param ewonModel
	 * @return the dialog
	 */
	public static LanSubnetEditor createEditorForNewSubnet(Frame mainFrame, DeviceInfo info, IEwon ewonModel) {
		LanSubnetEditor dialog = new LanSubnetEditor(mainFrame, info, ewonModel);
		return dialog;
	}

	/**
	 * editing mode version
	 * 
	 * @param mainFrame
	 * @param info
	 * @param lanDeviceDatas
	 * @param ewonModel
	 */
	private LanSubnetEditor(Frame mainFrame, DeviceInfo info, Set<LanDeviceData> lanDeviceDatas, IEwon ewonModel) {
		super(mainFrame, Messages.getString("EwonDetail.Lan.editSubnet.title"), true);
		this.fillMode = false;
		this.explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIpExpl"));
		this.info = info;
		// A null device set becomes empty, so the coherence check then passes whenever both fields
		// are valid addresses.
		if (lanDeviceDatas == null)
			lanDeviceDatas = new HashSet<>();
		this.lanDeviceDatas = lanDeviceDatas;
		this.model = ewonModel;
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
	}

	/**
	 * creation mode version
	 * 
	 * @param mainFrame
	 * @param info
	 * @param ewonModel
	 */
	private LanSubnetEditor(Frame mainFrame, DeviceInfo info, IEwon ewonModel) {
		super(mainFrame, Messages.getString("EwonDetail.Lan.newSubnet.title"), true);
		this.fillMode = true;
		// Creation mode replaces the label built by the field initializer with a highlighted
		// tip-style one, before the layout reads it in buildCenterPanel.
		this.explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceNewLanIpExpl"));
		explanationLabel.setOpaque(true);
		explanationLabel.setBackground(UIManager.getColor("tip.background"));
		explanationLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UIManager.getColor("tip.background"), 1), BorderFactory
						.createEmptyBorder(5, 5, 5, 5)));
		explanationLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("validation.info")));
		this.info = info;
		// This only reassigns the parameter; the final field stays unset, so lanDeviceDatas is
		// null in creation mode.
		lanDeviceDatas = new HashSet<LanDeviceData>();
		this.model = ewonModel;
		this.setActionButtonName(Messages.getString("CommonText.Next"));
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
	}

	@Override
	protected void onOK() {
		try {
			save();
			// The dialog is disposed only after a successful save; on failure it stays open with
			// the user's input.
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}
	/**
	 * @return true only if the lan subnet is not cleared and the parent check passes
	 */
	@Override
	public boolean isOK() {
		// OK is refused while the LAN IP field is empty, even in edit mode where the validator
		// reports that case only as info.
		return super.isOK() && !isSubnetCleared();
	}
	/**
	 * @return true if a lan device is declared for this ewon
	 */
	private boolean isLanDeviceDeclared() {
		// Uses the ids on the DeviceInfo, not the loaded lanDeviceDatas, so the clear check holds
		// even if device loading failed.
		return (info.getLanDeviceIds().size() > 0);
	}

	/**
	 * @return true if the lan Ip field is set empty
	 */
	private boolean isSubnetCleared() {
		// - LanIp cleared
		return ewonLanIpEdit.getText().isEmpty();
	}

	/**
	 * @return true if the edited lan subnet still contains all the lanDevices
	 */
	private boolean isSubnetLANCoherent() {
		String newLanIp = ewonLanIpEdit.getText();
		String newSubnetMask = networkMaskEdit.getText();
		// - invalid subnet
		if (!Ipv4.isValidIPv4Address(newSubnetMask))
			return true;
		// - invalid ip
		if (!Ipv4.isValidIPv4Address(newLanIp))
			return true;
		// - check every lan device
		Subnet subnet = new Subnet(newLanIp, newSubnetMask);
		for (LanDeviceData lanDeviceData : lanDeviceDatas) {
			// A device IP written as a subnet must fit whole in the new subnet; a plain address
			// only needs to be in range.
			if (Ipv4.isValidIPv4Subnet(lanDeviceData.getIp())) {
				if (!subnet.containsSubnet(new Subnet(Ipv4.toCidrNotation(lanDeviceData.getIp()))))
					return false;
			} else {
				if (!subnet.isInRange(lanDeviceData.getIp()))
					return false;
			}
		}
		return true;
	}

	/**
	 * Save the info through the model
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	private void save() throws EcatcherFatalException, DisplayableException {
		String newLanIp = ewonLanIpEdit.getText();
		String newSubnetMask = networkMaskEdit.getText();
		// The server is updated first and the local DeviceInfo afterwards, so a thrown update
		// leaves the shown info unchanged.
		DeviceParam newParams = model.infoToParam(info);
		newParams.setLanIp(newLanIp);
		newParams.setSubnetMask(newSubnetMask);
		model.updateEwonInfo(info.getId(), newParams);
		info.setLanIp(newLanIp);
		info.setSubnetMask(newSubnetMask);
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(explanationLabel);
		centerPanel.add(ewonLanIpLabel);
		centerPanel.add(ewonLanIpEdit);
		centerPanel.add(networkMaskLabel);
		centerPanel.add(networkMaskEdit);

		// The validation panel is created before the layout, whose constructor refers to it by
		// reference.
		validationPanel = new FixedValidationPannel(getValidationPanel(), 400, 50);
		centerPanel.add(validationPanel);

		centerPanel.setLayout(new LanSubnetEditorLayout());
		// Fields are filled before validators are attached, so validation starts from the stored
		// values.
		setFields();
		setValidators();
	}

	/**
	 * Layout for the dialog
	 *
	 */
	public class LanSubnetEditorLayout extends GridBagLayout implements LayoutManager {
		public LanSubnetEditorLayout() {
			int betweenFieldSpace = 4;
			int afterLabelSpace = 5;
			setConstraints(explanationLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 10, afterLabelSpace));
			setConstraints(ewonLanIpLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0,
					betweenFieldSpace, afterLabelSpace));
			setConstraints(ewonLanIpEdit, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, betweenFieldSpace, 0));
			setConstraints(networkMaskLabel, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0,
					betweenFieldSpace, afterLabelSpace));
			setConstraints(networkMaskEdit, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, betweenFieldSpace, 0));
			setConstraints(validationPanel, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1).setSpan(2, 1));

		}
	}

	/**
	 * the minimum size is set to the preferred size once packed
	 */
	@Override
	public void pack() {
		super.pack();
		// Keeps the dialog from shrinking below its packed size, so the fixed 400x50 validation
		// area is never clipped.
		setMinimumSize(getPreferredSize()); 
	}

	/**
	 * input fields are affected with the deviceinfo fields
	 */
	private void setFields() {
		ewonLanIpEdit.setText(info.getLanIp());

		if (info.getSubnetMask() == null || info.getSubnetMask().isEmpty())
			networkMaskEdit.setText("255.255.255.0");
		else
			networkMaskEdit.setText(info.getSubnetMask());
	}

	private void setValidators() {
		ValidationGroup group = getValidationPanel().getValidationGroup();

		ValidationUtils.setComponentName(ewonLanIpLabel, ewonLanIpEdit);
		group.add(ewonLanIpEdit,
				Validators.merge(ValidatorFactory.getEWONLanIpValidator(), new LanSubnetValidator())
		);

		// the subnet mask validation is disabled while the LAN IP is empty
		// (the two fields are linked)
		ValidationUtils.setComponentName(networkMaskLabel, networkMaskEdit);
		group.add(
				networkMaskEdit,
				new DesactivableValidator(Validators.merge(ValidatorFactory.getEWONNetmaskValidator(),
						new LanSubnetValidator()), new DesactivableValidator.EnableCheck() {

					@Override
					public boolean isEnabled() {
						// The mask validator runs only while an IP is typed; the cleared-subnet
						// problem is then reported once, from the IP field.
						return !ewonLanIpEdit.getText().isEmpty();
					}

				}));

	}

	/**
	 * Validator that checks the edit fields against the defined lan devices
	 */
	public class LanSubnetValidator implements Validator<String> {

		@Override
		public boolean validate(Problems problems, String compName, String model) {
			// A cleared subnet is blocked while devices exist; otherwise it is invalid only in
			// creation mode, where a subnet must be entered.
			if (isSubnetCleared()) {
				// - cannot clear the subnet if there are still lan devices
				// defined
				if (isLanDeviceDeclared()) {
					problems.add(Messages.getString("EwonDetail.Lan.CannotClearSubnet"), Severity.FATAL);
					return false;
				} else {
					problems.add(Messages.getString("LanDevicesEdit.SubnetNotDefined"),
							fillMode ? Severity.FATAL : Severity.INFO);
					// - not returning a valid state if in fill mode
					return !fillMode;
				}
			} else // not cleared
			{
				if (!isSubnetLANCoherent()) {
					// Devices falling outside the new subnet only raise a warning; the change can
					// still be saved.
					problems.add(Messages.getString("EwonDetail.Lan.SubnetModification.warning"), Severity.WARNING);
				}
			}
			return true;//valid
		}
	}

	@Override
	protected String getHelpId() {
		return "EwonDetail.Lan.editSubnet";
	}

}
