/*
 * Fixed default values; SettingsManager writes AS_HOSTNAME into a freshly built configuration.
 */
package biz.belralia.talk2m.ecatcherPro.settings;

public class Defaults {
	public final static String AS_HOSTNAME = "relay.service.example";
    public final static String DEFAULT_DEV_VERSION = "4.3.0.0";


}
