/*
 * Builds a modal dialog for managing an account's preview and production M2Web skins, showing only
 * the controls that fit the current skin state. buildCenterPanel creates actions according to
 * whether accountInfo holds a preview skin, a production skin or both; the lazy getters turn each
 * non-null action into a button or link, and ManageM2WebSkinEditorLayout places those widgets on a
 * grid. Every action except the two downloads gets a RefreshDialogDoneListener, whose done reloads
 * accountInfo from the model, clears all cached widgets and actions through resetGui and rebuilds
 * the panel. The getters must run after the actions exist, since each returns null when its action
 * is absent.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.CloseAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HelpAction;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M2WebSkinEditor extends CloseAbstractDialog {
	private static final Logger logger = LogManager.getLogger(M2WebSkinEditor.class);
	
	/**
	 * Snapshot of the account's skin state that every visibility decision reads; the done listener
	 * replaces it before each rebuild.
	 */
	private AccountPublicInfo accountInfo;
	private IController controller;
	private JButton uploadSkinButton = null;
	private JButton publishSkinButton = null;
	private JUrlLabel previewSkinLabel = null;
	private JActionLinkLabel downloadPreviewSkinLabel = null;
	private JActionLinkLabel deletePreviewSkinLabel = null;
	private JActionLinkLabel iFramePreviewSkinLabel = null;
	private JActionLinkLabel uploadSkinLabel = null;
	private JButton rollbackButton = null;
	private JUrlLabel viewProductionLabel;
	private JActionLinkLabel deleteProductionSkinLabel;
	private JActionLinkLabel iFrameProductionSkinLabel;
	private JActionLinkLabel downloadProductionSkinLabel;
	private JLabel previewDescriptionLabel = null;
	private JLabel productionDescriptionLabel = null;
	private JLabel helpNoneLabel = null;
	private JActionLinkLabel helpActionLabel = null;
	
	/**
	 * Set in buildCenterPanel and cleared by resetGui; a null action hides its widget. The upload
	 * action is always created, preview actions only with a preview skin, production actions only
	 * with a production skin.
	 */
	private AbstractAction uploadSkinAction;
	private AbstractAction downloadPreviewSkinAction;
	private AbstractAction publishSkinAction;
	private AbstractAction deletePreviewSkinAction;
	private AbstractAction iFramePreviewAction;
	private AbstractAction downloadProductionSkinAction;
	private AbstractAction rollbackAction;
	private AbstractAction deleteProductionAction;
	private AbstractAction iFrameProductionAction;

	@Override
	protected JComponent getHelpLink() {
		// The help link's text depends on whether any skin exists; setHelpActionLabelText keeps it
		// in step after rebuilds.
		return getHelpActionLabel();
	}
	
	/**
	 * Stores the controller and account info that buildCenterPanel reads to choose which actions
	 * and widgets to create.
	 */
	public M2WebSkinEditor(Frame owner, IController controller, AccountPublicInfo accountInfo) {
		super(owner, Messages.getString("AccountDetail.m2webSkin.title"), true);//$NON-NLS-1$
		this.controller = controller;
		this.accountInfo = accountInfo;
	}
	
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
		
		// Example: a preview but no production skin yields the upload, preview download, publish,
		// preview delete and preview iframe actions, while every production getter then returns
		// null.
		boolean hasPreview = accountInfo.getM2WebSkinPreview()!=null;
		boolean hasProduction = accountInfo.getM2WebSkinProduction()!=null;
		
		// One listener shared by all state-changing actions, so whichever of them finishes
		// rebuilds this same dialog.
		RefreshDialogDoneListener doneListener = new RefreshDialogDoneListener();
		uploadSkinAction = new UploadM2WebSkinAction(getParent(), controller, accountInfo, doneListener);
		if (hasPreview) {
			// The download actions get no done listener, so finishing a download does not rebuild
			// the dialog.
			downloadPreviewSkinAction = new DownloadM2WebSkinAction(getParent(), controller, true);
			publishSkinAction = new PublishM2WebSkinAction(getParent(), controller, accountInfo, doneListener);
			deletePreviewSkinAction = new DeleteM2WebSkinAction(getParent(), controller, true, doneListener);
			// The iframe actions receive this dialog as their parent, while the other actions
			// receive getParent().
			iFramePreviewAction = new M2WebIframeAction(this, controller, true, doneListener);
		}
		if (hasProduction) {
			rollbackAction = new RollbackM2WebSkinAction(getParent(), controller, doneListener); 
			downloadProductionSkinAction = new DownloadM2WebSkinAction(getParent(), controller, false);
			deleteProductionAction = new DeleteM2WebSkinAction(getParent(), controller, false, doneListener);
			iFrameProductionAction = new M2WebIframeAction(this, controller, false, doneListener);
		}
		
		// Preview
        addIfNotNull(centerPanel, getPreviewDescriptionLabel());
        // Components are added in this order and null getters are skipped. The upload button and
        // the upload link never both appear: the button shows without a preview skin, the link
        // with one.
        addIfNotNull(centerPanel, getUploadSkinButton());
        addIfNotNull(centerPanel, getUploadSkinLabel());
        addIfNotNull(centerPanel, getPublishSkinButton());
        addIfNotNull(centerPanel, getPreviewSkinLabel());
        addIfNotNull(centerPanel, getDownloadPreviewSkinLabel());
        addIfNotNull(centerPanel, getDeletePreviewSkinLabel());
        addIfNotNull(centerPanel, getIframePreviewSkinLabel());
        // Production
        addIfNotNull(centerPanel, getProductionDescriptionLabel());
        addIfNotNull(centerPanel, getRollbackButton());
        addIfNotNull(centerPanel, getViewProductionLabel());
        addIfNotNull(centerPanel, getDownloadProductionSkinLabel());
        addIfNotNull(centerPanel, getDeleteProductionSkinLabel());
        addIfNotNull(centerPanel, getIframeProductionSkinLabel());
        // Message : none yet
        addIfNotNull(centerPanel, getHelpNoneLabel());
        
        // The layout is set after the components are added; its constructor calls the same
        // getters, which return the cached instances just added, so the constraints attach to the
        // components in the panel.
        centerPanel.setLayout(new ManageM2WebSkinEditorLayout());
        // getHelpActionLabel caches its label and resetGui does not clear it, so its text must be
        // refreshed here on every rebuild.
        setHelpActionLabelText();
	}
	
    private void addIfNotNull(Container container, JComponent component) {
        if (component != null) {
            container.add(component);
        }
    }
	
	
