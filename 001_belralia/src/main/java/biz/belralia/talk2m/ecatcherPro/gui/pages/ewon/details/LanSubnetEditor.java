package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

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
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * This dialog is used to edit the LAN IP and the subnet mask of an eWON device.
 * 
 * @see LanSubnetEditor#createSubnetEditorToModify(Frame, DeviceData, Set, IEwon)
 * @see LanSubnetEditor#createEditorForNewSubnet(Frame, DeviceData, IEwon)
 * 
 */
public class LanSubnetEditor extends OkCancelAbstractDialog
{
    private static final Logger logger = LogManager.getLogger(LanSubnetEditor.class);
    /** Label for networkMaskEdit */
    private JLabel networkMaskLabel = new JLabel(Messages.getString("EwonDetail.DeviceNetMask"));
    private JLabel ewonLanIpLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIp"));
    private JLabel explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIpExpl"));

    /** Field for the Ip address */
    private JTextField ewonLanIpEdit = new JTextField(15);
    /** Field for the subnet mask */
    private JTextField networkMaskEdit = new JTextField(15);

    /** The info of the eWON (name, id, LAN IP, etc) */
    private final DeviceData info;
    /** Model used to update the eWON */
    private final IEwon model;

    /**
     * LAN devices whose IP or subnet must stay inside the edited subnet; never null, the modify
     * constructor swaps a null argument for an empty set.
     */
    private final Set<LanDeviceData> lanDeviceDatas;

    /**
     * True when the dialog is opened for a device with no subnet yet; an empty LAN IP then blocks
     * saving instead of only being reported.
     */
    private final boolean fillMode;

    private FixedValidationPannel validationPanel;

    /**
     * Used when there is already something in the subnet field, and we allow to edit / change / remove the current values.
     */
    public static LanSubnetEditor createSubnetEditorToModify(Frame mainFrame, DeviceData info, Set<LanDeviceData> lanDeviceDatas, IEwon ewonModel)
    {
        return new LanSubnetEditor(mainFrame, info, lanDeviceDatas, ewonModel);
    }

    /**
     * Used when there is nothing in one of the subnet field, thus we force the to provide valid information before allowing to
     * save.
     */
    public static LanSubnetEditor createEditorForNewSubnet(Frame mainFrame, DeviceData info, IEwon ewonModel)
    {
        return new LanSubnetEditor(mainFrame, info, ewonModel);
    }

