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

/**
 * Array of values with add/edit and delete buttons.
 * 
 * @param <T> Elements class
 */
public class AddRemoveEditList<T> extends JPanel
{
	/**
	 * Button panel position/layout
	 */
	public enum AddRemoveEditListButtonLayout { BUTTONS_AT_BOTTOM, BUTTONS_AT_RIGHT };

	/**
	 * Modify/edit action listener
	 * 
	 * @param <T> modified element class
	 */
	public interface ModifyListener<T>
	{
		/**
		 * Called by the AddRemoveEditList to modify the selected values.<br>
		 * If the AddRemoveEditList's selectionMode is ListSelectionModel.SINGLE_SELECTION the values in list will contain 0 or 1 value only.
		 * 
		 * @param selectedValues Values selected for modification
		 */
		void modify(List<T> selectedValues);
	}

	/**
	 * Deletion action listener
	 * 
	 * @param <T> deleted element class
	 */
	public interface DelListener<T>
	{
		/**
		 * Called by the AddRemoveEditList to delete some values
		 * 
		 * @param selectedValues Values to delete
		 */
		void del(List<T> selectedValues);
	}

	/**
	 * Add action listener
	 */
	public interface AddListener 
	{
		/**
		 * Called by the AddRemoveEditList to add some values
		 */
		void add();
	}

	/**
	 * Model listener to update the gui when the model change
	 */
	public ListDataListener listDataListener = new ListDataListener(){

		@Override
		public void intervalRemoved(ListDataEvent e)
		{
			updateGui();
		}

		@Override
		public void intervalAdded(ListDataEvent e)
		{
			updateGui();
		}

		@Override
		public void contentsChanged(ListDataEvent e)
		{
			updateGui();
		}

		private void updateGui()
		{
			showHideEmptyLabel();
		}
	};

