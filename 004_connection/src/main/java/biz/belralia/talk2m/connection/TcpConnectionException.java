/*
 * Checked exception wrapping a source exception, prefixing its message and returning it unchanged
 * from getSource.
 */
package biz.belralia.talk2m.connection;

/**
 * TCP  connection to Talk2M failed.
 *
 */
public class TcpConnectionException extends Exception {

    private Exception source;
    public Exception getSource(){
        return source;
    }
    public TcpConnectionException(Exception source){
      super("TCP connection exception : " + source.getMessage());
      this.source = source;
    }
}
