/*
 * Common view of countries, providers and APNs, each of which supplies a name.
 */
package biz.belralia.talk2m.ecatcherPro.model.apn;

public interface ApnElement {

    String getName();

}
