/*
 * A left-flowing panel that keeps its crumbs in a list alongside its Swing children. setActive
 * marks at most one crumb as active.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import java.awt.FlowLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class BreadCrumbTrail extends JPanel {

	private List<BreadCrumb> breadCrumbs = new LinkedList<>();

	public BreadCrumbTrail() {
		super(new FlowLayout(FlowLayout.LEFT));
	}

	public void addBreadCrumb(BreadCrumb breadCrumb) {
		breadCrumbs.add(breadCrumb);
		add(breadCrumb);
	}

	/**
	 * Compares by identity, so passing a crumb that is not in the trail, or null, makes every
	 * crumb inactive.
	 */
	public void setActive(BreadCrumb selectedBreadCrumb) {
		for (BreadCrumb breadCrumb : getBreadCrumbs()) {
			breadCrumb.setActive(breadCrumb == selectedBreadCrumb);
		}
	}

	public List<BreadCrumb> getBreadCrumbs() {
		return breadCrumbs;
	}

}
