/*
 * Shows a scrollable page of localized title and text sections about the pro offer, ending with a
 * link, a request button and a status label. The constructor creates the shared button before
 * anything else, because every MoreInfoSection places that button and the field-initialized label
 * into its own panel. setContext stores the controller and calls displayInfo, which clears the
 * section panel, stacks the sections one per grid row, and then shows either the button or the
 * label depending on whether the contract model already holds a pro request. The page then
 * registers as an observer of the contract model, so update() repeats that button-or-label choice
 * whenever the model notifies it.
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
import biz.belralia.talk2m.ecatcherPro.gui.base.TextSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextTitleSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.UserInfoRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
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

	/**
	 * Opens the pro request wizard through the controller set by setContext, so it must not fire
	 * before a context is set.
	 */
	public class ProRequestAction extends AbstractAction {

		public ProRequestAction() {
			super(Messages.getString("ProInfo.sendRequest")); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			getController().displayProRequestWizard();
		}
	}

	/**
	 * Navigates back through the controller; getPageActions creates a new instance on each call.
	 */
	public class BackAction extends AbstractAction {
		public BackAction() {
			super(Messages.getString("CommonText.BackToAccount"), ImageLoader.getIconImage(Icons.getFile("back"))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			getController().back();
		}
	}

	/**
	 * Last section of the page: a hyperlink on row 0, a 20x20 spacer on row 1, and then the page's
	 * shared request button and status label on rows 2 and 3. A new instance is built on each
	 * displayInfo call, and adding the same button and label to its panel moves them out of the
	 * previous section's panel.
	 */
	public class MoreInfoSection implements SectionPane {

		private JPanel contentPanel = new JPanel();
		private JUrlLabel hyperlink;

		public MoreInfoSection() {
			contentPanel.setLayout(new GridBagLayout());

			// If the localized URL is malformed, the link is left out and the error is logged, but
			// the spacer, button and label are still added at their fixed rows, so row 0 stays
			// empty.
			try {
				hyperlink = new JUrlLabel(new URL(Messages.getString("ProInfo.moreInfo.url")), Messages.getString("ProInfo.moreInfo.text")); //$NON-NLS-1$ //$NON-NLS-2$
				hyperlink.setAlignmentX(Component.LEFT_ALIGNMENT);
				contentPanel.add(hyperlink, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0).setInsets(5, 20, 0, 0));
			} catch (final MalformedURLException e) {
				logger.error("Error in URL: " + Messages.getString("ProInfo.moreInfo.url"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			contentPanel.add(Box.createRigidArea(new Dimension(20, 20)), new GBC(0, 1));
			contentPanel.add(proRequestButton, new GBC(0, 2).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0).setInsets(5, 20, 0, 0));
			contentPanel.add(proRequestAlreadySubmittedLabel, new GBC(0, 3).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0).setInsets(5, 20, 0, 0));
		}

		@Override
		public Component getContent() {
			return contentPanel;
		}

		@Override
		public boolean isAdvanced() {
			return false;
		}

	}

	private static final Logger logger = Logger.getLogger(Talk2MProInfoPage.class);
	private BackAction backAction;
	private IController controller;
	private JButton proRequestButton;
	/**
	 * Created here, and the button in the constructor, so that both exist before any
	 * MoreInfoSection adds them; updateBottomComponents only switches their text and visibility.
	 */
	private JLabel proRequestAlreadySubmittedLabel = new JLabel();
	private JScrollPane jSectionScrollPane;
	private JPanel sectionPanel;
	private VerticalScrollablePanel innerPanel;

	public Talk2MProInfoPage() {
		super(Messages.getString("ProInfo.ProInfo")); //$NON-NLS-1$

		// Must stay before the scroll pane is built and before any setContext call, because
		// MoreInfoSection adds this field to its panel.
		proRequestButton = new JButton(new ProRequestAction());
		add(getScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * Created lazily and kept for the life of the page. The scroll pane wraps the inner panel,
	 * which in turn holds the section panel; the vertical scroll bar moves 16 pixels per unit
	 * step.
	 */
	private JComponent getScrollPane() {
		if (jSectionScrollPane == null) {
			jSectionScrollPane = new JScrollPane();
			jSectionScrollPane.setBorder(BorderFactory.createEmptyBorder());
			jSectionScrollPane.setViewportView(getInnerPannel());
			jSectionScrollPane.getVerticalScrollBar().setUnitIncrement(16);
			jSectionScrollPane.getViewport().setBackground(UIManager.getColor("Section.background")); //$NON-NLS-1$
		}
		return jSectionScrollPane;
	}

	private VerticalScrollablePanel getInnerPannel() {
		if (innerPanel == null) {
			innerPanel = new VerticalScrollablePanel(new GridBagLayout());
			innerPanel.add(getSectionPanel(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 1)
					.setInsets(0, 0, 0, 0));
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
	public void setContext(final Object context) throws EcatcherFatalException, DisplayableException {
		controller = (IController) context;
		displayInfo();
	}

	private void displayInfo() throws EcatcherFatalException, DisplayableException {
		// Clears the previous sections so that a repeated setContext does not duplicate them, and
		// so that the row numbering in addToSections starts again at 0.
		getSectionPanel().removeAll();
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.whatIs.title"), false)); //$NON-NLS-1$
			addToSections(new TextSectionPane(Messages.getString("ProInfo.whatIs.text"), false)); //$NON-NLS-1$
		}
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.SLA.title"), false)); //$NON-NLS-1$
			addToSections(new TextSectionPane(Messages.getString("ProInfo.SLA.text"), false)); //$NON-NLS-1$
		}
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.ConcurrentConnections.title"), false)); //$NON-NLS-1$
			addToSections(new TextSectionPane(Messages.getString("ProInfo.ConcurrentConnections.text"), false)); //$NON-NLS-1$
		}
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.AccessControl.title"), false)); //$NON-NLS-1$
			addToSections(new TextSectionPane(Messages.getString("ProInfo.AccessControl.text"), false)); //$NON-NLS-1$
		}
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.joinInstructions.title"), false)); //$NON-NLS-1$
			addToSections(new TextSectionPane(Messages.getString("ProInfo.joinInstructions.text"), false)); //$NON-NLS-1$
		}
		{
			addToSections(new TextTitleSectionPane(Messages.getString("ProInfo.moreInfo.title"), false)); //$NON-NLS-1$
			addToSections(new MoreInfoSection());
		}
		updateBottomComponents();

		// Registration happens only after the first visibility update, so later contract changes
		// refresh the bottom components through update().
		final IContract contractModel = controller.getModel().getContractModel();
		contractModel.addObserver(this);
	}

	/**
	 * Puts each pane on the next free grid row, using the current component count. For example,
	 * after one title has been added the count is 1, so the following text goes to row 1.
	 */
	private void addToSections(final SectionPane textTitleSectionPane) {
		getSectionPanel().add(textTitleSectionPane.getContent(), new GBC(0, getSectionPanel().getComponentCount()).setFill(GBC.HORIZONTAL).setAnchor(GBC.FIRST_LINE_START).setWeight(1, 0));
	}

	/**
	 * Shows exactly one of the two bottom components. With no pro request the button is shown;
	 * with one, the label names the requesting user, their user name and the request date
	 * formatted in the controller's time zone.
	 */
	private void updateBottomComponents() {
		ProRequestInfo proRequest = null;
		try {
			proRequest = controller.getModel().getContractModel().getProRequest();
		} catch (DisplayableException | EcatcherFatalException e) {
			logger.error("Error while retrieving pro request", e); //$NON-NLS-1$
		}
		if (proRequest == null) {
			proRequestAlreadySubmittedLabel.setVisible(false);
			proRequestButton.setVisible(true);
		} else {
			proRequestAlreadySubmittedLabel
					.setText(Messages.getFormatedMessage("AccountDetail.proRequestAlreadySubmitted", UserInfoRenderer.computeUserText(proRequest.getUser()), proRequest.getUser().getUserName(), DateUtils.formatDate(proRequest.getRequestDate(), Controller.getTimeZone()))); //$NON-NLS-1$
			proRequestAlreadySubmittedLabel.setVisible(true);
			proRequestButton.setVisible(false);
		}
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		// A new BackAction is created on each call and replaces the one held in the field.
		backAction = new BackAction();
		return new ArrayList<>(Arrays.asList(backAction));
	}

	@Override
	public void update(final Observable observable, final Object arg) {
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
