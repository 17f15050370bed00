/*
 * Declares an empty public class with no fields or methods.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

public class DeviceConnectionData {
}
