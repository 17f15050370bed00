/*
 * Dialog that writes an account's auto-registration key, plus a short user note, to a T2M.txt file
 * in a folder picked from a drive combo. buildCenterPanel stacks the drive combo, comment label,
 * scrollable comment field and description in one column; onAction warns if the folder already
 * holds .edf files, writes the file, reports success and closes. The ok flag is set only on that
 * successful path, and the export action reads it through isOK to decide whether to refresh the
 * account page. Components are created lazily by their getters, so the panel and the layout share
 * the same instances.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.DocumentSizeFilter;
import biz.belralia.talk2m.ecatcherPro.gui.base.EWONSupportedCharacterDocumentFilter;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.DocumentNewlineFilter;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ExternalDriveComboBox;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HelpAction;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonAutoRegistrationKeyExportDialog  extends ActionCancelAbstractDialog {

	private static final Logger logger = LogManager.getLogger(EwonAutoRegistrationKeyExportDialog.class);
	
	private static File defaultFolder = null;

	private ExternalDriveComboBox driveCombo = null;
	private JLabel commentLabel = new JLabel(Messages.getString("AccountDetail.autoRegistration.key.export.comment"));
	private JLabel descriptionLabel = new JLabel(Messages.getString("AccountDetail.autoRegistration.key.export.description"));
	private JTextArea commentText = null;
	private JComponent commentComponent = null;
	private AccountRegistrationKeyInfo accountRegistrationKeyInfo;
	
	/**
	 * Becomes true only after a successful write; a cancelled warning or a write error leaves it
	 * false.
	 */
	private boolean ok = false;

	/**
	 * Contructeur de la boîte de dialogue pour l'export de la clef d'auto-enregistrement
	 * @param accountRegistrationKeyInfo clef d'auto-enregistrement à exporter
	 */
	public EwonAutoRegistrationKeyExportDialog(Frame mainFrame, AccountRegistrationKeyInfo accountRegistrationKeyInfo)
	{
		super(mainFrame, Messages.getString("AccountDetail.autoRegistration.key.export.title"));
		
		this.accountRegistrationKeyInfo = accountRegistrationKeyInfo;
	}//end of EwonAutoRegistrationKeyExportDialog(..)



	@Override
	protected void buildCenterPanel(JPanel centerPanel) 
	{						 
		centerPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		centerPanel.add(getDriveCombo());
		centerPanel.add(getCommentLabel());
		centerPanel.add(getCommentComponent());
		centerPanel.add(getDescriptionLabel());

		centerPanel.setLayout(new EwonAutoRegistrationKeyExportDialogLayout());
	}//end of buildCenterPanel(...)


	

	@Override
	protected void onAction() 
	{
		// The selected item is cast to File; the combo's listener disables the action button
		// whenever no file is selected.
		File dir = (File) getDriveCombo().getSelectedItem();
		String comment = getCommentText().getText();
		
		// checkIncompatibleFiles returns false when .edf files are present, so the warning appears
		// only then; any answer but OK aborts without writing.
		if( !checkIncompatibleFiles(dir) )
		{//si on détecte des fichiers incompatibles (des *.edf), on affiche une alerte
			int confirmOption = JOptionPane.showConfirmDialog(this,
					Messages.getString("AccountDetail.autoRegistration.key.export.error.incompatible"),
					Messages.getString("CommonText.Confirm"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if( confirmOption != JOptionPane.OK_OPTION )
				return;
		}
		
		//Write the key file
		try{
			// On IOException the error is logged and shown with the folder path, and the method
			// returns early so the dialog stays open for another try.
			writeRegistrationKey( dir, comment );
		}
		catch( IOException e ) {
			logger.error("Error while exporting global auto-registration key", e);
			ErrorManager.showErrorDialog(this, Messages.getFormatedMessage("AccountDetail.autoRegistration.key.export.error.write", dir.getPath(), e.getMessage()));
			return;
		}
		
		ErrorManager.showMessageDialog(this, Messages.getFormatedMessage("AccountDetail.autoRegistration.key.export.success", dir.getPath()),  Messages.getString("CommonText.Congrats"));
		// Set before dispose, so isOK already reads true once the dialog is closed.
		ok = true;
		dispose();

	}//end of onAction(...)

	
	
	/**
	 * Ecriture de la clef d'auto-enregistrement dans le fichier T2M.txt du dossier choisi
	 * @throws IOException
	 */
	private void writeRegistrationKey( File dir, String comment ) throws IOException {
		// The file holds two CRLF-terminated lines, e.g. key "K1" and note "site A" give
		// "T2MKey:K1\r\nT2MNote:site A\r\n". An existing T2M.txt is overwritten, and this
		// FileUtils overload encodes with the platform default charset.
		FileUtils.writeStringToFile(new File(dir,"T2M.txt"), "T2MKey:" + this.accountRegistrationKeyInfo.getKey() + "\r\nT2MNote:" + comment + "\r\n");
	}


	private boolean checkIncompatibleFiles( File dir ) {
		// Matches names ending in ".edf" exactly, so "a.edf" counts but "A.EDF" does not; dir.list
		// returns null when dir is not a readable directory, and that case is treated like a
		// folder without .edf files.
		String[] edfFiles = dir.list((dir1, name) -> name.endsWith(".edf"));		
		if( edfFiles!=null && edfFiles.length > 0 ) {
			return false;
		}
		return true;
	}


	private JLabel getCommentLabel()
	{
		return commentLabel;
	}//end of getCommentLabel()

	private ExternalDriveComboBox getDriveCombo()
	{
		if (driveCombo==null)
		{
			// Built on first use with the owner window and the static defaultFolder.
			driveCombo = new ExternalDriveComboBox(getOwner(), defaultFolder);
			driveCombo.addActionListener((e) -> getActionButton().setEnabled(driveCombo.getSelectedFile()!=null));
		}
		return driveCombo;
	}
	

	private JLabel getDescriptionLabel()
	{
		return descriptionLabel;
	}//end of getDescriptionLabel()


	
	private JTextComponent getCommentText()
	{
		if (commentText==null)
		{
			// One row, 50 columns. The document's filters are chained, each wrapping the next: a
			// newline filter, a supported-character filter, then a size filter given 50, so every
			// insert passes all three before reaching the text.
			commentText = new JTextArea(1, 50);
			commentText.setName("CommentText");
			DefaultStyledDocument doc  = new DefaultStyledDocument();
			doc.setDocumentFilter(new DocumentNewlineFilter(new EWONSupportedCharacterDocumentFilter(new DocumentSizeFilter(50))));
			commentText.setDocument(doc);
			
			commentText.setWrapStyleWord(true);
		}
		return commentText;
	}

	private JComponent getCommentComponent()
	{
		if(commentComponent==null)
		{
			// Horizontal scrolling is turned off and a vertical bar appears only when needed.
			JScrollPane scrollPane = new JScrollPane(getCommentText(),
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
			commentComponent=scrollPane;
		}
		return commentComponent;
	}
	
	@Override
	public String getActionButtonName() {
		return Messages.getString("AccountDetail.autoRegistration.key.export.action");
	}//end of getActionButtonName()

	
	@Override
	protected JComponent getPanelNextToTheButtons()
	{
		// Always shown here, unlike the auto-registration editor, where only admins get the help
		// link.
		JLabel helpLabel = new JActionLinkLabel(new HelpAction("AccountDetail.exportAutoRegistrationKey"));
		helpLabel.setText(Messages.getString("MainApp.Help"));
		helpLabel.setName("helpAction");
		helpLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
		return helpLabel;
	}//end of getPanelNextToTheButtons()
	
	
	/**
	 * GridBagLayout pour l'export de la clef d'auto-enregistrement
	 *
	 */
	@SuppressWarnings("serial")
	public class EwonAutoRegistrationKeyExportDialogLayout extends GridBagLayout
	{
		/**
		 * A single column of four rows; only the comment pane has vertical weight, so extra height
		 * goes to it. Calling the getters here creates any component not yet built, and they
		 * return the same instances added in buildCenterPanel.
		 */
		public EwonAutoRegistrationKeyExportDialogLayout()
		{
			setConstraints(getDriveCombo(), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1.0, 0.0).setInsets(10,0,0,0));
			setConstraints(getCommentLabel(), new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(10,0,0,0));
			setConstraints(getCommentComponent(), new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(1.0,1.0).setInsets(5,0,0,0));
			setConstraints(getDescriptionLabel(), new GBC(0, 3).setFill(GridBagConstraints.BOTH).setWeight(1.0,0.0).setInsets(10,0,0,0));
		}//end of constructor

	}//end of EwonAutoRegistrationKeyExportDialogLayout




	public boolean isOK() {
		return ok;
	}

	

}
