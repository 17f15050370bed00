/*
 * Tree node with no content, drawn by SpacerCellBuilder. Only its indentation can be set, and it
 * starts unindented.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultNode;

public class SpacerNode extends DefaultNode
{
	private boolean indented = false;
	
	public void setIndented(boolean indented) 
	{
		this.indented = indented;
	}
	
	@Override
	public boolean isIndented() 
	{
		return this.indented;
	}
}
