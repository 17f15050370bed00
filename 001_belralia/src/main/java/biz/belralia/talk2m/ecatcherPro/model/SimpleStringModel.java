/*
 * A mutable text holder whose setter passes the old and new value to listeners added through the
 * IListenable default methods, which register on this object's support field.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import java.beans.PropertyChangeSupport;

/**
 * Holds one HTML text and tells its listeners when it changes ("html" property).
 */
public class SimpleStringModel implements IListenable {

	public static final String HTML_PROPERTY = "html";

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private String html = "";

	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		String oldHtml = this.html;
		this.html = html;
		// PropertyChangeSupport sends no event when the old and new values are equal and non-null,
		// so setting the same text again notifies no one.
		propertyChangeSupport.firePropertyChange(HTML_PROPERTY, oldHtml, html);
	}
}
