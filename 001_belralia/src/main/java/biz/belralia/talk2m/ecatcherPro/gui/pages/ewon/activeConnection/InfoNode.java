/*
 * Immutable tree leaf holding one line of text plus warning and HTML flags, which InfoCellBuilder
 * reads to choose styling and label type. toString returns the raw text, and that string is what
 * the builder puts on the label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultLeaf;

public class InfoNode extends DefaultLeaf
{
  private final String text;
  private final boolean warning;
  private final boolean html;

  public InfoNode(String text)
  {
    this(text, false);
  }

  public InfoNode(String text, boolean warning)
  {
    this(text, warning, false);
  }

  public InfoNode(String text, boolean warning, boolean html)
  {
    this.text = text;
    this.warning = warning;
    this.html = html;
  }

  public String getText()
  {
    return text;
  }

  public boolean isHtml()
  {
    return html;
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
