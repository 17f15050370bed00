package biz.belralia.talk2m.ecatcherPro.gui.help;

/**
 * Exception thrown by IHelp.showTopic
 * when help id is not found in Help System
 */
@SuppressWarnings("serial")
public class BadIDException extends Exception {
}
