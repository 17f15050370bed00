package biz.belralia.talk2m.connection;

/**
 * UDP connection to Talk2M failed.
 * 
 */
public class UdpConnectionException extends Exception {

  private Exception source;

  /**
   * return source exception that trigger this.
   * 
   * @return source exception
   */
  public Exception getSource() {
    return source;
  }

  /**
   * Contructor.
   * 
   * @param source
   *          the source exception that trigger this
   */
  public UdpConnectionException(Exception source) {
    // Message is prefixed and the source message appended, which reads "null" if the source had
    // none.
    super("UDP connection exception : " + source.getMessage());
    this.source = source;
  }
}
