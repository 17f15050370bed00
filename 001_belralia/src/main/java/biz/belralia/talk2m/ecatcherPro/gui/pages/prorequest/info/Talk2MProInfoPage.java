/*
 * Builds the account page that describes the Pro offer and lets the user start a Pro request. A
 * scroll pane wraps a padded panel that holds a grid of section panes, stacked one per row.
 * setContext stores the controller, subscribes the page to the contract model and fills the
 * sections. The last section holds a request button and an "already submitted" label, and only one
 * of them is visible. Every contract-model notification rechecks the stored Pro request and
 * switches between the two, until navigateOut unsubscribes the page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.prorequest.info;

import biz.belralia.swing.custom.VerticalScrollablePanel;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextTitleSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.UserInfoRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.model.IContract;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.DateUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Talk2MProInfoPage extends MenuFrame implements Observer {
	public static final String PAGE_NAME = "PRO_INFO_PAGE";

	private static final Logger logger = Logger.getLogger(Talk2MProInfoPage.class);

	/**
	 * Replaced with a new BackAction on every getPageActions call, so it always points at the most
	 * recently returned action.
	 */
	private BackAction backAction;

	/**
	 * Null until setContext runs, so the action handlers, update and navigateOut depend on
	 * setContext having been called first.
	 */
	private IController controller;

	/**
	 * Backs proRequestButton, and asks the controller to open the Pro request wizard when clicked.
	 */
	public class ProRequestAction extends AbstractAction {
		public ProRequestAction() {
			super(Messages.getString("ProInfo.sendRequest"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			controller.displayProRequestWizard();
		}
	}

	public class BackAction extends AbstractAction {
		public BackAction() {
			super(Messages.getString("CommonText.BackToAccount"),
					ImageLoader.getIconImage(Icons.getFile("back")));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			controller.back();
		}
	}

	/**
	 * Created in the constructor, before any MoreInfoSection exists, because MoreInfoSection adds
	 * this same button to its panel.
	 */
	private JButton proRequestButton;
	/**
	 * Shares a grid slot group with proRequestButton, and updateBottomComponents keeps exactly one
	 * of the two visible.
	 */
	private JLabel proRequestAlreadySubmittedLabel = new JLabel();

	/**
	 * Rows: 0 is the hyperlink, 1 is a 20x20 spacer, 2 is the request button and 3 is the
	 * submitted label. It reuses the page-level button and label instead of building its own.
	 */
	public class MoreInfoSection implements SectionPane {
		private JPanel contentPanel = new JPanel();
		private JUrlLabel hyperlink;

		public MoreInfoSection() {
			contentPanel.setLayout(new GridBagLayout());

			// If the localized URL is malformed, the link is skipped and the error is logged. Rows
			// 1 to 3 are still added, so the request controls keep working.
			try {
				hyperlink = new JUrlLabel(new URL(
						Messages.getString("ProInfo.moreInfo.url")), Messages
						.getString("ProInfo.moreInfo.text"));
				hyperlink.setAlignmentX(Component.LEFT_ALIGNMENT);
				contentPanel.add(hyperlink, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_START)
						.setWeight(1, 0).setInsets(5, 20, 0, 0));
			} catch (MalformedURLException e) {
				logger.error("Error in URL: "
						+ Messages.getString("ProInfo.moreInfo.url"), e);
			}

			contentPanel.add(Box.createRigidArea(new Dimension(20, 20)),
					new GBC(0, 1));

			contentPanel.add(proRequestButton,
					new GBC(0, 2).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0)
					.setInsets(5, 20, 0, 0));
			contentPanel.add(proRequestAlreadySubmittedLabel,
					new GBC(0, 3).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0)
					.setInsets(5, 20, 0, 0));
		}

		@Override
		public Component getContent() {
			return contentPanel;
		}

		@Override
		public boolean isAdvanced() {
			return false;
		}

		@Override
		public void shown() {
		}

		@Override
		public void hidden() {
		}
	}

	public Talk2MProInfoPage() {
		super(Messages.getString("ProInfo.ProInfo"));

		proRequestButton = new JButton(new ProRequestAction());
		// getScrollPane builds the whole container chain on first use, so the empty section panel
		// exists before setContext fills it.
		add(getScrollPane(), BorderLayout.CENTER);
	}

	private JScrollPane jSectionScrollPane;
	private JPanel sectionPanel;
	private VerticalScrollablePanel innerPanel;

	private JComponent getScrollPane() {
		// Built only once: later calls return the same pane. Each scroll-arrow click moves 16
		// pixels.
		if (jSectionScrollPane == null) {
			jSectionScrollPane = new JScrollPane();
			jSectionScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jSectionScrollPane.setViewportView(getInnerPannel());
			jSectionScrollPane.getVerticalScrollBar().setUnitIncrement(16);
			jSectionScrollPane.getViewport().setBackground(UIManager.getColor("Section.background"));
		}
		return jSectionScrollPane;
	}

	/**
	 * Instance of the panel
	 *
	 * @return {@link VerticalScrollablePanel}
	 */
	private VerticalScrollablePanel getInnerPannel() {
		// Holds only the section panel, with weight 1.0 on both axes so it takes all the space.
		// The empty border adds padding of 18, 20, 10 and 17 pixels (top, left, bottom, right)
		// around it.
		if (innerPanel == null) {
			innerPanel = new VerticalScrollablePanel(new GridBagLayout());
			innerPanel.add(getSectionPanel(), new GBC(0, 0).setFill(GBC.HORIZONTAL)
					.setAnchor(GBC.FIRST_LINE_START).setWeight(1.0, 1.0).setInsets(0, 0, 0, 0));
			innerPanel.setBorder(BorderFactory.createEmptyBorder(18, 20, 10, 17));
			innerPanel.setTrackViewPortWidth(true);
			innerPanel.setOpaque(true);
		}

		return innerPanel;
	}

	private JPanel getSectionPanel() {
		if (sectionPanel == null) {
			sectionPanel = new JPanel();
			sectionPanel.setOpaque(true);
			sectionPanel.setLayout(new GridBagLayout());
		}

		return sectionPanel;
	}

	public IController getController() {
		return controller;
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public Object getContext() {
		return controller;
	}

	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		// The context must be an IController, or the cast throws ClassCastException before any
		// observer is registered.
		controller = (IController) context;
		IContract contractModel = controller.getModel().getContractModel();
		// After this line, contract-model changes reach update, which refreshes only the bottom
		// controls and leaves the text sections alone.
		contractModel.addObserver(this);
		displayInfo();
	}

	private void displayInfo() throws EcatcherFatalException, DisplayableException {
		// Clearing first resets the component count that addToSections uses as the row index, so a
		// second setContext rebuilds from row 0 instead of adding more rows.
		getSectionPanel().removeAll();
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.whatIs.title"), false));
		addToSections(new TextSectionPane(Messages.getString("ProInfo.whatIs.text"), false));
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.SLA.title"), false));
		addToSections(new TextSectionPane(Messages.getString("ProInfo.SLA.text"), false));
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.ConcurrentConnections.title"), false));
		addToSections(new TextSectionPane(Messages.getString("ProInfo.ConcurrentConnections.text"), false));
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.AccessControl.title"), false));
		addToSections(new TextSectionPane(Messages.getString("ProInfo.AccessControl.text"), false));
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.joinInstructions.title"), false));
		addToSections(new TextSectionPane(Messages.getString("ProInfo.joinInstructions.text"), false));
		addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.moreInfo.title"), false));
		// Eleven title and text panes fill rows 0 to 10, so this section lands in row 11.
		addToSections(new MoreInfoSection());

		// Run after MoreInfoSection is added, so the first visibility choice applies to the button
		// and label as they now sit in the layout.
		updateBottomComponents();
	}

	@Override
	public void navigateOut() {
		super.navigateOut();
		// Unsubscribes from the same contract model that setContext subscribed to, so a page that
		// has been left gets no more updates.
		IContract contractModel = controller.getModel().getContractModel();
		contractModel.deleteObserver(this);
	}

	/**
	 * Each pane's row index is the panel's current component count, which appends it below the
	 * previous one. For example, with 3 components already present it goes to row 3. The vertical
	 * weight of 0 keeps rows at their preferred height.
	 */
	private void addToSections(SectionPane textTitleSectionPane) {
		getSectionPanel().add(
				textTitleSectionPane.getContent(),
				new GBC(0, getSectionPanel().getComponentCount())
				.setFill(GBC.HORIZONTAL).setAnchor(GBC.FIRST_LINE_START)
				.setWeight(1.0, 0));
	}

	private void updateBottomComponents() {
		ProRequestInfo proRequest = null;
		// If retrieval fails, the error is only logged and proRequest stays null, so the page
		// falls back to showing the request button.
		try {
			proRequest = controller.getModel().getContractModel()
					.getProRequest();
		} catch (DisplayableException | EcatcherFatalException e) {
			logger.error("Error while retrieving pro request", e);
		}
		// A request counts as submitted only when it has a user. The label is then filled with
		// that user's display text, the user name and the request date formatted in the
		// controller's time zone.
		if (proRequest != null && proRequest.getUser() != null) {
			proRequestAlreadySubmittedLabel
			.setText(Messages
					.getFormatedMessage(
							"AccountDetail.proRequestAlreadySubmitted", //$NON-NLS-1$
							UserInfoRenderer.computeUserText(proRequest
									.getUser()),
									proRequest.getUser().getUserName(),
									DateUtils.formatDate(
											proRequest.getRequestDate(),
											Controller.getTimeZone())));
			proRequestAlreadySubmittedLabel.setVisible(true);
			proRequestButton.setVisible(false);
		} else {
			proRequestAlreadySubmittedLabel
			.setVisible(false);
			proRequestButton.setVisible(true);
		}
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		// Each call makes a fresh BackAction and wraps it in a new mutable list that holds only
		// that one action.
		backAction = new BackAction();
		return new ArrayList<>(Arrays
				.asList(new AbstractAction[] { backAction }));
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		updateBottomComponents();
	}

	@Override
	public String getButtonID() {
		return "accountAction";
	}

	@Override
	public String getHelpId() {
		return "ProInfoPage";
	}
}