	/**
	 * Shown in the "SCROLL" card; the "EMPTY" card shows listEmptyLabel instead while the model
	 * has no elements.
	 */
	private JList<T> list = new JList<T>();
	private JLabel listEmptyLabel = new JLabel(Messages.getString("AccountDetail.emptyList"));
	private JPanel contentCardPanel = new JPanel();
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));
	private JButton addButton = new JButton(Messages.getString("CommonText.Add.Point"));
	private JButton delButton = new JButton(Messages.getString("CommonText.Remove"));
	private final PermissionManager<T> perm;
	private JScrollPane scrollPane;
	
	/**
	 * Any null listener leaves its button out of the panel entirely; perm must not be null since
	 * enableButtons calls it on every selection change.
	 */
	public AddRemoveEditList(PermissionManager<T> perm, AddListener addAction, DelListener<T> delAction, ModifyListener<T> modifyAction, AddRemoveEditListButtonLayout buttonLayout)
	{
		this.perm = perm;
		
		list.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		listEmptyLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("table.lightBorder.color"), 1), BorderFactory.createEmptyBorder(5, 5, 5, 7)));
		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createLineBorder(UIManager.getColor("table.lightBorder.color"), 1));
		contentCardPanel.setLayout(new CardLayout());
		contentCardPanel.add(scrollPane, "SCROLL" );
		contentCardPanel.add(listEmptyLabel, "EMPTY" );
		// Components are added before the layout is set, but the constraints are keyed by
		// component, so the order of add calls does not matter.
		add(contentCardPanel);
		
		if(modifyAction != null)
		{
			add(modifyButton);
			modifyButton.addActionListener(e -> modifyAction.modify(list.getSelectedValuesList()));
		}

		if(addAction != null)
		{
			add(addButton);
			addButton.addActionListener(e -> addAction.add());
		}

		if(delAction != null)
		{
			add(delButton);
			delButton.addActionListener(e -> delAction.del(list.getSelectedValuesList()));
		}
		
		setLayout(new AddRemoveEditListLayout(buttonLayout));
		
		AddRemoveEditListRenderer renderer = new AddRemoveEditListRenderer();
		list.setCellRenderer(renderer);
		// The renderer hands out one cached handler, so setCellRenderer can later remove exactly
		// the listener added here.
		list.addMouseListener(renderer.getHandler(list));
		list.addMouseMotionListener(renderer.getHandler(list));
		// Single selection means enableButtons only needs to test the one selected value against
		// perm.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.getSelectionModel().addListSelectionListener(e -> enableButtons());
        
		if(modifyAction!= null)
		{
			// Double click is a shortcut for the modify button and is wired only when a modify
			// listener exists.
			list.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evt)
				{
					if (evt.getClickCount() == 2 && modifyButton.isEnabled())
					{
						modifyAction.modify(list.getSelectedValuesList());
					}
				}
			});
		}
		
		((CardLayout)contentCardPanel.getLayout()).show(contentCardPanel, "EMPTY");
		
		// Default dimensions
		Dimension minimumSize = new Dimension( 150, 50 );
	    scrollPane.setMinimumSize(minimumSize);
	    listEmptyLabel.setPreferredSize(minimumSize);
	    listEmptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Define list cell renderer
	 * 
	 * @param cellRenderer The new renderer
	 */
	public void setCellRenderer(AddRemoveEditListRenderer cellRenderer)
	{
		// Assumes the current renderer is an AddRemoveEditListRenderer; the constructor installs
		// one, so this holds unless the list's renderer is replaced elsewhere.
		AddRemoveEditListRenderer oldCellRenderer = (AddRemoveEditListRenderer) list.getCellRenderer();
		list.setCellRenderer(cellRenderer);
		
		// Detaches the old hover handler so it no longer repaints with a stale hover index.
		list.removeMouseListener(oldCellRenderer.getHandler(list));
		list.addMouseListener(cellRenderer.getHandler(list));

		list.removeMouseMotionListener(oldCellRenderer.getHandler(list));
		list.addMouseMotionListener(cellRenderer.getHandler(list));
	}

	/**
	 * Define list model
	 * 
	 * @param model The new list model
	 */
	public void setModel(ListModel<T> model)
	{
		// Moves the data listener from the old model to the new one so the empty/list card keeps
		// tracking the current model only.
		if( list.getModel() != null )
			list.getModel().removeListDataListener(listDataListener);
		
		list.setModel(model);
		
		if( list.getModel() != null )
			list.getModel().addListDataListener(listDataListener);
		
		// Refreshes the card and buttons at once, since swapping the model fires no ListDataEvent.
		showHideEmptyLabel();
		enableButtons();
	}

	/**
	 * Displays the {@link #listEmptyLabel} if the list is empty, displays the list otherwise. 
	 */
	private void showHideEmptyLabel()
	{
		((CardLayout)contentCardPanel.getLayout()).show(contentCardPanel, list.getModel().getSize() == 0 ? "EMPTY" : "SCROLL");
	}

	/**
	 * Define list layout orientation.
	 * 
	 * @see JList#setLayoutOrientation(int)
	 * @param layoutOrientation Layout orientation.
	 */
	public void setLayoutOrientation(int layoutOrientation)
	{
		list.setLayoutOrientation(layoutOrientation);
	}

	/**
	 * Return list layout orientation.
	 * 
	 * @see JList#getLayoutOrientation()
	 * @return Current layout orientation.
	 */
	public int getLayoutOrientation()
	{
		return list.getLayoutOrientation();
	}

	/**
	 * Defines the preferred number of rows in the list that can be displayed without a scroll bar
	 * 
	 * @see JList#setVisibleRowCount(int)
	 * @param visibleRowCount Desired number of visible rows, greater than or equal to 0.
	 */
	public void setVisibleRowCount(int visibleRowCount)
	{
		list.setVisibleRowCount(visibleRowCount);
	}

	/**
	 * Defines the list selection mode.
	 * 
	 * @see JList#setSelectionMode(int)
	 * @param selectionMode New selection mode
	 */
	public void setSelectionMode(int selectionMode)
	{
		list.setSelectionMode(selectionMode);
	}

	/**
	 * Returns the current list selection mode.
	 * 
	 * @see JList#getSelectionMode()
	 * @return Current selection mode.
	 */
	public int getSelectionMode()
	{
		return list.getSelectionMode();
	}
	
	/**
	 * {@link GridBagLayout} with constraints for the AddRemoveEditList related to the AddRemoveEditListButtonLayout
	 */
	class AddRemoveEditListLayout extends GridBagLayout implements LayoutManager
	{
		/**
		 * @param buttonLayout Current {@link AddRemoveEditListButtonLayout}
		 */
		public AddRemoveEditListLayout(AddRemoveEditListButtonLayout buttonLayout)
		{
			if(buttonLayout == AddRemoveEditListButtonLayout.BUTTONS_AT_BOTTOM)
			{
				setConstraints(contentCardPanel, 	new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)	.setWeight(1, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0).setSpan(3, 1));
				setConstraints(addButton, 			new GBC(0, 1).setFill(GridBagConstraints.NONE).		setAnchor(GridBagConstraints.LINE_START)						.setInsets(5, 5, 2, 0));
				setConstraints(modifyButton, 		new GBC(1, 1).setFill(GridBagConstraints.NONE)			.setAnchor(GridBagConstraints.LINE_START)					.setInsets(5, 5, 2, 0));
				setConstraints(delButton, 			new GBC(2, 1).setFill(GridBagConstraints.NONE)			.setAnchor(GridBagConstraints.LINE_START)					.setInsets(5, 5, 2, 0));
			}
			else // Default => BUTTONS_AT_RIGHT
			{
				// The list spans rows 0 to 3; the delete button gets vertical weight so the three
				// buttons stay packed at the top.
				setConstraints(contentCardPanel, 	new GBC(0, 0).setFill(GridBagConstraints.BOTH)	.setWeight(1, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 0, 2).setSpan(1, 4));
				setConstraints(addButton, 			new GBC(1, 0).setFill(GridBagConstraints.NONE)	.setAnchor(GridBagConstraints.FIRST_LINE_START)					.setInsets(0, 5, 0, 2));
				setConstraints(modifyButton, 		new GBC(1, 1).setFill(GridBagConstraints.NONE)	.setAnchor(GridBagConstraints.FIRST_LINE_START)					.setInsets(5, 5, 0, 2));
				setConstraints(delButton, 			new GBC(1, 2).setFill(GridBagConstraints.NONE)	.setAnchor(GridBagConstraints.FIRST_LINE_START)					.setInsets(5, 5, 0, 2).setWeight(0, 1));
			}
		}
	}
	
	/**
	 * Permission check interface for modify, delete and add feature.
	 * 
	 * @param <T> Elements class
	 */
	public interface PermissionManager<T>
	{
		/**
		 * @param valueAt The element to test
		 * @return True if the element is editable, false otherwise
		 */
		boolean isEditable(T valueAt);

		/**
		 * @param valueAt The element to test
		 * @return True if the element is removable, false otherwise
		 */
		boolean isRemovable(T valueAt);
		
		/**
		 * @return True if new elements can be added.
		 */
		boolean canAdd();
	}
	
	/**
	 * Update buttons enable property
	 * depending on current selected value and {@link #perm} return.
	 */
	protected void enableButtons()
	{
		// A null selected value does not mean no selection, so emptiness is read from the
		// selection model.
		boolean noselection = list.getSelectionModel().isSelectionEmpty();
		T selection = list.getSelectedValue();
		// When the list is disabled every button is off whatever perm says.
		modifyButton.setEnabled(list.isEnabled() && !noselection && perm.isEditable(selection));
		delButton.setEnabled(list.isEnabled() && !noselection && perm.isRemovable(selection));
		addButton.setEnabled(list.isEnabled() && perm.canAdd());
	}	

	/**
	 * List cell renderer, manages mouse over element
	 */
	public class AddRemoveEditListRenderer extends JLabel implements ListCellRenderer<T>
	 {
		/** Color for hover element */
		private final Color HOVER_COLOR = UIManager.getColor("Table.focusCellBackground");
		
		/** List element under the mouse */
		private int hoverIndex = -1;

		/**
		 * Created lazily and kept so every getHandler call returns the same instance.
		 */
		private MouseAdapter handler;

		@Override
		public Component getListCellRendererComponent(JList <? extends T > list, T value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			else
			{
				setText( "");
			}

			setOpaque(true);

			Color background, foreground;

			if (!list.isEnabled())
			{
				background = UIManager.getColor( "Panel.background");
		        foreground = UIManager.getColor( "table.disabledItem");			
			}
			else if (isSelected)
			{
		        background = UIManager.getColor("Table.selectionBackground");
		        foreground = UIManager.getColor("Table.selectionForeground");
			}
			else
			{
		        // The hovered row gets HOVER_COLOR, which is read from the same key as the normal
		        // background, so hover shows no visible change unless one of them is replaced.
		        background = index == hoverIndex ? HOVER_COLOR : UIManager.getColor("Table.focusCellBackground");
		        foreground = UIManager.getColor("Table.focusCellForeground");
			}

			setBackground(background);
			setForeground(foreground);

			setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

			return this;
		}

		/**
		 * Get the MouseHandler for renderer.
		 * 
		 * @param list Renderer link
		 * @return The mouse handler
		 */
		public MouseAdapter getHandler(JList <? extends T > list)
		{
			if( handler == null )
				handler = new HoverMouseHandler(list);

			return handler;
		}
		
		/**
		 * Hover mouse handler for the renderer 
		 */
		class HoverMouseHandler extends MouseAdapter
		{
			private final JList<? extends T > list;

			/**
			 * @param list Renderer link
			 */
			public HoverMouseHandler(JList<? extends T > list)
			{
				this.list = list;
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				setHoverIndex(-1);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				int index = list.locationToIndex(e.getPoint());
				// locationToIndex returns the nearest cell, so the point is checked against its
				// bounds to stop blank space below the last row from counting as hover.
				setHoverIndex(list.getCellBounds(index, index).contains(e.getPoint()) ? index : -1);
			}

			private void setHoverIndex(int index)
			{
				// Repaints only when the hovered row changes, not on every mouse move.
				if (hoverIndex != index)
				{
					hoverIndex = index;
					list.repaint();
				}
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.list.setEnabled(enabled);
		enableButtons();
	}

	/**
	 * When true, displays the "The list is empty" empty panel, displays nothing otherwise.
	 * 
	 * @param displayEmptyLabel when true, displays the "The list is empty" empty panel
	 */
	public void setDisplayEmptyLabel(boolean displayEmptyLabel)
	{
		// Two spaces rather than empty text keep the label's height when the message is hidden.
		this.listEmptyLabel.setText(displayEmptyLabel ? Messages.getString("AccountDetail.emptyList") : "  ");
	}

	/**
	 * @see JList#getSelectedIndices()
	 * @return the list of selected indexes
	 */
	public int[] getSelectedIndices()
	{
		return list.getSelectedIndices();
	}

	/**
	 * @see JList#getSelectedValuesList()
	 * @return a list of selected values
	 */
	public List<T> getSelectedValuesList()
	{
		return list.getSelectedValuesList();
	}

	/**
	 * @see JList#getSelectedValue()
	 * @return the selected value
	 */
	public T getSelectedValue()
	{
		return list.getSelectedValue();
	}

	/**
	 * @see JList#setSelectedValue(Object, boolean)
	 * @param anObject The object to select
	 * @param shouldScroll a boolean value indicating whether the list viewport should be scrolled so that the object is visible
	 */
	public void setSelectedValue(Object anObject, boolean shouldScroll)
	{
		list.setSelectedValue(anObject, shouldScroll);
	}
	
	/**
	 * Recompute the visible rows based on the container width and its content.
	 * 
	 * @param width Current container width.
	 */
	public void recomputeVisibleRows(int width)
	{
		// Tries 2, 3, ... columns until the panel would be wider than width, then keeps the
		// previous column count; rows never go below 5 nor above the element count. Example: 23
		// elements, width fits 3 columns: col 2 gives 12 rows, col 3 gives 8, col 4 gives 6 rows
		// but too wide, so 8 rows are kept.
		boolean found = false;
		int elementsCount = list.getModel().getSize();
		list.setVisibleRowCount(5);
		if (elementsCount > 5)
		{
			for (int col = 2; col < 30; col++)
			{
				list.setVisibleRowCount(Math.min(elementsCount, Math.max(5,elementsCount / col + 1)));
				// Stops once fewer than 5 rows per column would be needed; for example 12 elements
				// reach 12/3+1 = 5, then 12/4+1 = 4 ends the loop.
				if (elementsCount / col + 1 < 5)
				{
					found = true;
					break;
				}
				if (this.getPreferredSize().width > width)
				{
					list.setVisibleRowCount(Math.min(elementsCount, Math.max(5,elementsCount / (col - 1) + 1)));
					found = true;
					break;
				}
			}

		}
		// Five or fewer elements, or no limit reached within 29 columns, show everything in one
		// column.
		if (!found)
			list.setVisibleRowCount(elementsCount);

		// Deferred so the parent revalidates after the new row count has been applied; getParent
		// must not be null by then.
		SwingUtilities.invokeLater(()->getParent().revalidate());
	}
	
	/**
	 * Trick to avoid auto computation of the layout.
	 */
	@Override
	public Dimension getMinimumSize()
	{
		// Returning the preferred size keeps layouts from shrinking this panel below what
		// recomputeVisibleRows asked for.
		return getPreferredSize();
	}
}
