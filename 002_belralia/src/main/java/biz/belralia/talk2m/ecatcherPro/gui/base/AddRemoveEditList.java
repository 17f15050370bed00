/*
 * Builds a Swing panel that shows a list model either as a scrollable JList or, when the model is
 * empty, as a placeholder label, with optional Add, Modify and Remove buttons. A CardLayout
 * switches between the two views, driven by listDataListener on every model change and by
 * setModel. Button clicks and double clicks pass the current selection to the caller's listener
 * objects. enableButtons asks the PermissionManager whether each button may be active for the
 * selected item. A custom renderer tracks the row under the mouse to paint a hover background, and
 * recomputeVisibleRows picks a row count that keeps the panel within a given width.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * Implements a jPanel comprising a list (based on an JList) and buttons to add, edit and remove items.
 */
public class AddRemoveEditList<T> extends JPanel {

	/**
	 * Chooses where AddRemoveEditListLayout places the buttons: in a row under the list, or
	 * stacked in a column to its right.
	 */
	public static enum AddRemoveEditListButtonLayout {
		BUTTONS_AT_BOTTOM, BUTTONS_AT_RIGHT
	};

	/**
	 * setModel attaches this to the current model and detaches it from the previous one, so any
	 * insert, delete or change flips the view between the list and the empty label.
	 */
	public ListDataListener listDataListener = new ListDataListener() {
		@Override
		public void intervalRemoved(ListDataEvent e) {
			updateGui();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			updateGui();
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			updateGui();
		}

		private void updateGui() {
			showHideEmptyLabel();
		}
	};

	/**
	 * Shows the items of the model.
	 */
	private JList<T> list = new JList<T>();

	/**
	 * shown when no elements are in the list.
	 */
	private JLabel listEmptyLabel = new JLabel(Messages.getString("AccountDetail.emptyList"));
	/**
	 * The View target of a cardLayout, contains scrollpane and label
	 */
	private JPanel contentCardPanel = new JPanel();

	/**
	 * Clicking on the button invokes the modify action on the selected items.
	 */
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

	/**
	 * Clicking on the button invokes the add action.
	 */
	private JButton addButton = new JButton(Messages.getString("CommonText.Add.Point")); //$NON-NLS-1$

	/**
	 * Clicking on the button invokes the delete action on the selected items.
	 */
	private JButton delButton = new JButton(Messages.getString("CommonText.Remove")); //$NON-NLS-1$

	/**
	 * Decides which buttons are enabled; it must be non-null, since enableButtons calls it
	 * whenever the list is enabled.
	 */
	private final PermissionManager<T> perm;

	private JScrollPane scrollPane;

