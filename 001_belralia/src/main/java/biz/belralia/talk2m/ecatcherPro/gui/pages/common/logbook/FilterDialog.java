/*
 * Popup with a check list of category labels and Apply and Cancel buttons, used by FilterAction to
 * narrow the activity view. showDialog stores the toggle button, rebuilds the list model, checks
 * the labels applied last (or all when none were applied), and shows the popup over the page.
 * Apply stores the checked labels, maps them to category values, hands them to the page and asks
 * FilterAction to redisplay. Both buttons use the stored button, so showDialog must run before
 * either is pressed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.oxbow.swingbits.list.ActionCheckListModel;
import org.oxbow.swingbits.list.CheckList;
import org.oxbow.swingbits.list.DefaultCheckListModel;
import org.oxbow.swingbits.popup.PopupWindow;

/***************************************************************************
 * Dialog that allow to make a filter selection for Activity view.
 **************************************************************************/
public class FilterDialog extends PopupWindow {
	/********************
	 * PRIVATE FIELDS
	 *******************/
	private final CheckList<String> filterList = new CheckList.Builder().build();
	/**
	 * Created in buildContent; the list listener checks it for null because it may fire earlier.
	 */
	private Action applyAction;
	private Action cancelAction;
	private Map<String, String> filters;
	private final ActivityPage page;
	private static final Logger logger = LogManager.getLogger(FilterDialog.class);
	/**
	 * Labels applied last; an empty list means no filter was applied and every label is treated as
	 * checked.
	 */
	private List<String> checkedFilters;
	private JToggleButton button;
	private FilterAction filterAction;

	/********************
	 * CONSTRUCTOR
	 *******************/
	public FilterDialog(FilterAction filterAction, Map<String, String> categories, ActivityPage activityPage) {
		super(true);
		this.filters = categories;
		// Seven rows leave room for all six categories without scrolling.
		filterList.getList().setVisibleRowCount(7);
		this.page = activityPage;
		this.checkedFilters = new LinkedList<String>();
		this.filterAction = filterAction;
	}

	/********************
	 * OVERRIDDEN METHODS
	 *******************/
	@Override
	protected JComponent buildContent() {
		JPanel result = new JPanel(new BorderLayout(3, 3));
		result.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		result.setPreferredSize(new Dimension(250, 150));
		Box cmds = new Box(BoxLayout.LINE_AXIS);
		
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setOpaque(false);
		cmds.add(Box.createHorizontalGlue());
		
		// Create the apply action.
		applyAction = new CommandAction(Messages.getString("CommonText.Apply")) {
			@Override
			protected boolean perform() {
				return applyFilterSelection();
			}
		};
		cmds.add(new JButton(applyAction));
		
		cmds.add(Box.createHorizontalStrut(5));
		
		// Create the cancel action.
		cancelAction = new CommandAction(Messages.getString("CommonText.Cancel")) {
			@Override
			protected boolean perform() {
				// Cancel keeps no checks; it only resyncs the toggle with the last applied
				// selection, which the next showDialog restores.
				button.setSelected(isSelected());
				return true;
			}
		};
		cmds.add(new JButton(cancelAction));
		
		// Compose commands panel.
		cmds.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		cmds.setBackground(UIManager.getColor("Panel.background"));
		cmds.setOpaque(true);
		
		// Compose result panel.
		JScrollPane scrollPane = new JScrollPane(filterList.getList());
		result.add(scrollPane, BorderLayout.CENTER);
		result.add(cmds, BorderLayout.SOUTH);
		
		return result;
	}

	/**
	 * Stores the selection first so isSelected() and getCategories() see it. Any exception goes to
	 * ErrorManager, and the method still returns true.
	 */
	protected boolean applyFilterSelection() {
		try {
			// Copied into a new list so the stored selection does not depend on the list model,
			// which showDialog replaces.
			checkedFilters = new LinkedList<String>(filterList.getCheckedItems());
			button.setSelected(isSelected());
			// Categories are set on the page before applyAction() redisplays it.
			page.setCategories(getCategories(checkedFilters));
			filterAction.applyAction();
		}  catch (Exception ex) {
			ErrorManager.handle(logger, ex);
		}
		return true;
	}

	void showDialog(JToggleButton comp, int posX, int posY) {
		// Labels come in map insertion order, matching the order FilterAction added them.
		Collection<String> values = filters.keySet();
		
		// Initialize filter variable.
		this.button = comp;
		
		// Initialize model displayed by the dialog.
		DefaultCheckListModel<String> model = new DefaultCheckListModel<String>(values);
		// A fresh model is built on every opening, so checks left unapplied last time are dropped.
		filterList.setModel(new ActionCheckListModel<String>(model));
		filterList.getModel().addListDataListener(new ListDataListener() {
			@Override
			public void intervalRemoved(ListDataEvent event) { }

			@Override
			public void intervalAdded(ListDataEvent event) { }

			@Override
			public void contentsChanged(ListDataEvent event) {
				if (applyAction == null || filterList == null) return;
				int checked = filterList.getCheckedItems().size();
				// Apply is disabled while no label is checked, so an empty filter can never be
				// applied.
				applyAction.setEnabled(checked >= 1);
			}
		});
		
		// Set checked items.
		filterList.setCheckedItems(CollectionUtils.isEmpty(checkedFilters) ? values : checkedFilters);

		/* Shows the dialog. */
		show(page, posX, posY);
	}
	
	/**
	 * Maps each checked label to its category value; every label comes from the map's keys, so
	 * each lookup finds an entry.
	 */
	private List<String> getCategories(List<String> checkedFilters) {
		List<String> result = new LinkedList<String>();
		for (String filter : checkedFilters) {
			result.add(filters.get(filter));
		}
		return result;
	}
	
	/**
	 * With six labels, two checked gives true, while all six or none gives false; the toggle
	 * button shows pressed only for a partial filter.
	 */
	public boolean isSelected() {
		return !CollectionUtils.isEmpty(checkedFilters) && !checkedFilters.containsAll(filters.keySet());
	}
}
