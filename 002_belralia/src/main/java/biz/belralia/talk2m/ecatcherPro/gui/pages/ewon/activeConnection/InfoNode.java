/*
 * Leaf holding a line of text and a warning flag, both fixed at construction. toString gives the
 * text that InfoCellBuilder shows, and displayLink returns false.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultLeaf;

public class InfoNode extends DefaultLeaf
{
	private final String text;
	private final boolean warning;
	
	/**
	 * The single-argument form never marks the node as a warning.
	 */
	public InfoNode(String text) 
	{
		this.text = text;
		this.warning = false;
	}
	
	public InfoNode(String text, boolean displayAsWarning) 
	{
		this.text = text;
		this.warning = displayAsWarning;
	}
	
	public String getText() 
	{
		return text;
	}
	
	@Override
	public String toString() 
	{
		return getText();
	}

	@Override
	public boolean displayLink() 
	{
		return false;
	}

	public boolean isWarning() 
	{
		return warning;
	}
}