// buttons ------------------------------------------------------------------------------    
	/**
	 * Gets the upload button<br>
	 * The published button must be disabled<br>
	 * 
	 * @return an upload button if there is no other button for upload
	 */
	private JButton getUploadSkinButton() {
		// Created only while no publish action exists, that is with no preview skin; with a
		// preview, upload is reached through getUploadSkinLabel instead.
		if (uploadSkinButton==null) {
			if (uploadSkinAction!=null && publishSkinAction==null) {
				uploadSkinButton = new JButton(uploadSkinAction);
				uploadSkinButton.setName("UploadSkinButton"); //$NON-NLS-1$
			}		
		}
		return uploadSkinButton;
	}

	/**
	 * Gets the publish button
	 * 
	 * @return an publish button if there is a preview skin
	 */
	private JButton getPublishSkinButton() {
		if (publishSkinButton==null) {
			// Shares grid cell (5,0) with the upload button; the publish and upload-button
			// conditions exclude each other, so only one fills the cell.
			if (publishSkinAction!=null) {
				publishSkinButton = new JButton(publishSkinAction);
				publishSkinButton.setName("publishSkin"); //$NON-NLS-1$
			}
		}
		return publishSkinButton;
	}

	/**
	 * Gets the preview skin link
	 * 
	 * @return an url for preview skin if available
	 */
	private JUrlLabel getPreviewSkinLabel() {
		if (previewSkinLabel==null) {
			// Needs a preview skin with a non-empty URL. A malformed URL is logged and the field
			// stays null, so no link shows and the next call tries again.
			if (accountInfo.getM2WebSkinPreview()!=null && !StringUtils.isEmpty((accountInfo.getM2WebSkinPreview().getUrl()))) {
				URL url = null;
				try {
					url = new URL(accountInfo.getM2WebSkinPreview().getUrl());
					previewSkinLabel = new JUrlLabel(url, Messages.getString("AccountDetail.m2webSkin.manage.preview")); //$NON-NLS-1$
					previewSkinLabel.setName("previewSkin"); //$NON-NLS-1$
				} catch (MalformedURLException e) {
					// log and ignore
					logger.error("Malformed preview URL", e); //$NON-NLS-1$
				}
			}
		}
		return previewSkinLabel;
	}

	/**
	 * Gets the preview skin download button
	 * 
	 * @return a download button if there is a preview skin
	 */
	private JActionLinkLabel getDownloadPreviewSkinLabel() {
		if (downloadPreviewSkinLabel==null) {
			// Present only with a preview skin; it has no done listener, so the dialog is not
			// rebuilt after a download.
			if (downloadPreviewSkinAction!=null) {
				downloadPreviewSkinLabel = new JActionLinkLabel(downloadPreviewSkinAction);
				downloadPreviewSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.download")); //$NON-NLS-1$
				downloadPreviewSkinLabel.setName("downloadPreviewSkin"); //$NON-NLS-1$
			}
		}
		return downloadPreviewSkinLabel;
	}

	/**
	 * Gets the preview skin delete button
	 * 
	 * @return a delete button if there is a preview skin
	 */
	private JActionLinkLabel getDeletePreviewSkinLabel() {
		if (deletePreviewSkinLabel==null) {
			// The delete action carries the done listener, so after a deletion the dialog rebuilds
			// and the preview links disappear.
			if (deletePreviewSkinAction!=null) {
				deletePreviewSkinLabel = new JActionLinkLabel(deletePreviewSkinAction);
				deletePreviewSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.delete")); //$NON-NLS-1$
				deletePreviewSkinLabel.setName("deletePreviewSkin"); //$NON-NLS-1$
			}
		}
		return deletePreviewSkinLabel;
	}
	/**
	 * Gets the preview skin iFrame button
	 * 
	 * @return an iFrame button if there is a preview skin
	 */
	private JActionLinkLabel getIframePreviewSkinLabel() {
		if (iFramePreviewSkinLabel==null) {
			// Built from the iframe action, which received this dialog as its parent.
			if (iFramePreviewAction!=null) {
				iFramePreviewSkinLabel = new JActionLinkLabel(iFramePreviewAction);
				iFramePreviewSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.iFrame")); //$NON-NLS-1$
				iFramePreviewSkinLabel.setName("iFramePreviewSkin"); //$NON-NLS-1$
			}
		}
		return iFramePreviewSkinLabel;
	}
	
	private JActionLinkLabel getUploadSkinLabel() {
		if (uploadSkinLabel==null) {
			// Keyed on the publish action, so it appears only with a preview skin; it is backed by
			// the same uploadSkinAction as the upload button, which is hidden in that case.
			if (publishSkinAction!=null) {
				uploadSkinLabel = new JActionLinkLabel(uploadSkinAction);
				uploadSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.uploadAnother")); //$NON-NLS-1$
				uploadSkinLabel.setName("uploadAnotherSkinLabel"); //$NON-NLS-1$
			}
		}
		return uploadSkinLabel;
	}
	
	// Descriptions -----------------------------------------------------------------
	/**
	 * Label for preview : description of existence of preview depending of production
	 * 
	 * @return the preview description label
	 */
	private JLabel getPreviewDescriptionLabel() {
		// Always created, unlike the other widgets, so the dialog always has at least this
		// description.
		if (previewDescriptionLabel==null) {
			previewDescriptionLabel = new JLabel();
			previewDescriptionLabel.setName("PreviewDescriptionLabel"); //$NON-NLS-1$
			// Three texts: no skin at all, no preview while a production skin exists, or a preview
			// available.
			if (accountInfo.getM2WebSkinPreview()==null) {
				if (accountInfo.getM2WebSkinProduction() == null) {
					previewDescriptionLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.preview.description.none")); //$NON-NLS-1$
				} else {
					previewDescriptionLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.preview.description.none.withProduction")); //$NON-NLS-1$
				}
			} else {
				previewDescriptionLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.preview.description.available")); //$NON-NLS-1$
			}
		}
		return previewDescriptionLabel;
	}
	
	/**
	 * Label for production : description of existence of production
	 * 
	 * @return a label if there is a production skin
	 */
	private JLabel getProductionDescriptionLabel() {
		if (productionDescriptionLabel==null) {
			// Keyed on the production delete action, which exists only when a production skin
			// exists.
			if (deleteProductionAction!=null) {
				productionDescriptionLabel = new JLabel();
				productionDescriptionLabel.setName("ProductionDescriptionLabel"); //$NON-NLS-1$
				productionDescriptionLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.production.description.available")); //$NON-NLS-1$
			}
		}
		return productionDescriptionLabel;
	}


	/**
	 * Gets the rollback button
	 * 
	 * @return the rollback button if production exists
	 */
	private JButton getRollbackButton() {
		// Both tests sit in one condition: with no rollback action the field stays null and the
		// button is not shown.
		if (rollbackButton==null && rollbackAction!=null) {
			rollbackButton = new JButton(rollbackAction);
			rollbackButton.setName("publishSkin"); //$NON-NLS-1$
		}
		return rollbackButton;
	}

	/**
	 * Gets the production skin link
	 * 
	 * @return an url for production skin if available
	 */
	private JUrlLabel getViewProductionLabel() {
		if (viewProductionLabel==null) {
			// Same rules as the preview link: a missing, empty or malformed production URL leaves
			// the field null and the link hidden.
			if (accountInfo.getM2WebSkinProduction()!=null && !StringUtils.isEmpty((accountInfo.getM2WebSkinProduction().getUrl()))) {
				URL url = null;
				try {
					url = new URL(accountInfo.getM2WebSkinProduction().getUrl());
					viewProductionLabel = new JUrlLabel(url, Messages.getString("AccountDetail.m2webSkin.manage.view")); //$NON-NLS-1$
					viewProductionLabel.setName("viewSkin"); //$NON-NLS-1$
				} catch (MalformedURLException e) {
					// log and ignore
					logger.error("Malformed preview URL", e); //$NON-NLS-1$
				}				
			}
		}
		return viewProductionLabel;
	}

	/**
	 * Gets the production skin download button
	 * 
	 * @return a download button if there is a production skin
	 */
	private JActionLinkLabel getDownloadProductionSkinLabel() {
		if (downloadProductionSkinLabel==null) {
			// Created only with a production skin; like the preview download, its action has no
			// done listener.
			if (downloadProductionSkinAction!=null) {
				downloadProductionSkinLabel = new JActionLinkLabel(downloadProductionSkinAction);
				downloadProductionSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.download")); //$NON-NLS-1$
				downloadProductionSkinLabel.setName("downloadProductionSkin"); //$NON-NLS-1$
			}
		}
		return downloadProductionSkinLabel;
	}
	
	/**
	 * Gets the production skin delete button
	 * 
	 * @return a delete button if there is a production skin
	 */
	private JActionLinkLabel getDeleteProductionSkinLabel() {
		if (deleteProductionSkinLabel==null) {
			// Its action rebuilds the dialog when finished, so the production row vanishes once
			// the skin is gone.
			if (deleteProductionAction!=null) {
				deleteProductionSkinLabel = new JActionLinkLabel(deleteProductionAction);
				deleteProductionSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.delete")); //$NON-NLS-1$
				deleteProductionSkinLabel.setName("deleteProductionSkin"); //$NON-NLS-1$
			}
		}
		return deleteProductionSkinLabel;
	}
	

	/**
	 * Gets the production skin iFrame button
	 * 
	 * @return an iFrame button if there is a production skin
	 */
	private JActionLinkLabel getIframeProductionSkinLabel() {
		if (iFrameProductionSkinLabel==null) {
			// Spans the last two columns of the production row (see the layout), filling the space
			// a fifth link would use.
			if (iFrameProductionAction!=null) {
				iFrameProductionSkinLabel = new JActionLinkLabel(iFrameProductionAction);
				iFrameProductionSkinLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.iFrame")); //$NON-NLS-1$
				iFrameProductionSkinLabel.setName("iFrameProductionSkin"); //$NON-NLS-1$
			}
		}
		return iFrameProductionSkinLabel;
	}
	
    public JLabel getHelpNoneLabel() {
        if (helpNoneLabel == null) {
        	// Shown only when neither delete action exists, that is with no preview and no
        	// production skin; the message is HTML-escaped before being wrapped in HTML tags, so
        	// its special characters display as text.
        	if (deletePreviewSkinAction==null && deleteProductionAction==null) {
	            helpNoneLabel = new JLabel("<HTML>" +  //$NON-NLS-1$
	                    StringEscapeUtils.escapeHtml4(Messages.getString("AccountDetail.m2webSkin.manage.preview.help.none")) + //$NON-NLS-1$
	                    "</HTML>"); //$NON-NLS-1$
	           	helpNoneLabel.setName("noPreviewHelpLabel"); //$NON-NLS-1$
        	}
        }
        return helpNoneLabel;
    }    
    
    public JActionLinkLabel getHelpActionLabel() {
        if (helpActionLabel == null) {
            // The label must be assigned before setHelpActionLabelText runs, because that method
            // does nothing while the field is null.
            helpActionLabel = new JActionLinkLabel(new HelpAction("AccountDetail.m2webSkins")); //$NON-NLS-1$
            setHelpActionLabelText();
            helpActionLabel.setName("helpAction"); //$NON-NLS-1$
        }
        return helpActionLabel;
    }

    private void setHelpActionLabelText() {
        if (helpActionLabel!=null) {
	        // Uses the same test as getHelpNoneLabel, so the help link's text and the none label
	        // change together; for example, deleting the last skin switches the link to the none
	        // action text on rebuild.
	        if (deletePreviewSkinAction==null && deleteProductionAction==null) {
	            helpActionLabel.setText(Messages.getString("AccountDetail.m2webSkin.manage.preview.help.none.action")); //$NON-NLS-1$
	        } else {
	            helpActionLabel.setText(Messages.getString("MainApp.Help")); //$NON-NLS-1$
	        }
        }
    }
	
    /**
     * Clears every cached widget and action so the next buildCenterPanel recreates them from the
     * new accountInfo; without this the getters would return the old widgets. helpActionLabel is
     * kept and only retexted.
     */
    private void resetGui() {
    	uploadSkinButton = null;
		publishSkinButton = null;
		previewSkinLabel = null;
		downloadPreviewSkinLabel = null;
		deletePreviewSkinLabel = null;
		iFramePreviewSkinLabel = null;
		uploadSkinLabel = null;
		
		rollbackButton = null;
		viewProductionLabel = null;
		deleteProductionSkinLabel = null;
		iFrameProductionSkinLabel = null;
		downloadProductionSkinLabel = null;
		
		previewDescriptionLabel = null;
		productionDescriptionLabel = null;
		helpNoneLabel = null;
	
		uploadSkinAction = null;
		downloadPreviewSkinAction = null;
		publishSkinAction = null;
		deletePreviewSkinAction = null;
		iFramePreviewAction = null;
		downloadProductionSkinAction = null;
		rollbackAction = null;
		deleteProductionAction = null;
		iFrameProductionAction = null;
    }
	
