/*
 * Callback handed two values of one type when connection data changes.
 */
package biz.belralia.talk2m.ecatcherPro.model;

public interface IChangeListener<T> {
    void onConnectionDataChange(T connectionData, T talk2mLinkInfo);
}
