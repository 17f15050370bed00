/*
 * Modal editor for a device pool's name and description. When the center panel is built, it lays
 * out the two labelled fields, attaches the pool validators and fills the fields from the given
 * DevicePoolInfo. On OK it builds a DevicePoolParam from the field texts and the pool's existing
 * offline-notification definition, then sends it through the controller's pool model. A failure is
 * reported through ErrorManager and leaves the dialog open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

public class GeneralEdit extends OkCancelAbstractDialog {

	private JLabel name = new JLabel(Messages.getString("PoolDetail.PoolName") + ":");
	private JLabel description = new JLabel(Messages.getString("CommonText.Description") + ":");
	/**
	 * Pool as it was when the dialog opened; it supplies the id, the initial field values and the
	 * notification definition, and is not modified here.
	 */
	private final DevicePoolInfo info;
	private final IController controller;
	
	private JTextField descriptionEdit = new JTextField(20);
	private JTextField nameEdit = new JTextField(20);

	private static final Logger logger = Logger.getLogger(GeneralEdit.class);

	public GeneralEdit(Frame mainFrame, DevicePoolInfo info, IController controller) {
		super(mainFrame, Messages.getString("CommonText.Pool.Properties"), true);
		this.info = info;
		this.controller = controller;
		
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
	}

		
	@Override
	protected void onOK() {
		try {
			// dispose runs only after save succeeds, so on an error the dialog stays open with the
			// user's edits.
			save();
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}


	private void save() throws EcatcherFatalException, DisplayableException {
		DevicePoolParam param = new DevicePoolParam();
		
		// On copie les Notifs existantes
		param.setOfflineNotificationDefinition(OfflineNotificationDefinition.infoToParam(info.getOfflineNotificationDefinition()));
		
		param.setName(nameEdit.getText());
		param.setDescription(descriptionEdit.getText());
		
		// The update is keyed by the pool id from info; refreshing the displayed page is left to
		// the caller.
		controller.getModel().getPoolModel().updatePoolInfo(info.getId(), param);
	}
	

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		centerPanel.add(name);
		centerPanel.add(nameEdit);
		centerPanel.add(description);
		centerPanel.add(descriptionEdit);
		// The layout's constructor stores constraints for components that already exist as fields,
		// so setting the layout after the add calls still places them.
		centerPanel.setLayout(new GeneralEditGridBagLayout());
		setValidator();
		setFields();
	}

	private void setFields() {
		// The fields are reloaded from info each time the center panel is built.
		nameEdit.setText(info.getName());
		descriptionEdit.setText(info.getDescription());
	}

	public class GeneralEditGridBagLayout extends GridBagLayout implements LayoutManager {
		public GeneralEditGridBagLayout() {
			
			// The spacing puts 4 pixels below each row and 5 pixels between a label and its field.
			final int betweenFieldSpace = 4;
			final int afterLabelSpace = 5;

			// Labels go in column 0, anchored west, and the edit fields go in column 1, stretching
			// horizontally.
			setConstraints(name, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(0, 0,betweenFieldSpace, afterLabelSpace));
			setConstraints(nameEdit, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

			setConstraints(description, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(0, 0, betweenFieldSpace,afterLabelSpace));
			setConstraints(descriptionEdit, new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

		}
	}

	/* (non-Javadoc)
	 * @see java.awt.Window#pack()
	 */
	@Override
	public void pack() {
		super.pack();
		// After packing, the minimum size is set to the preferred size, so the dialog cannot be
		// shrunk below its packed size.
		setMinimumSize(getPreferredSize());
	}

	private void setValidator() {
		ValidationGroup group = getValidationPanel().getValidationGroup();
		// Names the component in the text the validation framework shows for this field; this one
		// is set directly from the message key, and the description's name is set through
		// ValidationUtils.
		nameEdit.setName(Messages.getString("PoolDetail.PoolName"));
		group.add(nameEdit, ValidatorFactory.getPoolNameValidator());
		ValidationUtils.setComponentName(description, descriptionEdit);
		group.add(descriptionEdit, ValidatorFactory.getPoolDescriptionValidator());
	}
	@Override
	protected String getHelpId() {
		return "PoolDetail.Modify"; //$NON-NLS-1$
	}
}
