/*
 * Builds a small Swing section with a bold heading and two link labels. The links ask the
 * controller to open the current month's PDF reports, one for financial consumption and one for
 * log consumption. The panel is created on the first getContent call, and the same instance is
 * returned after that, so the labels and their listeners are wired only once.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.reports;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CurrentMonthSectionPane implements SectionPane {

	private JPanel mainPanel = null;

	private final JLabel curentMonthReportLabel = new JLabel(Messages.getString("Payments.CurrentMonthReport"));
	private final JActionLinkLabel viewCurrentMonthReportFinLabel = new JActionLinkLabel();
	private final JActionLinkLabel viewCurrentMonthReportLogLabel = new JActionLinkLabel();
	private final IController controller;

	public CurrentMonthSectionPane(IController controller) {
		this.controller = controller;

	}

	/**
	 * Builds and lays out the panel only while mainPanel is null. The labels are fields created
	 * with the object, so running this block twice would add a second action listener to each
	 * label, and every click would then call the controller twice.
	 */
	public Component getContent() {

		if (this.mainPanel == null) {
			this.mainPanel = new JPanel();
			this.mainPanel.setLayout(new GridBagLayout());

			// The heading and both links share column 0 in rows 0, 1 and 2, each with horizontal
			// weight 1.0 so it spans the full width.
			this.mainPanel.add(this.curentMonthReportLabel,
							new GBC(0, 0).setAnchor(23).setInsets(5, 10, 5, 5).setWeight(1.0, 0));
			// Takes the look-and-feel's default label font and derives a bold version, rather than
			// fixing a font family or size.
			curentMonthReportLabel.setFont(
							UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));

			// Current Month Reports
			viewCurrentMonthReportFinLabel.setText(Messages.getString("Payments.CurrentMonthFinConsumption.Download"));
			viewCurrentMonthReportFinLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("report.pdf")));
			// The listener calls the controller only when the link fires, so the controller must
			// be usable for as long as the panel is shown.
			viewCurrentMonthReportFinLabel.addActionListener(e -> controller.openCurrentMonthPdfReportFin());

			viewCurrentMonthReportLogLabel.setText(Messages.getString("Payments.CurrentMonthLogConsumption.Download"));
			viewCurrentMonthReportLogLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("report.pdf")));
			viewCurrentMonthReportLogLabel.addActionListener(e -> controller.openCurrentMonthPdfReportLog());
			this.mainPanel
							.add(viewCurrentMonthReportFinLabel, new GBC(0, 1).setAnchor(23).setInsets(5, 10, 5, 5).setWeight(1.0, 0));
			this.mainPanel
							.add(viewCurrentMonthReportLogLabel, new GBC(0, 2).setAnchor(23).setInsets(5, 10, 5, 5).setWeight(1.0, 0));

			this.mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		}

		return this.mainPanel;
	}

	public boolean isAdvanced() {
		return false;
	}

	public void shown() {
		// nothing for now
	}

	public void hidden() {
		// nothing for now
	}

}
