package biz.belralia.talk2m.ecatcherPro.model;

import java.util.Observer;

/**
 * Lets observers register for change notifications using the java.util.Observer contract.
 */
public interface IObservable {
    public void addObserver(Observer observer);
    public void deleteObserver(Observer observer);
}
