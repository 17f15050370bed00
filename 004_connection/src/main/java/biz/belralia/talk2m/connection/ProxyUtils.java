package biz.belralia.talk2m.connection;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;

public class ProxyUtils {

  public static void configureProxy(Settings connectionSettings, DefaultHttpClient httpClient) {

    ProxySettings proxySettings = connectionSettings.proxySettings;

    if (proxySettings == null) {
      return;
    }

    // The proxy is always reached over plain HTTP; a missing port defaults to 8080, a non-numeric
    // one throws NumberFormatException here.
    HttpHost proxy = new HttpHost(proxySettings.getServerName(), Integer.parseInt((proxySettings.getServerPort() == null) ? "8080" : proxySettings.getServerPort()), "http");
    // Makes every request from this client go through the proxy by default.
    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    
    // The planner uses the client's own scheme registry, which holds the https and http schemes of
    // the pooled manager.
    HttpRoutePlanner routePlanner = new DefaultHttpRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry());
    httpClient.setRoutePlanner(routePlanner);

    String proxyUser = proxySettings.getUserName();
    // Uses the same 8080 default as the proxy host, so the credentials match the proxy they are
    // sent to.
    AuthScope scope = new AuthScope(proxySettings.getServerName(), Integer.parseInt((proxySettings.getServerPort() == null) ? "8080" : proxySettings.getServerPort()), AuthScope.ANY_REALM, AuthScope.ANY_SCHEME);
    // DOMAIN\\user selects NTLM authentication
    Pattern domainUserPattern = Pattern.compile("(.*)\\\\(.*)");
    // The user name is dereferenced here and below, so ProxySettings must supply a non-null one.
    Matcher matcher = domainUserPattern.matcher(proxyUser);

    if (matcher.matches()) {
      proxyUser =  matcher.group(2);
      String proxyDomain = matcher.group(1);
      ArrayList<String> authpref = new ArrayList<String>();      
      authpref.add(AuthPolicy.NTLM);
      // The proxy host name is passed as the workstation name of the NTLM credentials.
      Credentials creds = new NTCredentials(proxyUser, proxySettings.getPassword(), proxySettings.getServerName(), proxyDomain);
      httpClient.getParams().setParameter(AuthPNames.PROXY_AUTH_PREF, authpref);
      httpClient.getCredentialsProvider().setCredentials(scope, creds);
      
    } else if (proxyUser.length() > 0){
      ArrayList<String> authpref = new ArrayList<String>();      
      authpref.add(AuthPolicy.BASIC);     
      Credentials creds = new UsernamePasswordCredentials(proxyUser, proxySettings.getPassword());
      httpClient.getParams().setParameter(AuthPNames.PROXY_AUTH_PREF, authpref);
      httpClient.getCredentialsProvider().setCredentials(scope, creds);
    }else {
      // Changes the shared ProxySettings itself, so callers later see auth method "none".
      proxySettings.setAuthMethod("none");
      ArrayList<String> authpref = new ArrayList<String>();      
      authpref.add(AuthPolicy.BASIC);     
      Credentials creds = new UsernamePasswordCredentials("", "");
      httpClient.getParams().setParameter(AuthPNames.PROXY_AUTH_PREF, authpref);
      httpClient.getCredentialsProvider().setCredentials(scope, creds);
    }
    
    

  }

}
