package biz.belralia.talk2m.connection;

/**
 * Thrown if connections work but server is not answering as expected
 *
 */
public class NotATalk2MServerException extends Exception {

    /**
     * Keeps the raw reply so callers can show what the server sent instead of the expected echo.
     */
    private String serverResponse;
    /**
     * the string returned by the server.
     * @return the response received
     */
    public String getServerResponse() {
      return serverResponse;
    }

    /**
     * constructor.
     * @param serverResponse the response received
     */
    public NotATalk2MServerException(String serverResponse){
        super("The server is not a Talk2m server");
      this.serverResponse = serverResponse;
    }
}
