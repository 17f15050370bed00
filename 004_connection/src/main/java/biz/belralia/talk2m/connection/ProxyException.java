package biz.belralia.talk2m.connection;

/**
 * TCP  connection to Talk2M passing through a Proxy failed.
 */
public class ProxyException extends Exception {

    /**
     * Null when built from a message instead of an exception.
     */
    private Exception source;
    /**
     * source of the exception.
     * @return the original exception that has throw the proxy exception
     */
    public Exception getSource(){
        return source;
    }
  
    /**
     * contructor.
     * @param source the source
     */
    public ProxyException(Exception source) {
     // The message is copied from the source, so it may be null if the source had none.
     super(source.getMessage());
     this.source = source;
    }

    public ProxyException(String localizedMessage) {
      super(localizedMessage);
    }
}
