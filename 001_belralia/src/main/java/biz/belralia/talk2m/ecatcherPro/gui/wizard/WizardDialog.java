/*
 * Swing dialog that hosts a wizard controller's pages, showing one at a time in a card layout
 * beside an image panel and above a button bar. The constructors build the next, previous and
 * cancel actions, ask the controller to add its pages, register this dialog with it, and then lay
 * everything out. Each navigation step recomputes the active, next and previous pages from the
 * controller, and updateUI rebuilds the buttons and relabels the next action. Each page is wrapped
 * with its own validation panel, whose state enables or disables the next action through
 * onValidationChanged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.AbstractWizardDialog;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.IWizardPage;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;
import biz.belralia.utils.gui.wizard.WizardCancelAction;
import biz.belralia.utils.gui.wizard.WizardNextAction;
import biz.belralia.utils.gui.wizard.WizardPreviousAction;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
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

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardDialog extends AbstractWizardDialog implements IWizardValidatedDialog {
	/** Page container. */
	protected JPanel						activeFromContainer;
	/** The main container of this component. */
	private JPanel							mainContainer;
	/** The button composite. */
	private JPanel							buttonComposite;
	/** The controller to control this dialog. */
	private IWizardController					wizard;
	/** The next page. */
	private IWizardPage							nextPage			= null;
	/** The active page. */
	private IWizardPage							activePage			= null;
	/** The previous page. */
	private IWizardPage							previousPage		= null;
	/** The image panel for the left side including the icon. */
	private JPanel							imagePanel;
	/** Action for the next button. */
	private final AbstractAction			nextAction;
	/** Action for the cancel button. */
	private final AbstractAction			cancelAction;
	/** Action for the previous button. */
	private final AbstractAction			previousAction;
	/** The text to use for the perform action. */
	private String							performActionText;

	/** Used for right alignment of the button bar. */
	private JPanel							buttonFiller		= new JPanel();

	/**
	 * Creates a new modal wizard dialog.
	 * 
	 * @param parent the parent frame
	 * @param wizard the controller driving this dialog
	 */
	public WizardDialog(Frame parent, IWizardController wizard) {
		// Modal on the parent frame; the Window constructor below uses APPLICATION_MODAL instead
		// and does not set the close operation.
		super(parent, true);
		this.wizard = wizard;

		nextAction = new WizardNextAction(wizard);
		cancelAction = new WizardCancelAction(wizard);
		previousAction = new WizardPreviousAction(wizard);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// A null name from the controller falls back to the localized OK text, which becomes the
		// label when the next page is a performing page with no action name of its own.
		performActionText = wizard.getPerfomActionName();
		if (performActionText == null) {
			performActionText = Messages.getString("CommonText.OK");
		}

		// Let the controller do it self the add pages.
		wizard.addPages();

		// Pages must be added before init runs, because init gathers them from the controller to
		// build the cards.
		wizard.setDialog(this);
		init(parent);
	}

	/**
	 * Creates a new application modal wizard dialog.
	 * 
	 * @param parent the parent window
	 * @param wizard the controller driving this dialog
	 */
	public WizardDialog(Window parent, IWizardController wizard) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.wizard = wizard;

		nextAction = new WizardNextAction(wizard);
		cancelAction = new WizardCancelAction(wizard);
		previousAction = new WizardPreviousAction(wizard);

		performActionText = wizard.getPerfomActionName();
		if (performActionText == null) {
			performActionText = Messages.getString("CommonText.OK");
		}

		// Let the controller do it self the add pages.
		wizard.addPages();

		wizard.setDialog(this);
		init(parent);
	}

	protected void init(Window parent) {
		setTitle(wizard.getTitle());
		setName(wizard.getClass().getSimpleName());
		setLocationRelativeTo(parent);

		mainContainer = new JPanel();
		add(mainContainer);

		imagePanel = new JPanel(new BorderLayout());
		mainContainer.add(imagePanel);

		activeFromContainer = new JPanel();
		CardLayout activeFromContainerLayout = new CardLayout();

		mainContainer.add(activeFromContainer);
		activeFromContainer.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		activeFromContainer.setLayout(activeFromContainerLayout);

		buttonComposite = new JPanel();
		mainContainer.add(buttonComposite);
		buttonComposite.setOpaque(false);

		// Gather all pages.
		Set<IWizardPage> pagesToAdd = new HashSet<IWizardPage>(wizard.getPages());
		// Besides the listed pages, this walks the getNextPage chain from null until it returns
		// null, so pages reachable only through navigation also get a card; the set drops
		// duplicates.
		IWizardPage page = null;
		do {
			page = wizard.getNextPage(page);
			if (page != null)
				pagesToAdd.add(page);
		} while (page != null);

		for (IWizardPage pageToAdd : pagesToAdd) {
			// Each card is keyed by its page name, which setActivePage uses to show it, so page
			// names need to be distinct for the right card to appear.
			activeFromContainer.add(new WizardPageWrapper(pageToAdd, this), pageToAdd.getPageName());
			activeFromContainer.validate();
		}

		// The first page is whatever getNextPage(null) returns; previousPage stays null at the
		// start, so the first page gets no Previous button.
		setActivePage(wizard.getNextPage(null));
		nextPage = wizard.getNextPage(activePage);

		buttonComposite.setLayout(new ButtonBarLayout());
		buttonComposite.add(buttonFiller);

		mainContainer.setLayout(new MainContainerLayout());
		updateUI();

		pack();

		// Make sure the user can't shrink the dialog below its packed size.
		setMinimumSize(getPreferredSize());

	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Centering is done each time the dialog is shown, once pack has fixed its size.
			AbstractDialog.centerOnParent(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Shortcut for the active page's panel; returns null if that page has no wrapper.
	 */
	ValidationPanel getValidationPanel() {
		return getValidationPanel(activePage);
	}

	public ValidationPanel getValidationPanel(IWizardPage page) {
		final WizardPageWrapper pageWrapper = getPageWrapper(page);
		if (pageWrapper != null) {
			return pageWrapper.getValidationPanel();
		}
		return null;
	}

	/**
	 * Linear search over the cards, comparing wrapped pages by identity; returns null for a page
	 * that was never added as a card.
	 */
	private WizardPageWrapper getPageWrapper(IWizardPage page) {
		Component[] components = activeFromContainer.getComponents();
		for (Component component : components) {
			if (component instanceof WizardPageWrapper) {
				if (((WizardPageWrapper) component).getWizardPage() == page) {
					return (WizardPageWrapper) component;
				}
			}

		}
		return null;
	}

	/**
	 * The page can veto leaving. With no next page, the dialog is disposed and the controller
	 * receives onEnd(false). Otherwise the active page advances and both neighbours are recomputed
	 * from the new active page.
	 */
	public void gotoNext() {
		// Validation does not allow to switch the page -> cancel
		if (!activePage.gotoNext()) {
			return;
		}

		if (nextPage == null) {
			dispose();
			wizard.onEnd(false);
			return;
		}

		setActivePage(wizard.getNextPage(activePage));
		nextPage = wizard.getNextPage(activePage);
		previousPage = wizard.getPreviousPage(activePage);
		updateUI();
	}

	/**
	 * Mirrors gotoNext, except that stepping back from the first page only disposes the dialog,
	 * without calling onEnd.
	 */
	public void gotoPrevious() {
		// Validation does not allow to switch the page -> cancel
		if (!activePage.gotoPrevious()) {
			return;
		}
		if (previousPage == null) {
			dispose();
			return;
		}
		setActivePage(wizard.getPreviousPage(activePage));
		nextPage = wizard.getNextPage(activePage);
		previousPage = wizard.getPreviousPage(activePage);
		updateUI();
	}

	/**
	 * Jumps straight to the given page without asking the current page, unlike gotoNext and
	 * gotoPrevious.
	 */
	public void gotoPage(IWizardPage page) {

		setActivePage(page);
		nextPage = wizard.getNextPage(activePage);
		previousPage = wizard.getPreviousPage(activePage);

		updateUI();
	}

	/**
	 * Shows the card by page name, records the page, hands a validated page the panel of its own
	 * wrapper, then calls onPageShow. The page must already be a card: for an unknown name the
	 * card layout shows nothing and the page receives a null panel.
	 */
	public void setActivePage(IWizardPage activePage) {
		CardLayout layout = (CardLayout) activeFromContainer.getLayout();
		layout.show(activeFromContainer, activePage.getPageName());
		// Hand the validation panel to the page
		this.activePage = activePage;
		if (this.activePage instanceof IWizardValidatedPage) {
			((IWizardValidatedPage) this.activePage).setValidationPanel(getValidationPanel(this.activePage));
		}
		this.activePage.onPageShow();
	}

	private void updateUI() {
		// ///////////////////////////////////////////////////
		// First update the next / perform action
		String actionName;

		// Label choice: a performing next page uses its action name or else the perform text, no
		// next page gives Close, and anything else gives Next. For example, on the last page
		// nextPage is null, so the button reads Close and gotoNext then ends the wizard.
		if (nextPage instanceof PerformingWizardPage) {
			actionName = ((PerformingWizardPage) nextPage).getActionName();
			if (actionName == null) {
				actionName = performActionText;
			}
		} else {
			if (nextPage == null) {
				actionName = Messages.getString("CommonText.Close");
			} else {
				actionName = Messages.getString("CommonText.Next");
			}
		}
		nextAction.putValue(AbstractAction.NAME, actionName);

		// ///////////////////////////////////////////////////
		// Allow to update the buttons
		List<JButton> toRemove = new ArrayList<JButton>();
		for (int i = 0; i < buttonComposite.getComponentCount(); i++) {
			Component component = buttonComposite.getComponent(i);
			if (component instanceof JButton)
				toRemove.add((JButton) component);
		}
		for (JButton button : toRemove) {
			buttonComposite.remove(button);
		}

		// If a page returns its own action list, that list replaces the default Previous, Next and
		// Cancel set entirely.
		List<Action> actions = activePage.getButtonActions();
		if (actions == null) {
			actions = new LinkedList<Action>();
			if (previousPage != null)
				actions.add(previousAction);

			actions.add(nextAction);
			if (isCancelAllowed()) {
				actions.add(cancelAction);
			}
		}

		for (Action action : actions) {
			JButton button = new JButton(action);
			// The next action's button, or the only button when there is just one, becomes the
			// root pane's default button for Enter.
			if (button.getAction() == nextAction || actions.size() == 1) {
				getRootPane().setDefaultButton(button);
			}
			button.setEnabled(action.isEnabled());
			button.setName(action.getClass().getSimpleName());
			buttonComposite.add(button);
		}

		// Recomputes the next action's enabled state from the current problem. A page without a
		// wrapper has no panel, and that case is reported as an unknown page.
		ValidationPanel validationPanel = getValidationPanel();
		if (validationPanel != null) {
			Problem currentProblem = validationPanel.getProblem();
			onValidationChanged(currentProblem == null ? true : !currentProblem.isFatal());
		} else {
			throw new IllegalStateException(
					"Page " + activePage.getPageName() + " seems to be unknown. Did you add it to the list of pages in the controller?");
		}

		// A fresh ButtonBarLayout is needed because it assigns constraints only to the buttons
		// present when it is constructed.
		buttonComposite.setLayout(new ButtonBarLayout());
		buttonComposite.validate();
		// Repaint since the buttons were re-created.
		buttonComposite.repaint();
	}

	private boolean isCancelAllowed() {
		return wizard.isCancelAllowed();
	}

	/**
	 * The main container layout.
	 * 
	 */
	public class MainContainerLayout extends GridBagLayout implements LayoutManager {
		/**
		 * Creates a new instance of GridBagLayout.
		 */
		public MainContainerLayout() {

			// Row 0 holds the image panel in column 0 and the page cards in column 1; the button
			// bar spans both columns on row 1. The image panel takes no extra width.
			setConstraints(imagePanel, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.VERTICAL).setWeight(0, 2));

			setConstraints(activeFromContainer,
					new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(2, 2).setInsets(0, 5, 0, 5));

			setConstraints(buttonComposite,
					new GBC(0, 1).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setSpan(2, 1)
							.setInsets(0, 5, 0, 5));
		}
	}

	/**
	 * Used to layout the button bar.
	 */
	class ButtonBarLayout extends GridBagLayout {
		/**
		 * Creates a new instance of GridBagLayout.
		 */
		public ButtonBarLayout() {

			// The filler sits in column 0 with the horizontal weight, pushing the buttons to the
			// right. Each button's column is its index in the container, and only the last
			// component gets a 10-pixel right inset; the others get 3. For example, filler plus
			// Previous, Next and Cancel puts the buttons in columns 1, 2 and 3, with Cancel at the
			// edge.
			setConstraints(buttonFiller,
					new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1).setInsets(2, 0, 5, 10));

			for (int i = 0; i < buttonComposite.getComponentCount(); i++) {
				Component component = buttonComposite.getComponent(i);
				if (component instanceof JButton) {
					if (i + 1 == buttonComposite.getComponentCount()) {
						setConstraints(component, new GBC(i, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2, 0, 5, 10));
					} else {
						setConstraints(component, new GBC(i, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(2, 0, 5, 3));
					}
				}
			}
		}
	}

	@Override
	public void setPerfromActionName(String text) {
		this.performActionText = text;
	}

	@Override
	public void onValidationChanged(boolean isNoFatalProblem) {
		// Next is enabled only when there is no fatal problem and the active page also allows it.
		// A null active page leaves the decision to the validation result alone.
		nextAction.setEnabled(isNoFatalProblem && (activePage == null || activePage.isNextActionEnabled()));
	}

	public IWizardPage getActivePage() {
		return activePage;
	}

}
