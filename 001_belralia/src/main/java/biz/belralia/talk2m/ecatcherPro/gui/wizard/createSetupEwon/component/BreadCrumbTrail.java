/*
 * A left-aligned flow panel that keeps its crumbs both in a list and as child components, and
 * marks exactly one of them active on request.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import java.awt.FlowLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import lombok.Getter;

public class BreadCrumbTrail extends JPanel {
    @Getter
    private List<BreadCrumb> breadCrumbs = new LinkedList<>();

    public BreadCrumbTrail() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    public void addBreadCrumb(BreadCrumb breadCrumb) {
        // The list and the child components are filled in the same order, so list order matches
        // display order.
        breadCrumbs.add(breadCrumb);
        add(breadCrumb);
    }

    public void setActive(BreadCrumb selectedBreadCrumb) {
        for (BreadCrumb breadCrumb : getBreadCrumbs()) {
            // The match is by identity, so passing null or a crumb that is not in the list leaves
            // every crumb inactive.
            breadCrumb.setActive(breadCrumb == selectedBreadCrumb);
        }
    }

}
