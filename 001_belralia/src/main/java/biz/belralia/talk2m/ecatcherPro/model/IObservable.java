package biz.belralia.talk2m.ecatcherPro.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observer;

/**
 * Lets observers register for change notifications using the java.util.Observer contract. The
 * observers are property change listeners of the IListenable underneath: each change reaches them
 * as update(null, event). As with java.util.Observable, an observer is registered at most once.
 */
public interface IObservable extends IListenable {

    /**
     * The property change listener standing for one observer.
     */
    final class ObserverListener implements PropertyChangeListener {
        private final Observer observer;

        ObserverListener(Observer observer) {
            this.observer = observer;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            observer.update(null, evt);
        }
    }

    public default void addObserver(Observer observer) {
        for (PropertyChangeListener listener : getPropertyChangeSupport().getPropertyChangeListeners()) {
            if (listener instanceof ObserverListener && ((ObserverListener) listener).observer == observer) {
                return;
            }
        }
        getPropertyChangeSupport().addPropertyChangeListener(new ObserverListener(observer));
    }

    public default void deleteObserver(Observer observer) {
        for (PropertyChangeListener listener : getPropertyChangeSupport().getPropertyChangeListeners()) {
            if (listener instanceof ObserverListener && ((ObserverListener) listener).observer == observer) {
                getPropertyChangeSupport().removePropertyChangeListener(listener);
            }
        }
    }
}
