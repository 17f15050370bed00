package biz.belralia.talk2m.connection;

/**
 * JavaBean for storing the HTTP proxy settings: server, port, credentials and authentication
 * method ("none", "Basic", "NTLM"...).
 */
public class ProxySettings {

  /**
   * Every field is set only by create, and authMethod alone can change afterwards. The port stays
   * text: nothing here checks or parses it, and all values are kept as given, null included.
   */
  private String serverName;
  private String serverPort;
  private String userName;
  private String password;
  private String authMethod;

  /**
   * @param serverName proxy host name or address
   * @param serverPort proxy port, as text
   * @param userName user name, "DOMAIN\\user" for NTLM
   * @param password password
   * @param authMethod authentication method, "none" when the proxy asks for none
   * @return the settings
   */
  public static ProxySettings create(String serverName, String serverPort, String userName, String password, String authMethod) {
    ProxySettings settings = new ProxySettings();
    settings.serverName = serverName;
    settings.serverPort = serverPort;
    settings.userName = userName;
    settings.password = password;
    settings.authMethod = authMethod;
    return settings;
  }

  public String getServerName() {
    return serverName;
  }

  public String getServerPort() {
    return serverPort;
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public String getAuthMethod() {
    return authMethod;
  }

  /**
   * Changing the method after a selector has the settings still takes effect: setting "none" makes
   * a listed host go direct.
   */
  public void setAuthMethod(String authMethod) {
    this.authMethod = authMethod;
  }
}
