package biz.belralia.utils.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actionable version of JLinkLabel.<br>
 * The created component triggers actionPerformed method of the actionListeners
 * registered through {@link JActionLinkLabel#addActionListener(ActionListener)}.<br>
 * The {@link #performAction()} method triggers actionPerformed method
 * of all the registered actionListeners
 */
public class JActionLinkLabel extends JAbstractLinkLabel
{
  private static final Logger logger = LoggerFactory.getLogger(JActionLinkLabel.class);

  public JActionLinkLabel()
  {
    super();
  }

  public JActionLinkLabel(final Action action)
  {
    // The label text is taken from the action's NAME value, which is cast to String.
    super((String) action.getValue(Action.NAME));
    this.addActionListener(action);
  }

  public JActionLinkLabel(final Action action, final String text)
  {
    super(text);
    this.addActionListener(action);
  }

  public JActionLinkLabel(final String text)
  {
    super(text);
  }

  public JActionLinkLabel(final Icon image)
  {
    super(image);
  }

  public JActionLinkLabel(String text, final int horizontalAlignment)
  {
    super(text, horizontalAlignment);
  }

  public JActionLinkLabel(final Icon image, final int horizontalAlignment)
  {
    super(image, horizontalAlignment);
  }

  public JActionLinkLabel(String text, final Icon icon, final int horizontalAlignment)
  {
    super(text, icon, horizontalAlignment);
  }

  protected EventListenerList actionListeners = new EventListenerList();

  public void addActionListener(final ActionListener l)
  {
    actionListeners.add(ActionListener.class, l);
  }

  public void removeActionListener(final ActionListener l)
  {
    // A null listener is ignored here, while add passes it on to the list as given.
    if (l != null)
    {
      actionListeners.remove(ActionListener.class, l);
    }
  }

  public ActionListener[] getActionListeners()
  {
    return actionListeners.getListeners(ActionListener.class);
  }

  @Override
  protected void performAction()
  {
    // The array is a snapshot, so a listener that adds or removes listeners during the loop does
    // not change this round.
    for (final ActionListener l : getActionListeners())
    {
      // Each listener gets its own event with id 0 and an empty command string.
      l.actionPerformed(new ActionEvent(this, 0, ""));
    }
  }

  /**
   * Creates an "complex" LinkLabel :<br>
   * <ul>
   * <li>JLabels containing the non-interactive
   * segments of the text</li>
   * <li>An ActionLinkLabel containing the interactive
   * segment of the text</li>
   * </ul>
   * laid out side by side in a panel.
   * <p>
   * The interactive segment is delimited by &lt;a&gt; and
   * &lt;/a&gt;
   * </p>
   *
   * @param action the action to be performed on a click on the interactive zone
   * @param text   a text containing at most one interactive segment included within &lt;a&gt; and &lt;/a&gt;
   * @return the complex LinkLabel containing the components described above
   */
  public static JComponent createComplexLinkLabel(final Action action, final String text)
  {
    // Matching uses a copy with every 'a' turned to 'A', so "<a>" and "<A>" both count; only the
    // first pair is used and any later anchors stay literal text.
    final int start = text.replace('a', 'A').indexOf("<A>");
    if (start < 0)
    {
      logger.error("No <A> found in link label text");
      // With no opening tag the whole text, tags included, becomes one clickable label instead of
      // a panel.
      return new JActionLinkLabel(action, text);
    }

    // The search for the closing tag starts at the opening tag, so a "</a>" placed before "<a>" is
    // not taken as the end.
    final int end = text.replace('a', 'A').indexOf("</A>", start);
    if (end < 0)
    {
      logger.error("No </A> found in link label text");
      return new JActionLinkLabel(action, text);
    }

    final JPanel panel = new JPanel();
    // Zero gaps keep the three parts flush so they read as one line of text.
    panel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
    if (start != 0)
    {
      panel.add(new JLabel(text.substring(0, start)));
    }
    // The 3 skips "<A>" and the 4 below skips "</A>"; for "Click <a>here</a> now", start is 6, end
    // is 13 and the link text is "here".
    panel.add(new JActionLinkLabel(action, text.substring(start + 3, end)));

    // Trailing text is added only when something follows the closing tag, so no empty label is
    // created.
    if (end + 4 != text.length())
    {
      panel.add(new JLabel(text.substring(end + 4)));
    }
    return panel;
  }
}