    /**
     * This constructor is used to modify an existing subnet.
     * 
     * @param mainFrame The parent of this dialog
     * @param info The informations on the eWON
     * @param lanDeviceDatas The LAN devices that should stay within the subnet
     * @param ewonModel The eWON model
     */
    private LanSubnetEditor(Frame mainFrame, DeviceData info, Set<LanDeviceData> lanDeviceDatas, IEwon ewonModel)
    {
        super(mainFrame, Messages.getString("EwonDetail.Lan.editSubnet.title"), true);
        this.fillMode = false;
        // Replaces the label built by the field initializer, so each constructor can choose its
        // own explanation text.
        this.explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceLanIpExpl"));
        this.info = info;
        // A null set is treated as "no LAN devices to check", so isSubnetLANCoherent can iterate
        // without a null check.
        if (lanDeviceDatas == null)
        {
            lanDeviceDatas = new HashSet<>();
        }
        this.lanDeviceDatas = lanDeviceDatas;
        this.model = ewonModel;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    /**
     * This constructor is used when no subnet is defined yet. In that case, a value for the subnet must be provided.
     *
     * @param mainFrame The parent of this dialog
     * @param info The informations on the eWON
     * @param ewonModel The eWON model
     */
    private LanSubnetEditor(Frame mainFrame, DeviceData info, IEwon ewonModel)
    {
        super(mainFrame, Messages.getString("EwonDetail.Lan.newSubnet.title"), true);
        this.fillMode = true;
        // In fill mode the explanation is styled as a tip with an info icon, because the user must
        // supply values before going on.
        this.explanationLabel = new JLabel(Messages.getString("EwonDetail.DeviceNewLanIpExpl"));
        this.explanationLabel.setOpaque(true);
        this.explanationLabel.setBackground(UIManager.getColor("tip.background"));
        this.explanationLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("tip.background"), 1),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this.explanationLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("validation.info")));
        this.info = info;
        // No LAN devices are checked in fill mode, so the coherence warning never appears there.
        this.lanDeviceDatas = new HashSet<>();
        this.model = ewonModel;
        // The action button reads "Next" because creating the subnet is a step before something
        // else.
        setActionButtonName(Messages.getString("CommonText.Next"));
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK()
    {
        try
        {
            // The dialog closes only if saving succeeded; on failure it stays open so the user can
            // correct the values.
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
        }
    }

    @Override
    public boolean isOK()
    {
        // An empty LAN IP disables OK even when the validators accept it, so the subnet can never
        // be saved as cleared from this dialog.
        return super.isOK() && !isSubnetCleared();
    }

    private boolean isLanDeviceDeclared()
    {
        return info.getLanDeviceIds().size() > 0;
    }

    private boolean isSubnetCleared()
    {
        return ewonLanIpEdit.getText().isEmpty();
    }

    /**
     * Returns false when a LAN device would fall outside the new subnet. Malformed IP or mask
     * input returns true, because the field validators already report that.
     */
    private boolean isSubnetLANCoherent()
    {
        String newLanIp = ewonLanIpEdit.getText();
        String newSubnetMask = networkMaskEdit.getText();
        if (!Ipv4.isValidIPv4Address(newSubnetMask))
        {
            return true;
        }
        if (!Ipv4.isValidIPv4Address(newLanIp))
        {
            return true;
        }
        Subnet subnet = new Subnet(newLanIp, newSubnetMask);
        for (LanDeviceData lanDeviceData : lanDeviceDatas)
        {
            if (Ipv4.isValidIPv4Subnet(lanDeviceData.getIp()))
            {
                if (!subnet.containsSubnet(new Subnet(Ipv4.toCidrNotation(lanDeviceData.getIp()))))
                {
                    return false;
                }
            } else if (!subnet.isInRange(lanDeviceData.getIp()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the subnet on application model.
     */
    private void save() throws EcatcherFatalException, DisplayableException
    {
        String newLanIp = ewonLanIpEdit.getText();
        String newSubnetMask = networkMaskEdit.getText();

        // The remote device is updated first and the local info only after that, so a failed call
        // leaves info unchanged.
        DeviceParam newParams = model.infoToParam(info);
        newParams.setLanIp(newLanIp);
        newParams.setSubnetMask(newSubnetMask);
        model.updateEwonInfo(info.getId(), newParams);
        info.setLanIp(newLanIp);
        info.setSubnetMask(newSubnetMask);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(explanationLabel);
        centerPanel.add(ewonLanIpLabel);
        centerPanel.add(ewonLanIpEdit);
        centerPanel.add(networkMaskLabel);
        centerPanel.add(networkMaskEdit);
        validationPanel = new FixedValidationPannel(getValidationPanel(), 400, 50);
        centerPanel.add(validationPanel);

        // Initializes the layout
        centerPanel.setLayout(new LanSubnetEditorLayout());
        // Fields are filled before the validators are attached, so the first validation run sees
        // the current values.
        setFields();
        setValidators();
    }

    public class LanSubnetEditorLayout extends GridBagLayout implements LayoutManager
    {
        public LanSubnetEditorLayout()
        {
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;
            setConstraints(explanationLabel, new GBC(0, 0).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0)
                    .setInsets(0, 0, 10, afterLabelSpace));
            setConstraints(ewonLanIpLabel, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(ewonLanIpEdit, new GBC(1, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, betweenFieldSpace, 0));
            setConstraints(networkMaskLabel, new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(networkMaskEdit, new GBC(1, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, betweenFieldSpace, 0));
            setConstraints(validationPanel, new GBC(0, 3).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0).setSpan(2, 1));
        }

    }

    /**
     * Prevents the dialog from being resized below its preferred size.
     */
    @Override
    public void pack()
    {
        super.pack();
        setMinimumSize(getPreferredSize());
    }

    private void setFields()
    {
        ewonLanIpEdit.setText(info.getLanIp());
        if (info.getSubnetMask() == null || info.getSubnetMask().isEmpty())
        {
            // We set a default mask for the comodity of the user
            networkMaskEdit.setText("255.255.255.0");
        } else
        {
            networkMaskEdit.setText(info.getSubnetMask());
        }
    }

    private void setValidators()
    {
        ValidationGroup group = getValidationPanel().getValidationGroup();
        // We declare a name for the fields
        ValidationUtils.setComponentName(ewonLanIpLabel, ewonLanIpEdit);
        // We add the validation control for the fields
        group.add(ewonLanIpEdit, Validators.merge(ValidatorFactory.getEWONLanIpValidator(), new LanSubnetValidator()));

        ValidationUtils.setComponentName(networkMaskLabel, networkMaskEdit);
        // Mask validation is switched off while the LAN IP is empty, so clearing the IP does not
        // also raise mask errors.
        group.add(networkMaskEdit,
                new DesactivableValidator(Validators.merge(ValidatorFactory.getEWONNetmaskValidator(), new LanSubnetValidator()), () -> !ewonLanIpEdit.getText().isEmpty()));
    }

    public class LanSubnetValidator implements Validator<String>
    {
        @Override
        public boolean validate(Problems problems, String compName, String model)
        {
            // Clearing the subnet is refused outright while LAN devices are declared. Otherwise it
            // is fatal in fill mode and only informational when modifying.
            if (isSubnetCleared())
            {
                if (isLanDeviceDeclared())
                {
                    problems.add(Messages.getString("EwonDetail.Lan.CannotClearSubnet"), Severity.FATAL);
                    return false;
                }
                problems.add(Messages.getString("LanDevicesEdit.SubnetNotDefined"), fillMode ? Severity.FATAL : Severity.INFO);
                return !fillMode;
            }

            // Leaving LAN devices outside the subnet is only a warning; the method still returns
            // true, so saving is allowed.
            if (!isSubnetLANCoherent())
            {
                problems.add(Messages.getString("EwonDetail.Lan.SubnetModification.warning"), Severity.WARNING);
            }
            return true;
        }
    }

    @Override
    protected String getHelpId()
    {
        return "EwonDetail.Lan.editSubnet";
    }
}
