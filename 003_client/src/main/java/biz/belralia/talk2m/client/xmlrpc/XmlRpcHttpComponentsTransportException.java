/*
 * Carries the HTTP status code of a transport failure alongside its message. The message is kept
 * twice: once as the exception message and once as getStatusMessage().
 */
package biz.belralia.talk2m.client.xmlrpc;

import org.apache.xmlrpc.XmlRpcException;

public class XmlRpcHttpComponentsTransportException extends XmlRpcException {

	private int status;

	private String statusMessage;


	public XmlRpcHttpComponentsTransportException(int status, String message) {

		super(message);
		this.status = status;
		this.statusMessage = message;
	}

	/**
	 * Returns the status code.
	 * @return the status code
	 */
	public int getStatusCode() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