// Sub components --------------------------------------------------------------------------------------
	private class ManageM2WebSkinEditorLayout extends GridBagLayout {
		/**
		 * Rows 0 and 2 hold preview controls, rows 3 and 4 production controls and row 6 the none
		 * message; columns 0 to 4 hold labels and links, column 5 the buttons.
		 */
		public ManageM2WebSkinEditorLayout() {
			super();
			
            // First row //////////////////////
			// Preview label
			setConstraintsIfNotNull(getPreviewDescriptionLabel(),
					new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0,0.0).setSpan(5, 1));
			// Upload button for no preview or other buttons for preview
			setConstraintsIfNotNull(getUploadSkinButton(), 
					new GBC(5, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,10,0,0));
			// Same cell as the upload button; only one of them is non-null in any state.
			setConstraintsIfNotNull(getPublishSkinButton(), 
					new GBC(5, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,10,0,0));
			// Second row : links on preview skin //////////////
			setConstraintsIfNotNull(getPreviewSkinLabel(), new GBC(0, 2).setInsets(5, 15, 5, 5));
			setConstraintsIfNotNull(getDownloadPreviewSkinLabel(), new GBC(1, 2).setInsets(5));
			setConstraintsIfNotNull(getDeletePreviewSkinLabel(), new GBC(2, 2).setInsets(5));
			setConstraintsIfNotNull(getIframePreviewSkinLabel(), new GBC(3, 2).setInsets(5));
			// Weight 1.0 in column 4 takes the extra width, so the preview links stay packed to
			// the left.
			setConstraintsIfNotNull(getUploadSkinLabel(), 
					new GBC(4, 2).setInsets(5).setWeight(1.0,0.0).setAnchor(GridBagConstraints.FIRST_LINE_START));
	
			// Third row : production ////////
			setConstraintsIfNotNull(getProductionDescriptionLabel(), 
					new GBC(0, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0,0.0).setSpan(5, 1)
						.setInsets(30, 0, 0, 0));
	        // Top inset of 30 separates the production section from the preview rows above.
	        setConstraintsIfNotNull(getRollbackButton(), new GBC(5, 3).setFill(GridBagConstraints.HORIZONTAL)
	        		.setInsets(30, 10, 0, 0));			
			setConstraintsIfNotNull(getViewProductionLabel(), new GBC(0, 4).setFill(GridBagConstraints.HORIZONTAL).setInsets(5,15,5,5));
			setConstraintsIfNotNull(getDownloadProductionSkinLabel(), new GBC(1, 4).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
			setConstraintsIfNotNull(getDeleteProductionSkinLabel(), new GBC(2, 4).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
			// Spans columns 3 and 4 and takes the extra width, doing for the production row what
			// the upload link does for the preview row.
			setConstraintsIfNotNull(getIframeProductionSkinLabel(), new GBC(3, 4).setFill(GridBagConstraints.HORIZONTAL).
					setInsets(5).setSpan(2, 1).setWeight(1.0,0.0).setAnchor(GridBagConstraints.FIRST_LINE_START));
			
			// No preview label ////////
			setConstraintsIfNotNull(getHelpNoneLabel(), 
					new GBC(0,6).setWeight(1.0,1.0).setFill(GridBagConstraints.HORIZONTAL).setSpan(6,1).
						setIpad(20, 20).setAnchor(GridBagConstraints.LAST_LINE_START).setInsets(20,0,0,0));
		}
		
        /**
         * Skips widgets the current state does not create, since their getters return null.
         */
        private final void setConstraintsIfNotNull(JComponent component, GBC gbc) {
            if (component != null) {
                setConstraints(component, gbc);
            }
        }
	}
	
	public class RefreshDialogDoneListener implements  DoneListener<IModel> {
		@Override
		public void done(IModel model, Exception e) {
			// Reads fresh account info from the model and never uses the exception argument. Panel
			// components are removed first to avoid duplicates, resetGui must precede
			// buildCenterPanel so the getters rebuild for the new state, and pack resizes the
			// dialog to the new set of controls.
			accountInfo = model.getAccountModel().getAccountPublicInfo();
			getCenterPanel().removeAll();
			resetGui();
			buildCenterPanel(getCenterPanel());
			pack();
		}
	}
	
}
