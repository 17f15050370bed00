/*
 * Exception that carries a message meant for the user and an action to take once it has been
 * shown: go back or cancel the operation. When it wraps a cause, a flag is set at construction if
 * that cause looks like a communication failure. Constructors that take no action default to
 * CANCEL_OPERATION. getLocalizedMessage returns the stored message instead of the superclass one.
 */
package biz.belralia.talk2m.ecatcherPro.business.exception;

import lombok.Getter;

import org.apache.xmlrpc.XmlRpcException;

public class DisplayableException extends Exception {
	private static final long serialVersionUID = 20190415001L;

	public enum PostDisplayAction {
		GOTO_PREVIOUS, CANCEL_OPERATION
	}

	private String localizedMessage;
	private PostDisplayAction postDisplayAction;

	@Getter
	private boolean communicationError = false;

	public DisplayableException(Throwable t, String localizedMessage,
			PostDisplayAction postDisplayAction) {
		super(t);
		this.localizedMessage = localizedMessage;
		this.postDisplayAction = postDisplayAction;
		// Only the constructors that take a Throwable compute this flag; the message-only
		// constructors leave it false.
		communicationError = isCommunicationError(t);
	}

	private final boolean isCommunicationError(Throwable t) {

		// An XmlRpcException with code 0, or any java.lang.InternalError, counts as a
		// communication failure; a fault with code 5 gives false.
		if (t instanceof XmlRpcException && ((XmlRpcException) t).code == 0) {
			return true;
		} else if (t instanceof InternalError) {
			return true;
		}
		return false;

	}

	public DisplayableException(String localizedMessage,
			PostDisplayAction postDisplayAction) {
		super(localizedMessage);
		this.localizedMessage = localizedMessage;
		this.postDisplayAction = postDisplayAction;
	}

	public DisplayableException(Throwable t, String localizedMessage) {
		this(t, localizedMessage, PostDisplayAction.CANCEL_OPERATION);
		this.localizedMessage = localizedMessage;
	}

	public DisplayableException(String localizedMessage) {
		this(localizedMessage, PostDisplayAction.CANCEL_OPERATION);
		this.localizedMessage = localizedMessage;
	}

	/****************** Getteurs *************************/
	@Override
	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public PostDisplayAction getPostDisplayAction() {
		return postDisplayAction;
	}
}