	/**
	 * Each button is added to the panel only when its listener is non-null, so a null listener
	 * hides that action entirely. The panel starts on the EMPTY card, and the real card and button
	 * states follow once setModel is called or the selection changes.
	 */
	public AddRemoveEditList(final PermissionManager<T> perm, final AddListener addAction,
			final DelListener<T> delAction, final ModifyListener<T> modifyAction, final AddRemoveEditListButtonLayout buttonLayout) {
		super();
		this.perm = perm;
		list.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		listEmptyLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UIManager.getColor("table.ligthBorder"), 1),
				BorderFactory.createEmptyBorder(5, 5, 5, 7)));

		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("table.ligthBorder"), 1));
		// Both views share one slot, and the names SCROLL and EMPTY are the keys that
		// showHideEmptyLabel switches between.
		contentCardPanel.setLayout(new CardLayout());
		contentCardPanel.add(scrollPane, "SCROLL");
		contentCardPanel.add(listEmptyLabel, "EMPTY");
		this.add(contentCardPanel);

		// Setup modifyButton
		if (modifyAction != null) {
			this.add(modifyButton);
			modifyButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					modifyAction.modify(list.getSelectedValuesList());
				}
			});
		}

		// Setup addButton
		if (addAction != null) {
			this.add(addButton);
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					addAction.add();
				}
			});
		}

		// Setup delButton
		if (delAction != null) {
			this.add(delButton);
			delButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					delAction.del(list.getSelectedValuesList());
				}
			});
		}

		// Setup layout
		this.setLayout(new AddRemoveEditListLayout(buttonLayout));

		// Define list renderer
		AddRemoveEditListRenderer renderer = new AddRemoveEditListRenderer();
		// The same renderer supplies the hover handler for both click and motion events, and
		// setCellRenderer relies on getting that same cached instance back so it can remove it.
		list.setCellRenderer(renderer);
		list.addMouseListener(renderer.getHandler(list));
		list.addMouseMotionListener(renderer.getHandler(list));

		// Single selection matches the double-click action and enableButtons, which checks only
		// one selected value; setSelectionMode can change it later.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				enableButtons();
			}
		});

		// A double click sends the current selection to modify only when the Modify button is
		// enabled.
		if (modifyAction != null) {
			// The first click of the pair has already selected the row under the mouse, so modify
			// receives that row.
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent evt) {
					if (evt.getClickCount() == 2 && modifyButton.isEnabled()) {
						modifyAction.modify(list.getSelectedValuesList());
					}
				}
			});
		}

		((CardLayout) contentCardPanel.getLayout()).show(contentCardPanel, "EMPTY");

		// minimum size
		Dimension minimumSize = new Dimension(150, 50);
		// The placeholder's preferred size equals the scroll pane's minimum of 150 by 50 pixels,
		// so the empty view takes about the space of a minimal list.
		scrollPane.setMinimumSize(minimumSize);
		listEmptyLabel.setPreferredSize(minimumSize);
		listEmptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * The current renderer must be an AddRemoveEditListRenderer, or the cast fails. Because
	 * getHandler caches its handler, the removals reach the exact listener instances that were
	 * added earlier.
	 */
	public void setCellRenderer(final AddRemoveEditListRenderer cellRenderer) {
		AddRemoveEditListRenderer oldCellRenderer = (AddRemoveEditListRenderer) list.getCellRenderer();
		list.setCellRenderer(cellRenderer);

		// replace the old renderer's mouse listeners
		list.removeMouseListener(oldCellRenderer.getHandler(list));
		list.addMouseListener(cellRenderer.getHandler(list));
		list.removeMouseMotionListener(oldCellRenderer.getHandler(list));
		list.addMouseMotionListener(cellRenderer.getHandler(list));
	}

	/**
	 * Moves listDataListener from the old model to the new one, so only the displayed model drives
	 * the empty-label card.
	 */
	public void setModel(final ListModel<T> model) {
		if (list.getModel() != null) {
			list.getModel().removeListDataListener(listDataListener);
		}
		list.setModel(model);
		if (list.getModel() != null) {
			list.getModel().addListDataListener(listDataListener);
		}
		showHideEmptyLabel(); // model listener does not get initial list
		enableButtons();
	}

	/**
	 * Shows the list card when the model holds at least one item, and the label card when it holds
	 * none.
	 */
	private void showHideEmptyLabel() {
		((CardLayout) contentCardPanel.getLayout()).show(contentCardPanel, list.getModel().getSize() != 0 ? "SCROLL"
				: "EMPTY");
	}

	public void setLayoutOrientation(final int layoutOrientation) {
		list.setLayoutOrientation(layoutOrientation);

	}

	public int getLayoutOrientation() {
		return list.getLayoutOrientation();
	}

	public void setVisibleRowCount(final int visibleRowCount) {
		list.setVisibleRowCount(visibleRowCount);
	}

	public void setSelectionMode(final int selectionMode) {
		list.setSelectionMode(selectionMode);
	}

	public int getSelectionMode() {
		return list.getSelectionMode();
	}

	public interface PermissionManager<T> {
		boolean isEditable(T obj);

		boolean isremovable(T obj);

		boolean canAdd();

	}

	public interface ModifyListener<T> {
		public void modify(List<T> selection);
	}

	public interface AddListener {
		public void add();
	}

	public interface DelListener<T> {
		public void del(List<T> selection);
	}

	/**
	 * Custom layout for the AddRemoveEditList.
	 */
	class AddRemoveEditListLayout extends GridBagLayout implements LayoutManager {
		/**
		 * Registers GridBag constraints for all four children up front, including buttons that
		 * were not added. At the bottom, the list spans three columns of row 0 and stretches only
		 * horizontally, with Add, Modify and Remove from left to right in row 1. At the right, the
		 * list spans four rows of column 0 and fills both ways, with the buttons stacked in column
		 * 1.
		 */
		public AddRemoveEditListLayout(final AddRemoveEditListButtonLayout buttonLayout) {

			if (buttonLayout == AddRemoveEditListButtonLayout.BUTTONS_AT_BOTTOM) {

				this.setConstraints(contentCardPanel,
						new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
								.setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0).setSpan(3, 1));

				this.setConstraints(addButton,
						new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START)
								.setInsets(5, 5, 2, 0));

				this.setConstraints(modifyButton,
						new GBC(1, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START)
								.setInsets(5, 5, 2, 0));

				this.setConstraints(delButton,
						new GBC(2, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START)
								.setInsets(5, 5, 2, 0));

			} else {
				this.setConstraints(contentCardPanel,
						new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1, 1)
								.setAnchor(GridBagConstraints.PAGE_START).setInsets(0, 0, 0, 2).setSpan(1, 4));

				this.setConstraints(addButton,
						new GBC(1, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.PAGE_START)
								.setInsets(0, 5, 0, 2));

				this.setConstraints(modifyButton,
						new GBC(1, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.PAGE_START)
								.setInsets(5, 5, 0, 2));

				// The vertical weight on the last button takes the leftover height, which keeps
				// all three buttons packed at the top.
				this.setConstraints(delButton,
						new GBC(1, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.PAGE_START)
								.setInsets(5, 5, 0, 2).setWeight(0, 1));
			}

		}
	}

	/**
	 * En/disable the buttons based on the list state, the selection and the permissions.
	 */
	protected void enableButtons() {
		final boolean noselection = list.getSelectionModel().isSelectionEmpty();
		T selection = list.getSelectedValue();
		// Modify and Remove need an enabled list, a selection and permission for that item, while
		// Add ignores the selection and asks only canAdd. With several rows selected, only the
		// value at the lowest selected index is checked.
		modifyButton.setEnabled(list.isEnabled() && !noselection && perm.isEditable(selection));
		delButton.setEnabled(list.isEnabled() && !noselection && perm.isremovable(selection));
		addButton.setEnabled(list.isEnabled() && perm.canAdd());
	}

	/**
	 * Renderer for items in the list.
	 */
	public class AddRemoveEditListRenderer extends JLabel implements ListCellRenderer<T> {

		/**
		 * Hovered rows are painted with this color, which getListCellRendererComponent picks when
		 * the row index equals hoverIndex.
		 */
		private final Color HOVER_COLOR = UIManager.getColor("Table.focusCellBackground");

		/**
		 * Index of the row under the mouse, or -1 when there is none; only HoverMouseHandler
		 * writes it.
		 */
		private int hoverIndex = -1;

		private MouseAdapter handler;

		/**
		 * Constructor.
		 */
		public AddRemoveEditListRenderer() {
			super();
		}

		/**
		 * One JLabel is reconfigured and returned for every cell. Colors are chosen in this order:
		 * a disabled list greys every row, then selection, then hover, then the normal background.
		 * Null values render as empty text.
		 */
		@Override
		public Component getListCellRendererComponent(final JList<? extends T> list, final T value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			if (value != null)
				setText(value.toString());
			else
				setText("");
			setOpaque(true);
			final Color background;
			final Color foreground;
			if (!list.isEnabled()) {
				background = UIManager.getColor("Panel.background");
				foreground = UIManager.getColor("table.disabledItem");
			} else if (isSelected) {
				background = UIManager.getColor("Table.selectionBackground");
				foreground = UIManager.getColor("Table.selectionForeground");
			} else {
				background = (index == hoverIndex) ? HOVER_COLOR : UIManager.getColor("Table.focusCellBackground");
				foreground = UIManager.getColor("Table.focusCellForeground");
			}

			setBackground(background);
			setForeground(foreground);
			setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
			return this;
		}

		/**
		 * Creates the handler on the first call and returns the same one afterwards, bound to the
		 * list from that first call, so callers can remove it again.
		 */
		public MouseAdapter getHandler(final JList<? extends T> list) {
			if (handler == null) {
				handler = new HoverMouseHandler(list);
			}
			return handler;
		}

		class HoverMouseHandler extends MouseAdapter {

			private final JList<? extends T> list;

			public HoverMouseHandler(final JList<? extends T> list) {
				this.list = list;
			}

			@Override
			public void mouseExited(final MouseEvent e) {

				setHoverIndex(-1);
			}

			@Override
			public void mouseMoved(final MouseEvent e) {
				// locationToIndex returns the nearest cell even below the last row, so the bounds
				// check turns points outside every cell into -1.
				final int index = list.locationToIndex(e.getPoint());
				setHoverIndex((list.getCellBounds(index, index).contains(e.getPoint())) ? index : -1);
			}

			private void setHoverIndex(final int index) {
				// Skipping an unchanged index avoids repainting the whole list on every mouse move
				// within one row.
				if (hoverIndex == index) {
					return;
				}
				hoverIndex = index;
				list.repaint(); // Didn't find a repaint(rowindex) method
			}
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {

		// The button states depend on list.isEnabled(), so the list is updated before
		// enableButtons runs.
		super.setEnabled(enabled);
		list.setEnabled(enabled);
		enableButtons();
	}

	public void setDisplayEmptyLabel(final boolean displayEmptyLabel) {
		// Keeps the label card but blanks its text when the placeholder message is not wanted.
		listEmptyLabel.setText(displayEmptyLabel ? Messages.getString("AccountDetail.emptyList") : "  ");
	}

	public int[] getSelectedIndices() {
		return list.getSelectedIndices();
	}

	public List<T> getSelectedValuesList() {
		return list.getSelectedValuesList();
	}

	public T getSelectedValue() {
		return list.getSelectedValue();
	}

	public void setSelectedValue(final Object anObject, final boolean shouldScroll) {
		list.setSelectedValue(anObject, shouldScroll);
	}

	/**
	 * Tries column counts from 2 to 29. Each step sets rows to elementsCount/col+1, at least 5 and
	 * at most elementsCount. It stops when that figure drops below 5, or when the panel's
	 * preferred width exceeds width, in which case it steps back to the previous column count. For
	 * 12 items, col 2 gives 7 rows, and if that is too wide, 12/1+1=13 is capped to 12. Otherwise
	 * col 3 gives 5, and col 4 computes 4 and stops at 5 rows. Five or fewer items, or a loop with
	 * no stop, end with one row per item.
	 */
	public void recomputeVisibleRows(final int width) {

		boolean found = false;

		int elementsCount = list.getModel().getSize();

		list.setVisibleRowCount(5);

		if (elementsCount > 5) {
			for (int col = 2; col < 30; col++) {
				list.setVisibleRowCount(Math.min(elementsCount, Math.max(5, elementsCount / col + 1)));
				if (elementsCount / col + 1 < 5) {
					found = true;
					break;
				}

				if (getPreferredSize().width > width) {
					list.setVisibleRowCount(Math.min(elementsCount, Math.max(5, elementsCount / (col - 1) + 1)));
					found = true;
					break;
				}
			}
		}

		if (!found)
			list.setVisibleRowCount(elementsCount);

		// The parent is revalidated on a later event-dispatch cycle so it picks up the new
		// preferred size; this needs the panel to have a parent by then.
		final Runnable runner = new Runnable() {

			@Override
			public void run() {
				getParent().revalidate();
			}
		};
		SwingUtilities.invokeLater(runner);
	}

	/**
	 * Reporting the preferred size as the minimum keeps layouts from shrinking the panel below the
	 * size recomputeVisibleRows chose.
	 */
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
