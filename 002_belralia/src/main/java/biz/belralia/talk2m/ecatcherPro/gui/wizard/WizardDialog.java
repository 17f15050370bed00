/*
 * Modal dialog that hosts every wizard page as a card and drives navigation. On construction it
 * has the controller create its pages, attaches itself, builds one wrapper per page and shows the
 * first page. Each navigation step activates a page, recomputes the cached next and previous pages
 * from the controller, and rebuilds the button bar. Validation state and the page's own flag
 * decide whether Next is enabled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Modal dialog that shows the pages of a wizard controller one at a time, with navigation buttons at the bottom.
 * 
 */
public class WizardDialog extends JDialog {
	
	protected JPanel activeFromContainer;
	
	private JPanel mainContainer;
	
	private JPanel buttonComposite; // <- preferred constraint: fill H
	private IWizardController wizard;
	
	/**
	 * Cached neighbours of activePage, read by updateUI, gotoNext and gotoPrevious; they must be
	 * refreshed after every page change.
	 */
	private IWizardPage nextPage = null;
	private IWizardPage activePage = null;
	private IWizardPage previousPage = null;
	
	private JPanel imagePanel;
	private final AbstractAction nextAction;
	private final AbstractAction cancelAction;
	private final AbstractAction previousAction;
	
	private String performActionText;
	
	private JPanel buttonFiller = new JPanel();
	
	public WizardDialog(Frame parent, WizardController wizard) {
		super(parent, true);
		this.wizard = wizard;
		
		this.nextAction = new WizardNextAction(wizard);
		this.cancelAction = new WizardCancelAction(wizard);
		this.previousAction = new WizardPreviousAction(wizard);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		performActionText = wizard.getPerfomActionName();
		if (performActionText == null) {
			performActionText = Messages.getString("CommonText.OK");
		}
		
		// addPages must run before init, which reads the pages. setDialog must also precede init,
		// since showing the first page may start a performing page that later calls back into the
		// dialog.
		wizard.addPages();
		wizard.setDialog(this);
		init(parent);
	}
	
	public WizardDialog(Window parent, WizardController wizard) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.wizard = wizard;
		
		this.nextAction = new WizardNextAction(wizard);
		this.cancelAction = new WizardCancelAction(wizard);
		this.previousAction = new WizardPreviousAction(wizard);
		
		performActionText = wizard.getPerfomActionName();
		if (performActionText == null) {
			performActionText = Messages.getString("CommonText.OK");
		}
		
