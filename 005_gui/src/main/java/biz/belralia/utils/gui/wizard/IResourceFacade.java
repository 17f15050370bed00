/*
 * Supplies translated texts and icons by key to wizard pages and actions.
 */
package biz.belralia.utils.gui.wizard;

import javax.swing.Icon;

public interface IResourceFacade
{
  public String translate(String message);

  public Icon getIcon(String icon);
}
