package biz.belralia.talk2m.connection;

/**
 * Thrown if it is not possible to find the correct connection setting
 *
 */
public class UnableToDetectSettingsException extends Exception{

}
