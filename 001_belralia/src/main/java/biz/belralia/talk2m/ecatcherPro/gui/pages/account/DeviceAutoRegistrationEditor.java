/*
 * Dialog for editing an account's automatic device registration: a checkbox turns auto-creation on
 * or off, and a combo box picks the pool used for it, enabled only while the box is ticked.
 * buildCenterPanel creates the controls, adds the pool row only when isPro is set and the key row
 * only for admins with key info, then applies the grid layout and fills the fields from the
 * account info and the pool model. On OK, save builds a parameter from the account info, overrides
 * the auto-creation settings and sends the update; the dialog closes only if that succeeds. The
 * renew action asks for confirmation and runs a worker that stores a fresh key in the shared
 * accountRegistrationKeyInfo field, and its done listener redraws the key label from that field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HelpAction;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceAutoRegistrationEditor extends OkCancelAbstractDialog
{
	private JComboBox<String> autoCreationPoolEdit;
	private JCheckBox autocreationCb;
	private JLabel autoCreationPoolLabel;
	
	/**
	 * Action to renew the global auto-registration key
	 */
	public class GlobalRegistrationKeyRenewAction extends AbstractAction
	{
		/**
		 * Constructor
		 */
		public GlobalRegistrationKeyRenewAction()
		{
			super(Messages.getString("AccountDetail.autoRegistration.key.renew.action"));
		}//end of GlobalRegistrationKeyRenewAction()
		
		
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Renewal replaces the key, so it runs only after the user confirms with OK; Cancel or
			// closing the prompt leaves the current key untouched.
			int dialogResult = JOptionPane.showConfirmDialog(
					DeviceAutoRegistrationEditor.this,  
					Messages.getString("AccountDetail.autoRegistration.key.renew.confirm"),
					Messages.getString("CommonText.Confirm"), 
					JOptionPane.OK_CANCEL_OPTION);
			if(dialogResult == JOptionPane.OK_OPTION)
			{
				 GlobalRegistrationKeyRenewWorker worker = new 
						 GlobalRegistrationKeyRenewWorker(model.getController(),DeviceAutoRegistrationEditor.this );
				 // The listener ignores its result and exception arguments and re-reads the dialog
				 // field the worker wrote; if renewal failed, that field was never reassigned, so
				 // the label keeps the previous key.
				 worker.addDoneListener((result, exception) -> {
					 
					 setRegistrationKeyLabelText();
				 });
				 worker.execute();				
				 
			}//end if ok
		}//end of actionPerformed(..)
	}//end of GlobalRegistrationKeyRenewAction
	
	/**
	 * Worker that renews the global auto-registration key
	 */
	public class GlobalRegistrationKeyRenewWorker extends AbstractFetchDataWorker
	{
		/**
		 * Component on which we set the waiting cursor
		 */
		private Container parent;
		
		
		/**
		 * Constructor 
		 * @param parent component on which we set the waiting cursor
		 */
		public GlobalRegistrationKeyRenewWorker(IController controller, Container parent)
		{
			super(controller.getModel());
			this.parent = parent;
			this.addExceptionListener(new SimpleExceptionListener(controller));
		}//end of constructor

		
		@Override
		protected void fetchData(IModel model) throws Exception 
		{
			// The wait cursor covers the server call, and the finally block restores the default
			// cursor even when the renewal throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				// Writes straight into the enclosing dialog's field rather than returning a value,
				// which is why the done listener in the action can read it back.
				accountRegistrationKeyInfo = model.getAccountModel().renewAccountRegistrationKeyInfo();
			}
			finally
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
		}//end of fetchData(..)
		
		
		
		/**
		 * Sets the cursor in the event dispatch thread
		 * @param cursor the cursor to set into the component
		 */
		private void setCursor(final Cursor cursor)
		{
			// invokeLater queues the change on the event dispatch thread, so this can be called
			// from whichever thread runs fetchData; queued updates run in posting order, so the
			// default cursor lands after the wait cursor.
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run() 
				{
			   		parent.setCursor(cursor);					
				}//end of run()
			});
			
		}//end of setCursor()
		
	}//end of GlobalRegistrationKeyRenewWorker
	
	
	
	/**
	 * Created eagerly so the layout constructor can always register constraints for it, even when
	 * it is never added to the panel.
	 */
	private JSelectableLabel globalRegistrationKeyLabel = new JSelectableLabel();
	/**
	 * Stays null unless the admin key row is built; the layout checks for null before constraining
	 * it.
	 */
	private JActionLinkLabel globalRegistrationKeyRenewLabel;
	
	private final AccountPublicInfo accountInfo;
	private final IModel model;
	private static final Logger logger = LogManager.getLogger(DeviceAutoRegistrationEditor.class);
	private boolean isAdmin;
	private boolean isPro;
	/**
	 * Not final: the renew worker replaces it with the freshly issued key.
	 */
	private AccountRegistrationKeyInfo accountRegistrationKeyInfo;
	
	public DeviceAutoRegistrationEditor(Frame mainFrame, AccountPublicInfo accountInfo, AccountRegistrationKeyInfo accountRegistrationKeyInfo, IModel model, boolean isAdmin, boolean isPro)
	{
		super(mainFrame, Messages.getString("AccountDetailModify.AutoCreation"), true);
		this.accountInfo = accountInfo;
		this.accountRegistrationKeyInfo = accountRegistrationKeyInfo;
		this.model = model;
		this.isAdmin = isAdmin;
		this.isPro = isPro;
		
	}//end of DeviceAutoRegistrationEditor



	@Override
	protected void onOK()
	{
		try
		{
			// dispose runs only when save completes; on an exception the error goes to
			// ErrorManager and the dialog stays open so the user can retry or cancel.
			save();
			this.dispose();
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			ErrorManager.handle(logger, e);
		}

	}//end of onOK



	/**
	 * Saves the auto-registration settings of the account
	 */
	private void save() throws EcatcherFatalException, DisplayableException
	{

		// The parameter is built from the account info the dialog was opened with; only the
		// auto-creation flag and, when one is chosen, the pool are changed on it before the
		// update.
		AccountParam param = model.getAccountModel().infoToParam(accountInfo);

		param.setAutoCreationAllowed(autocreationCb.isSelected());
		
		String poolName = (String) autoCreationPoolEdit.getSelectedItem();
		// The pool is set only while the combo is enabled, which tracks the checkbox, and holds a
		// non-empty name; with auto-creation unticked the pool is left as infoToParam produced it.
		if (autoCreationPoolEdit.isEnabled() && poolName != null && poolName.length() > 0 )
		{
			// Rebuilds the name-to-id map from the pool model to turn the selected name back into
			// its id.
			int poolId = getPoolMap().get(poolName);
			param.setAutoCreationPool(poolId);
		}

		model.getAccountModel().updateAccountInfo(param);


	}//end of save()


	@Override
	protected void buildCenterPanel(JPanel centerPanel)
	{

		autocreationCb = new JCheckBox(Messages.getString("AccountDetailModify.AutoCreation.Checkbox"));
		autocreationCb.setOpaque(false);
		autocreationCb.setSelected(false);
		
		
		autocreationCb.addActionListener(e1 ->
		{
			autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
		});
		autocreationCb.setSelected(false);
		autocreationCb.addActionListener(e1 ->
		{
			autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
		});

		autoCreationPoolLabel = new JLabel( Messages.getString("AccountDetailModify.AutoCreation.Pool"));
		autoCreationPoolEdit = new JComboBox<>();
		autoCreationPoolEdit.setPreferredSize(new Dimension(183, 20));
		
		// Without isPro neither the checkbox nor the pool controls are added, though they are
		// still created and still filled by setFields.
		if(this.isPro)
		{
			centerPanel.add(autoCreationPoolLabel);
			centerPanel.add(autocreationCb);
			centerPanel.add(autoCreationPoolEdit);
		}
		
		// The key row needs both admin rights and key info; the label text is set before the label
		// is added.
		if(this.isAdmin && (accountRegistrationKeyInfo != null))
		{
			setRegistrationKeyLabelText();
			centerPanel.add(globalRegistrationKeyLabel);
			globalRegistrationKeyRenewLabel = new JActionLinkLabel(new GlobalRegistrationKeyRenewAction());
			centerPanel.add(globalRegistrationKeyRenewLabel);
		}


		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The layout must be built after the components above exist, because its constructor
		// registers constraints for those very instances.
		centerPanel.setLayout(new DeviceAutoCreationPoolEditorLayout());
		
		try
		{
			// Failures while loading pools are reported through ErrorManager, leaving the dialog
			// open with whatever the fields held so far.
			setFields();
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			ErrorManager.handle(logger, e);
		}
		
	}//end of buildCenterPanel(...)

	
	
	/**
	 * Does nothing when key info is null, so the label keeps its previous text.
	 */
	protected void setRegistrationKeyLabelText()
	{
		if(accountRegistrationKeyInfo != null)
		{
			globalRegistrationKeyLabel.setText(Messages.getFormatedMessage("AccountDetail.autoRegistration.key", accountRegistrationKeyInfo.getKey()));
		}
		
	}//end of setRegistrationKeyLabelText()
	
	
	/**
	 * GridBagLayout pour l'éditeur d'auto-enregistrement
	 *
	 */
	@SuppressWarnings("serial")
	public class DeviceAutoCreationPoolEditorLayout extends GridBagLayout implements LayoutManager
	{

		/**
		 * Checkbox on row 0 spanning two columns, pool label and combo on row 1, key label on row
		 * 3 taking the spare width, and the renew link at that row's end in column 2.
		 */
		public DeviceAutoCreationPoolEditorLayout()
		{
			setConstraints(autocreationCb, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(10, 0, 0, 0));
			setConstraints(autoCreationPoolLabel, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(5, 20, 5, 5));
			setConstraints(autoCreationPoolEdit, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
			
			setConstraints(globalRegistrationKeyLabel, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.BOTH).setWeight(1, 0).setSpan(2, 1).setInsets(30, 5, 10, 0));
			if(globalRegistrationKeyRenewLabel!=null)
			{
				setConstraints(globalRegistrationKeyRenewLabel, new GBC(2, 3).setAnchor(GridBagConstraints.LINE_END).setInsets(30, 20, 10, 0));
			}

		}

	}//end of DeviceAutoCreationPoolEditorLayout


	/**
	 * The combo items follow HashMap iteration order, not the pool list's order; the box is then
	 * ticked from the account info and the combo's enabled state synced with it.
	 */
	private void setFields() throws EcatcherFatalException, DisplayableException
	{

		Vector<String> items = new Vector<>();
		for (String name : getPoolMap().keySet())
		{
			items.add(name);
		}

		ComboBoxModel<String> addToListcomboModel = new DefaultComboBoxModel<>(items);
		autoCreationPoolEdit.setModel(addToListcomboModel);
		
		boolean autoCreation = accountInfo.getAutoCreationAllowed();
		autocreationCb.setSelected(autoCreation);
		autoCreationPoolEdit.setEnabled(autocreationCb.isSelected());
		autocreationCb.addActionListener((e) ->autoCreationPoolEdit.setEnabled(autocreationCb.isSelected()));

		// The saved pool is looked up only when auto-creation is on, and it is selected in the
		// combo by matching its name against the items just loaded.
		if (autoCreation)
		{
			DevicePoolInfo poolInfo = model.getPoolModel().getPoolInfo(accountInfo.getAutoCreationPool().intValue());	
			if(poolInfo != null)
			{
				String poolName = poolInfo.getName();		
				autoCreationPoolEdit.setSelectedItem(items.get(items.indexOf(poolName)));
			}

		}

	}//end of setFields()


	
	/**
	 * Each pool list entry is cast to an Integer id and its name fetched from the pool model, one
	 * lookup per pool; two pools with the same name keep only the id seen last, since put
	 * overwrites.
	 */
	private Map<String, Integer> getPoolMap() throws EcatcherFatalException, DisplayableException
	{
		Map<String, Integer> result = new HashMap<>();
		ListType poolList =  model.getPoolModel().getPoolList();
		for (Object poolItem : poolList)
		{
			int poolId = (Integer) poolItem;
			String name = model.getPoolModel().getPoolInfo(poolId).getName();
			result.put(name, poolId);
		}
    	return result;
    }//end of getPoolMap()

    
	@Override
	protected String getHelpId()
	{
		return "AccountDetailModify.AutoCreation";
	}
	
	@Override
	protected JComponent getPanelNextToTheButtons()
	{
		// Only admins get the help link; other users get whatever the base dialog places next to
		// the buttons.
		if(isAdmin)
		{
			JLabel helpLabel = new JActionLinkLabel(new HelpAction(getHelpId()));
			helpLabel.setText(Messages.getString("MainApp.Help"));
			helpLabel.setName("helpAction");
			helpLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
			return helpLabel;
		}
		return super.getPanelNextToTheButtons();
	}//end of getPanelNextToTheButtons

    
    
    
}//end of DeviceAutoRegistrationEditor
