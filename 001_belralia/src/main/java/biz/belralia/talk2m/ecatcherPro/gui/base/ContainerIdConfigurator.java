/*
 * Shows an editable list of IDs picked from a name-to-ID map, listed by display name, with Add and
 * Remove buttons beside it. Callers pass the map and messages through setData, load the starting
 * IDs with addAllConfiguredIds, and later read getConfiguredIds and isModified. Add and Remove
 * change both the ID set and the visible list, then rerun validation. The one validation listener
 * is both returned by getValidationListener and run by verify, so its message and empty rule are
 * whatever the last getValidationListener call set. In read-only mode the buttons are hidden and
 * rows cannot be selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.NoSelectionListModel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.utils.gui.GBC;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationListener;

public class ContainerIdConfigurator extends JPanel  {
	
	private JList<?> elementList;
	private SortedListModel listModel;
	@SuppressWarnings("unused")
	private JLabel errorLabel;
	private JLabel configuratorLabel;
	private JButton addBtn;
	private JButton removeBtn;
	/**
	 * Maps each display name to its ID; getElementName searches it by value and
	 * filterbyAlreadyUsed filters it by value.
	 */
	private Map<String,Integer> availlableIds;
	/**
	 * The IDs currently chosen; startElementIds below holds the baseline loaded by
	 * addAllConfiguredIds, and isModified compares the two.
	 */
	private HashSet<Integer> configuredElementIds = new HashSet<Integer>(); 
	private HashSet<Integer> startElementIds = new HashSet<Integer>(); 
	private String title;
	private ContainerIdValidationListener containerIdValidationListener;
	private JScrollPane scrolledelementList;
	private boolean readOnly;
	private Frame mainFrame;
	private String noElementMessage;

	public ContainerIdConfigurator(String title) {
		this(title,false);
	}
	
	/**
	 * The title is stored before initGUI runs because the heading label takes its text from it.
	 */
	public ContainerIdConfigurator(String title, boolean readOnly)
	{
		super();
		this.title = title;
		this.readOnly = readOnly;
		this.containerIdValidationListener = new ContainerIdValidationListener();
		initGUI();		
	}

	private void initGUI() {
		try {
			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			setOpaque(false);
			listModel = new SortedListModel();
			elementList = new JList();
			scrolledelementList = new JScrollPane(elementList);
			add(scrolledelementList);
			elementList.setModel(listModel);
			{
				addBtn = new JButton();
				this.add(addBtn);
				addBtn.setText(Messages.getString("CommonText.Add"));//$NON-NLS-1$
				addBtn.setVisible(!readOnly);
				addBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addBtnSelected(e);
					}
				});
			}
			{
				removeBtn = new JButton();
				this.add(removeBtn);
				removeBtn.setText(Messages.getString("CommonText.Remove"));//$NON-NLS-1$
				removeBtn.setVisible(!readOnly);
				removeBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						removeBtnSelected(e);
					}
				});
			}
			{
				// Read-only lists get a selection model that keeps rows from being selected;
				// editable lists get listeners that keep the Remove button's enabled state
				// current.
				if (readOnly)
				{
					ListSelectionModel noSelectionListModel = new NoSelectionListModel();
					elementList.setSelectionModel(noSelectionListModel);
				}
				else
				{
					// After any change to the list contents, Remove is enabled only while the list
					// has entries.
					elementList.getModel().addListDataListener(new ListDataListener() {

						@Override
						public void intervalRemoved(ListDataEvent e) {
							removeBtn.setEnabled(listModel.getSize()>0);
						}

						@Override
						public void intervalAdded(ListDataEvent e) {
							removeBtn.setEnabled(listModel.getSize()>0);
						}
						
						@Override
						public void contentsChanged(ListDataEvent e) {
							removeBtn.setEnabled(listModel.getSize()>0);
						}
					});
					// After a selection change, Remove is enabled only while some row is selected,
					// overriding the state set by the data listener above.
					elementList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
						
						@Override
						public void valueChanged(ListSelectionEvent e) {
							ListSelectionModel lsm = (ListSelectionModel)e.getSource();
							removeBtn.setEnabled(!lsm.isSelectionEmpty());
						}
					});
				}
			}
			{
				configuratorLabel = new JLabel();				
				this.add(configuratorLabel);
				configuratorLabel.setText(title);
				configuratorLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));//$NON-NLS-1$
				configuratorLabel.setForeground(UIManager.getColor("ContainerIdConfigurator.title"));//$NON-NLS-1$
			}
			{
				errorLabel = new JLabel();				
				this.add(errorLabel);
			}
			// The layout is set only after every component exists, because its constructor
			// attaches constraints to these fields and would otherwise receive nulls.
			setLayout(new ContainerIdConfiguratorLayout());			
			// The two buttons get equal sizes, and the list's preferred size is then set to three
			// button widths by three button heights, so an 80x25 button gives a 240x75 list.
			AbstractDialog.equalizeSizes(Arrays.asList(addBtn,removeBtn));
			//set default height/width of list
			scrolledelementList.setPreferredSize(new Dimension(addBtn.getPreferredSize().width*3, addBtn.getPreferredSize().height*3));
		} catch (Exception e) {
			// A failure is printed and construction goes on with whatever parts were already
			// built.
			e.printStackTrace();
		}
	}
	
	/**
	 * Grid layout: the heading spans both columns in row 0, the list fills column 0 across rows 1
	 * to 3, and Add and Remove sit in column 1 in rows 1 and 2.
	 */
	public class ContainerIdConfiguratorLayout extends GridBagLayout implements LayoutManager
	{

		public ContainerIdConfiguratorLayout() {
			setConstraints(configuratorLabel, new GBC(0, 0).setSpan(2,1).setAnchor(GBC.LINE_START));
			setConstraints(scrolledelementList, new GBC(0, 1).setFill(GBC.BOTH).setWeight(1, 1).setSpan(1,3));
			setConstraints(addBtn, new GBC(1, 1).setFill(GBC.NONE).setInsets(0, 10, 5, 10));
			setConstraints(removeBtn, new GBC(1, 2).setFill(GBC.NONE).setInsets(0, 10, 5, 10));
		}
		
		@Override
		public void invalidateLayout(Container target) {
			// Button sizes are equalized again before each relayout, so text or font changes still
			// leave both buttons the same size.
			AbstractDialog.equalizeSizes(Arrays.asList(addBtn,removeBtn));
			super.invalidateLayout(target);
		}
		
	}
	
	/**
	 * Set the initial data needed for the ContainerIdConfigurator operation.
	 * @param mainFrame : the main Frame
	 * @param availableIds : the available group of ids from which you select group membership
	 * @param title : Title descripting the kind of element you must select.
	 * @param noElementMessage : The message displayed in case there are no elements.
	 */
	public void setData(Frame mainFrame, Map<String,Integer> availableIds,String title, String noElementMessage)
	{
		this.mainFrame = mainFrame;
		this.availlableIds = availableIds;
		this.title = title;
		this.noElementMessage = noElementMessage;
	}
	
	public void verify()
	{
		containerIdValidationListener.verify(null);
	}
	
	protected void removeBtnSelected(ActionEvent evt) {
		// Names are collected before anything is removed, because each removal shifts the indices
		// of the rows after it.
		LinkedList<String> nameList = new LinkedList<String>();
		for (int selected : elementList.getSelectedIndices())
		{
			nameList.add((String) listModel.getElementAt(selected));
		}
		for (String elementName : nameList)
		{
			configuredElementIds.remove(availlableIds.get(elementName));
			listModel.removeElement(elementName);
		}		
		// If the last remembered selection index now lies past the end of the shrunken list, the
		// last row is selected; otherwise that same index is selected again.
		if (elementList.getSelectedIndex()>= elementList.getModel().getSize())
		{
			elementList.setSelectedIndex(elementList.getModel().getSize()-1);
		}
		else
		{
			elementList.setSelectedIndex(elementList.getSelectedIndex());
		}
		verify();
	}
	
	protected void addBtnSelected(ActionEvent evt) {
		// Only IDs not yet configured are offered; when none remain, an information message
		// replaces the dialog and verify is skipped.
		Map<String, Integer> ids = filterbyAlreadyUsed( availlableIds);
		if (ids.isEmpty())
		{
			JOptionPane.showMessageDialog(mainFrame, noElementMessage, Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);//$NON-NLS-1$
		}
		else {
			SelectionIdDialog selectDlg = new SelectionIdDialog(mainFrame, title);
			selectDlg.setData(ids, noElementMessage);
			selectDlg.setVisible(true);
			// The chosen IDs are read after setVisible returns; null means no choice, and each
			// chosen ID is added both to the set and, by name, to the list.
			Set<Integer> selectedIds = selectDlg.getChoosenIds();
			if (selectedIds!=null)
			{
				for (Iterator<Integer> it = selectedIds.iterator() ; it.hasNext();)
				{
					int id = it.next();
					configuredElementIds.add(id);
					listModel.add(getElementName(id));
				}
			}
			verify();
		}
	}

	/**
	 * Calculate the availableIds from availIds which are not yet used.
	 */
	private Map<String, Integer> filterbyAlreadyUsed(Map<String, Integer> availlableIds2) {
		// Keeps the entries whose ID is not configured yet, e.g. {"A"=1, "B"=2} with {2}
		// configured gives {"A"=1}.
		Map<String, Integer> retunedMap = new HashMap<>();
		for (Iterator<Map.Entry<String, Integer>> it = availlableIds2.entrySet().iterator() ; it.hasNext();)
		{
			Map.Entry<String, Integer> element = it.next();
			if (!configuredElementIds.contains(element.getValue()))
			{
				retunedMap.put(element.getKey(), element.getValue());
			}
		}
		return retunedMap;
	}

	private void updateElementList()
	{
		// While the list holds only the multiple-value marker, it is left as it is instead of
		// being rebuilt from the configured IDs.
		if (listModel.getSize()==1 && ((String) listModel.getElementAt(0)).contentEquals(Utils.multipleValue))
		{
			return;
		}
		listModel.clear();
		for (int id : configuredElementIds)
		{
			String name = getElementName(id);
			if (name!=null && !name.isEmpty())
			{
				// The list is rebuilt from the ID set; IDs that have no name in the map give ""
				// and are skipped.
				listModel.add(name);
			}
		}
	}
	
	private String getElementName(int poolId)
	{
		for (Map.Entry<String, Integer> entry : this.availlableIds.entrySet())
		{
			if (entry.getValue().intValue()==poolId)
			{
				return entry.getKey();
			}
		}
		// An ID not found in the map yields an empty name rather than null.
		return "";//$NON-NLS-1$
	}
	
	public boolean isModified() {
		if (listModel.getSize()==1 && ((String) listModel.getElementAt(0)).contentEquals(Utils.multipleValue))
		{
			return false;
		}
		// Compares the sets in both directions, so order does not matter: start {1,2} against
		// {2,1} is unchanged, but against {1} it is modified. The multiple-value state always
		// counts as unchanged.
		return !startElementIds.containsAll(configuredElementIds) || !configuredElementIds.containsAll(startElementIds);
	}

	public HashSet<Integer> getConfiguredIds() {
		// Returns the live set itself, so changes a caller makes to it alter this panel's state.
		return configuredElementIds;
	}

	public void SetMultipleValue() {
		listModel.clear();
		listModel.add(Utils.multipleValue);		
		// updateElementList returns at once here because of the marker, so the list shows only the
		// marker while the configured IDs stay as they were.
		updateElementList();
	}

	/**
	 * The baseline and the current set receive the same IDs, so isModified is false until the user
	 * edits the list.
	 */
	public void addAllConfiguredIds(Collection<? extends Integer> c, boolean doVerification) {
		this.startElementIds.clear();
		this.startElementIds.addAll(c);
		this.configuredElementIds.clear();
		this.configuredElementIds.addAll(c);
		updateElementList();
		if (doVerification)
		{
			verify();
		}
	}
	
	public ValidationListener getValidationListener(String message, boolean allowEmpty)
	{
		containerIdValidationListener.setAllowEmpty(allowEmpty);
		containerIdValidationListener.setMessage(message);
		return containerIdValidationListener;
	}
	
	private class ContainerIdValidationListener extends ValidationListener
	{
		private String message;

		private boolean allowEmpty;
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		public void setAllowEmpty(boolean allowEmpty) {
			this.allowEmpty = allowEmpty;
		}

		protected boolean validate(Problems problems)
		{
			// An empty list gives a fatal problem unless empty is allowed; the multiple-value
			// marker counts as an entry.
			if (!allowEmpty && listModel.getSize() <= 0)
			{
				problems.add(message, Severity.FATAL);
				return false;
			}else
			{
				return true;
			}
		}
	}

	/**
	 * Standalone demo that shows an editable panel in a window that exits when closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ContainerIdConfigurator con = new ContainerIdConfigurator("test");

		frame.setContentPane(con);
		frame.pack();
		frame.setVisible(true);
	}

}