		wizard.addPages();
		wizard.setDialog(this);
		init(parent);
	}
	
	protected void init(Window parent) {
		
		setTitle(wizard.getTitle());
		setLocationRelativeTo(parent);
		
		// Main container
		mainContainer = new JPanel();
		this.add(mainContainer);
		
		// sidebar
		imagePanel = new JPanel(new BorderLayout());
		mainContainer.add(imagePanel);
		
		// active page container
		activeFromContainer = new JPanel();
		CardLayout activeFromContainerLayout = new CardLayout();
		mainContainer.add(activeFromContainer);
		activeFromContainer.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10)); // 10px border on top, left and right
		activeFromContainer.setLayout(activeFromContainerLayout);
		
		// buttons and info controls container at the bottom...
		buttonComposite = new JPanel();
		mainContainer.add(buttonComposite);
		buttonComposite.setOpaque(false);
		
		// additional pages.
		Set<IWizardPage> pagesToAdd = new HashSet<>(wizard.getPages());
		
		IWizardPage page = null;
		
		// first pass - collect the pages
		do {
			// Walks the chain from the first page; the set merges it with getPages, so a page
			// reachable either way gets exactly one card.
			page = wizard.getNextPage(page);
			
			if (page != null)
				pagesToAdd.add(page);
		}
		while (page != null);
		
		// second pass - create the models
		for (IWizardPage pageToAdd : pagesToAdd) {
			// Each wrapper is registered under its page name, which is the key setActivePage
			// passes to CardLayout.show.
			activeFromContainer.add(new WizardPageWrapper(pageToAdd, this), pageToAdd.getPageName());
			activeFromContainer.validate();
		}
		
		// previousPage stays null here, so the first page starts without a Previous button.
		setActivePage(wizard.getNextPage(null));
		nextPage = wizard.getNextPage(activePage);
		// Built while only the filler exists; updateUI installs a fresh layout after adding
		// buttons.
		buttonComposite.setLayout(new ButtonBarLayout());
		buttonComposite.add(buttonFiller);
		
		// Installed after all three child panels exist, since the layout's constructor sets
		// constraints on those fields.
		mainContainer.setLayout(new MainContainerLayout());
		
		updateUI();
		this.pack();
		this.setMinimumSize(getPreferredSize());
		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) AbstractDialog.centerOnParent(this);
		super.setVisible(b);
	}
	
	/**
	 * Returns the <code>ValidationPanel</code> which is attached to the current wizard page.
	 * 
	 * @return Returns validation panel displaying problems reported during page validation.
	 */
	ValidationPanel getValidationPanel() {
		return getValidationPanel(activePage);
	}
	
	/**
	 * Same as {@link #getValidationPanel()} except of the possibility to specify from which wizard page the panel should be fetched.
	 * 
	 * @param page
	 * @see #getValidationPanel()
	 */
	private ValidationPanel getValidationPanel(IWizardPage page) {
		WizardPageWrapper pageWrapper = getPageWrapper(page);
		if (pageWrapper != null)
			return pageWrapper.getValidationPanel();
		return null;
	}
	
	private WizardPageWrapper getPageWrapper(IWizardPage page) {
		Component[] components = activeFromContainer.getComponents();
		for (Component component : components) {
			if (component instanceof WizardPageWrapper)
				if (((WizardPageWrapper) component).getWizardPage() == page)
					return (WizardPageWrapper) component;
		}
		return null;
	}
	
	public void gotoNext() {
		if (!activePage.gotoNext()) return;
		
		// A null nextPage means the active page is last: the dialog is disposed first, then the
		// controller gets onEnd(false).
		if (nextPage == null) {
			
			dispose();
			wizard.onEnd(false);
		} else {
			setActivePage(wizard.getNextPage(activePage));
			nextPage = wizard.getNextPage(activePage);
			previousPage = wizard.getPreviousPage(activePage);
			updateUI();
		}
	}
	
	public void gotoPrevious() {
		if (!activePage.gotoPrevious()) return;
		// With no previous page, going back closes the dialog without calling onEnd.
		if (previousPage == null) {
			dispose();
		} else {
			setActivePage(wizard.getPreviousPage(activePage));
			nextPage = wizard.getNextPage(activePage);
			previousPage = wizard.getPreviousPage(activePage);
			updateUI();
		}
	}
	
	/**
	 * Jumps directly to any page, bypassing the current page's gotoNext/gotoPrevious checks.
	 */
	public void gotoPage(IWizardPage page) {
		setActivePage(page);
		nextPage = wizard.getNextPage(activePage);
		previousPage = wizard.getPreviousPage(activePage);
		updateUI();
	}
	
	/** Activates a page that is part of this wizard. */
	public void setActivePage(IWizardPage activePage) {
		final CardLayout layout = (CardLayout) activeFromContainer.getLayout();
		layout.show(activeFromContainer, activePage.getPageName());
		
		this.activePage = activePage;
		// For a performing page, onPageShow only starts background work; its completion runs later
		// on the event thread, after the caller has refreshed nextPage and previousPage.
		this.activePage.setValidationPanel(getValidationPanel(this.activePage));
		this.activePage.onPageShow();
	}
	
	private void updateUI() {
		String actionName;
		
		// Next label: a performing next page uses its own action name or performActionText, no
		// next page gives Close, and otherwise it is Next.
		if (nextPage instanceof PerformingWizardPage) {
			actionName = ((PerformingWizardPage) nextPage).getActionName();
			if (actionName == null) actionName = performActionText;
		} else if (nextPage == null)
			actionName = Messages.getString("CommonText.Close");
		else
			actionName = Messages.getString("CommonText.Next");
		
		nextAction.putValue(Action.NAME, actionName);
		
		// button bar - when the current active page is changed, we need to remove old actions
		// and add new ones
		List<JButton> toRemove = new ArrayList<>();
		// Buttons are collected first and removed afterwards so indexes do not shift during the
		// scan; the filler is kept.
		for (int i = 0; i < buttonComposite.getComponentCount(); i++) {
			Component component = buttonComposite.getComponent(i);
			if (component instanceof JButton) {
				toRemove.add((JButton) component);
			}
		}
		for (JButton button : toRemove)
			buttonComposite.remove(button);
		
		List<Action> actions = activePage.getButtonActions();
		// A null list selects the standard set: Previous only when a previous page exists, then
		// Next, then Cancel when the controller allows it.
		if (actions == null) {
			actions = new LinkedList<>();
			if (previousPage != null)
				actions.add(previousAction);
			
			actions.add(nextAction);
			
			if (isCancelAllowed()) {
				actions.add(cancelAction);
				
			}
			
		}
		
		for (Action action : actions) {
			JButton button = new JButton(action);
			// The next action, or the only action when there is just one, becomes the default
			// button triggered by Enter.
			if (button.getAction() == nextAction || actions.size() == 1) {
				getRootPane().setDefaultButton(button);
			}
			button.setEnabled(action.isEnabled());
			buttonComposite.add(button);
		}
		
		// Applies the new page's current validation state to Next; a missing or non-fatal problem
		// counts as valid.
		Problem currentProblem = getValidationPanel().getProblem();
		onValidationChanged(currentProblem == null || !currentProblem.isFatal());
		
		// A new ButtonBarLayout is needed because its constructor computes constraints from the
		// buttons present now.
		buttonComposite.setLayout(new ButtonBarLayout());
		buttonComposite.validate();
		buttonComposite.repaint();
	}
	
	private boolean isCancelAllowed() {
		return wizard.isCancelAllowed();
	}
	
	public class MainContainerLayout extends GridBagLayout implements LayoutManager {
		
		public MainContainerLayout() {
			setConstraints(imagePanel, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.VERTICAL).setWeight(0, 2));
			
			setConstraints(activeFromContainer, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(2, 2).setInsets(0, 5, 0, 5));
			
			setConstraints(buttonComposite, new GBC(0, 1).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(1, 0).setSpan(2, 1).setInsets(0, 5, 0, 5));
		}
	}
	
	class ButtonBarLayout extends GridBagLayout {
		public ButtonBarLayout() {
			
			setConstraints(buttonFiller, new GBC(0, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(1, 1).setInsets(2, 0, 5, 10));
			
			// Each button's grid column equals its component index, with the filler at index 0.
			// E.g. the filler plus three buttons puts them at columns 1 to 3, and only the last
			// gets a right inset of 10 instead of 3.
			for (int i = 0; i < buttonComposite.getComponentCount(); i++) {
				Component component = buttonComposite.getComponent(i);
				if (component instanceof JButton) {
					if (i + 1 == buttonComposite.getComponentCount())
						setConstraints(component, new GBC(i, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(2, 0, 5, 10));
					else
						setConstraints(component, new GBC(i, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(2, 0, 5, 3));
				}
			}
		}
	}
	
	public void setPerfromActionName(String text) {
		performActionText = text;
		
	}
	
	public void onValidationChanged(boolean isNoFatalProblem) {
		// Next is enabled only with no fatal problem and an active page that allows it; a null
		// activePage, before the first activation, counts as allowing.
		nextAction.setEnabled(isNoFatalProblem && (activePage == null || activePage.isNextActionEnabled()));
	}
}
