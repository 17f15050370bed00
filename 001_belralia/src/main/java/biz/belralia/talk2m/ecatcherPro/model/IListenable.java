package biz.belralia.talk2m.ecatcherPro.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Something that tells property change listeners when it changes. Implementations hold the
 * {@link PropertyChangeSupport}; a plain change is fired as a "changed" property going from false
 * to true.
 */
public interface IListenable {

	/** Name of the property of a plain change */
	String CHANGED_PROPERTY = "changed";

	/**
	 * Every default method below calls this, so it must return the same instance each time, or
	 * listeners added earlier miss later changes.
	 */
	PropertyChangeSupport getPropertyChangeSupport();

	default void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	default void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	/**
	 * Tells the listeners of a change.
	 */
	default void notifyListeners() {
		// PropertyChangeSupport skips events whose old and new values are equal and non-null;
		// false to true always differ, so every call fires.
		getPropertyChangeSupport().firePropertyChange(CHANGED_PROPERTY, false, true);
	}

	/**
	 * Tells the listeners of a change, only when there is one.
	 *
	 * @param changed
	 *            true when something changed
	 */
	default void notifyListeners(boolean changed) {
		if (changed) {
			notifyListeners();
		}
	}

	/**
	 * Sends the given event to the listeners.
	 */
	default void notifyListeners(PropertyChangeEvent event) {
		// Sent as it is: if the event's old and new values are equal and non-null, no listener is
		// told.
		getPropertyChangeSupport().firePropertyChange(event);
	}
}
