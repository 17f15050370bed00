/*
 * Signals that a host answered but not with the expected echo, keeping the raw response for the
 * caller.
 */
package biz.belralia.talk2m.connection;

public class NotATalk2MServerException extends Exception
{
	private String serverResponse;

	public String getServerResponse()
	{
		return serverResponse;
	}

	public NotATalk2MServerException(String serverResponse)
	{
		super("The server is not a Talk2M server");
		this.serverResponse = serverResponse;
	}
}
