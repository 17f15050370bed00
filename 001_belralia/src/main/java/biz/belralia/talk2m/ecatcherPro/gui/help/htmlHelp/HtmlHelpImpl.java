package biz.belralia.talk2m.ecatcherPro.gui.help.htmlHelp;

import biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Require that the keyhh command is installed and in the command path.
 */
public class HtmlHelpImpl extends AbstractHtmlImpl {
  private static final Logger logger =
      LogManager.getLogger(HtmlHelpImpl.class);

  private static HtmlHelpImpl instance = null;

  /**
   * Lazily creates one shared instance; synchronized so concurrent first calls still get the same
   * object.
   */
  public static synchronized HtmlHelpImpl getInstance() {
    if (instance == null)
      instance = new HtmlHelpImpl();
    return instance;
  }

  private boolean isDisplayed;
  private String chmFile;

  public void configure(String chmFile, String helpTopicPropertyBundle) {
    super.configure(helpTopicPropertyBundle);
    this.chmFile = chmFile;
  }

  /**
   * @see biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl#isDisplayed()
   */
  @Override
  public boolean isDisplayed() {
    return isDisplayed;
  }

  /**
   * @see biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl#setDisplayed(boolean)
   */
  @Override
  @SuppressFBWarnings("COMMAND_INJECTION")
  public void setDisplayed(boolean displayed)
      throws UnsupportedOperationException {
    // The external viewer cannot be closed from here, so hiding is rejected and the flag only ever
    // goes from false to true.
    if (!displayed)
      throw new UnsupportedOperationException();
    // Set before launching, so it stays true even when exec fails.
    this.isDisplayed = true;
    try {
      Runtime.getRuntime().exec(new String[] {"keyhh", "-eCatcherPro", chmFile});
    } catch (IOException e) {
      logger.error("cannot display help system", e);
    }
  }

  /**
   * @see biz.belralia.talk2m.ecatcherPro.gui.help.AbstractHtmlImpl#showTopic(java.lang.String)
   */
  @Override
  @SuppressFBWarnings("COMMAND_INJECTION")
  public void showTopic(String eCatcherTopic) {
    try {
      String topic = getTopic(eCatcherTopic);
      // The topic follows "::" after the chm path, so keyhh opens that page inside the file; an
      // id with no topic opens the file itself.
      String target = topic == null ? chmFile : chmFile + "::" + topic;
      Runtime.getRuntime().exec(new String[] {"keyhh", "-eCatcherPro", target});
    } catch (IOException e) {
      logger.error("cannot display help system", e);
    }
  }

}
