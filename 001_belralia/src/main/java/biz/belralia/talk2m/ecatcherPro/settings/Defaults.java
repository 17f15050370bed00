package biz.belralia.talk2m.ecatcherPro.settings;

/**
 * Holds constants only; nothing here reads configuration.
 */
public class Defaults {
   /** Default TALK2M as hostname */
   public static final String AS_HOSTNAME = "client.api.talk2m.com";
   /** All development versions are set to this version */
   public static final String DEFAULT_DEV_VERSION = "7.5.0";
}
