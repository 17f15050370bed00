/*
 * Shows a bordered section with the account's web-skin state: a "no skin" notice or clickable
 * links that open the production and preview skin URLs in a browser, plus a button wired to the
 * manage action passed in. Each label is built once by a lazy getter and cached in its field. The
 * nested layout's constructor calls the same getters to set grid constraints, and the pane's
 * constructor then adds those cached instances. Because of this, accountInfo must be set before
 * the layout is created.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.m2webskin;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel displaying some information about m2web skinning.
 *
 */
public class M2WebSkinSectionPane extends BasicSectionPane {

	private static final Logger logger = LogManager.getLogger(M2WebSkinSectionPane.class);

	/**
	 * Account data read by the skin checks and by the URL lookups. It may be null, and then both
	 * skin checks report no skin.
	 */
	private AccountPublicInfo accountInfo;
	/**
	 * Cached label components, each created on the first call to its getter so the layout and the
	 * constructor share the same instance.
	 */
	private JLabel noSkinLabel = null;
	private JComponent previewSkinLabel = null;
	private JComponent productionSkinLabel = null;

	public M2WebSkinSectionPane(AccountPublicInfo infoPublic,
			Action manageM2WebSkinAction) {
		super(true, Messages.getString("AccountDetail.m2webSkin.title")); //$NON-NLS-1$

		this.accountInfo = infoPublic;
		// Must come after accountInfo is assigned, because the layout's constructor builds the
		// labels and they read the account's skins.
		setLayout(new M2WebSkinSectionLayout());
		JButton manageM2WebSkinButton = new JButton(manageM2WebSkinAction);
		manageM2WebSkinButton.setName("ManageM2WebSkinButton");
		addButton(manageM2WebSkinButton);

		// The getters return the components already created by the layout, so the constraints set
		// there apply to exactly these children.
		add(getNoSkinLabel());
		add(getProductionSkinLabel());
		add(getPreviewSkinLabel());
	}

	private JComponent getNoSkinLabel() {
		if (noSkinLabel == null) {
			noSkinLabel = new JLabel();
			noSkinLabel.setName("NoSkinLabel");
			noSkinLabel
					.setText(Messages.getString("AccountDetail.m2webSkin.noSkin")); //$NON-NLS-1$
			// Shown only when neither skin exists; if either the production or the preview skin is
			// present, the link labels take its place.
			noSkinLabel.setVisible(!hasProductionSkin() && !hasPreviewSkin());
		}
		return noSkinLabel;
	}

	/**
	 * Builds a link to the preview skin's URL, or a hidden empty label when there is no preview or
	 * its URL is null or empty.
	 */
	private JComponent getPreviewSkinLabel() {
		if (previewSkinLabel == null) {
			if (hasPreviewSkin()
					&& !StringUtils.isEmpty(accountInfo.getM2WebSkinPreview()
							.getUrl())) {
				try {
					final URL url = new URL((accountInfo.getM2WebSkinPreview()
							.getUrl()));
					String text;
					// With a production skin also present, a different description is used, so the
					// preview text can refer to it.
					if (hasProductionSkin()) {
						text = Messages.getString("AccountDetail.m2webSkin.previewWithProductionDescription"); //$NON-NLS-1$
					} else {
						text = Messages.getString("AccountDetail.m2webSkin.previewDescription"); //$NON-NLS-1$
					}
					// The click action captures the parsed URL, so the link always opens the
					// address read when the label was first built.
					previewSkinLabel = JActionLinkLabel.createComplexLinkLabel(
							new AbstractAction() {

								@Override
								public void actionPerformed(ActionEvent e) {
									JUrlLabel.openWebpage(url);
								}
							}, text);
					previewSkinLabel.setName("PreviewSkinLabel");
				} catch (MalformedURLException e) {
					logger.error("Malformed preview URL", e); //$NON-NLS-1$
				}
			} else {
				previewSkinLabel = new JLabel(""); //$NON-NLS-1$
				previewSkinLabel.setVisible(false);
			}
		}
		return previewSkinLabel;
	}

	/**
	 * Same as the preview getter but for the production skin, with a single fixed description.
	 */
	private JComponent getProductionSkinLabel() {
		if (productionSkinLabel == null) {
			if (hasProductionSkin()
					&& !StringUtils.isEmpty(accountInfo
							.getM2WebSkinProduction().getUrl())) {
				try {
					final URL url = new URL(accountInfo
							.getM2WebSkinProduction().getUrl());
					productionSkinLabel = JActionLinkLabel
							.createComplexLinkLabel(new AbstractAction() {

								@Override
								public void actionPerformed(ActionEvent e) {
									JUrlLabel.openWebpage(url);
								}
							}, Messages.getString("AccountDetail.m2webSkin.productionDescription")); //$NON-NLS-1$
					productionSkinLabel.setName("ProductionSkinLabel");
				} catch (MalformedURLException e) {
					logger.error("Malformed preview URL", e); //$NON-NLS-1$
				}
			} else {
				// A hidden placeholder still fills grid row 1, so the layout always has a
				// component to constrain.
				productionSkinLabel = new JLabel(""); //$NON-NLS-1$
				productionSkinLabel.setVisible(false);
			}
		}
		return productionSkinLabel;
	}

	/**
	 * True when account data exists and carries a production skin object, whether or not that skin
	 * has a URL.
	 */
	private boolean hasProductionSkin() {
		return accountInfo != null
				&& accountInfo.getM2WebSkinProduction() != null;
	}

	private boolean hasPreviewSkin() {
		return accountInfo != null && accountInfo.getM2WebSkinPreview() != null;
	}

	/**
	 * An inner class so its constructor can call the outer pane's label getters. It stacks the
	 * labels in one column: no-skin notice in row 0, production in row 1, preview in row 2.
	 */
	public class M2WebSkinSectionLayout extends GridBagLayout {

		public M2WebSkinSectionLayout() {
			setConstraints(
					getNoSkinLabel(),
					new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START)
							.setFill(GridBagConstraints.BOTH)
							.setWeight(1.0, 1.0));

			// The production and preview rows get 5 pixels of space above and below; the no-skin
			// row gets none.
			setConstraints(
					getProductionSkinLabel(),
					new GBC(0, 1).setFill(GridBagConstraints.BOTH)
							.setWeight(1.0, 1.0)
							.setAnchor(GridBagConstraints.FIRST_LINE_START)
							.setInsets(5, 0, 5, 0));

			setConstraints(
					getPreviewSkinLabel(),
					new GBC(0, 2).setFill(GridBagConstraints.BOTH)
							.setWeight(1.0, 1.0)
							.setAnchor(GridBagConstraints.FIRST_LINE_START)
							.setInsets(5, 0, 5, 0));
		}
	}
}
