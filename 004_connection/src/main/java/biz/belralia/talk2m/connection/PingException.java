/*
 * Checked exception carrying only a message, with no cause attached.
 */
package biz.belralia.talk2m.connection;

public class PingException extends Exception {

	public PingException(String localizedMessage) {
		super(localizedMessage);
	}

}
