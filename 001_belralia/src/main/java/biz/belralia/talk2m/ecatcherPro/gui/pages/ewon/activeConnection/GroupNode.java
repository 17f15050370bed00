/*
 * Tree node for a group header. Its title and filtered flag are fixed at construction, while the
 * default-filtered, warning, tool tip and extra text values that GroupEditCellBuilder reads, plus
 * an indentation flag, can be set afterwards. toString returns the title, which is the text the
 * builder shows.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultNode;

public class GroupNode extends DefaultNode 
{
	private final String text;
	private final boolean filtered;
	private boolean defaultFiltered = false;
	/**
	 * Starts as the empty string, whereas additionalInfo starts as null.
	 */
	private String toolTipText = "";
	private String additionalInfo;
	/**
	 * Group headers are indented unless setIndented(false) is called, the opposite of SpacerNode's
	 * default.
	 */
	private boolean indented = true;
	private boolean warning = false;
	
	public GroupNode(String title, boolean isFiltered) 
	{
		this.text = title;
		this.filtered = isFiltered;
	}
	
	@Override
	public String toString() 
	{
		return text;
	}

	public boolean isFiltered() 
	{
		return filtered;
	}

	public boolean isDefaultFiltered() 
	{
		return defaultFiltered;
	}

	public String getToolTipText() 
	{
		return toolTipText;
	}

	public String getAdditionalInfo() 
	{
		return additionalInfo;
	}

	public void setToolTipText(String toolTipText) 
	{
		this.toolTipText = toolTipText;
	}

	public void setDefaultFiltered(boolean defaultFiltered) 
	{
		this.defaultFiltered = defaultFiltered;
	}

	public void setAdditionalInfo(String additionalInfo) 
	{
		this.additionalInfo = additionalInfo;
	}

	public void setIndented(boolean indented) 
	{
		this.indented = indented;
	}
	
	@Override
	public boolean isIndented() 
	{
		return this.indented;
	}

	public boolean isWarning() 
	{
		return warning;
	}

	public void setWarning(boolean displayWarning) 
	{
		this.warning = displayWarning;
	}

}
