/*
 * Points a DefaultHttpClient at the proxy from Settings and registers proxy credentials, choosing
 * NTLM, Basic or empty Basic credentials from the form of the user name.
 */
package biz.belralia.talk2m.connection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;

public class ProxyUtils
{
	public static void configureProxy(Settings connectionSettings, DefaultHttpClient httpClient)
	{
		
		ProxySettings proxySettings = connectionSettings.proxy;
		// A missing port defaults to 8080; a set port must be numeric text, otherwise parseInt throws NumberFormatException.
		HttpHost proxy = new HttpHost(proxySettings.getServerName(), 
		Integer.parseInt((proxySettings.getServerPort() == null) ? "8080" : proxySettings.getServerPort()),"http");
		
		httpClient.getParams().setParameter("http.route.default-proxy", 	proxy);
		 
		// The route planner is built on the client's own scheme registry, so proxy routes use the
		// same http and https schemes.
		HttpRoutePlanner routePlanner = new DefaultHttpRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry());
				
			
		httpClient.setRoutePlanner(routePlanner);

		String proxyUser = proxySettings.getUserName();
		AuthScope scope = null;
		// The credentials apply only to the proxy's host and port, for any realm and any scheme.
		scope = new AuthScope(proxySettings.getServerName(),Integer.parseInt((proxySettings.getServerPort() == null) ? "8080" : proxySettings.getServerPort()),
				AuthScope.ANY_REALM, AuthScope.ANY_SCHEME);

		// The greedy first group takes everything up to the last backslash, so "CORP\jdoe" gives
		// domain "CORP" and user "jdoe". The user name must not be null or matcher throws.
		Pattern domainUserPattern = Pattern.compile("(.*)\\\\(.*)");
		Matcher matcher = domainUserPattern.matcher(proxyUser);

		List <String>authpref = new ArrayList<String>();

		if (matcher.matches())
		{
			proxyUser = matcher.group(2);
			String proxyDomain = matcher.group(1);
			authpref = new ArrayList<String>();
			authpref.add("NTLM");

			// The proxy server name is passed as the NTLM workstation name.
			Credentials creds =
					new NTCredentials(proxyUser, proxySettings.getPassword(), proxySettings.getServerName(), proxyDomain);

			httpClient.getParams().setParameter("http.auth.proxy-scheme-pref", authpref);
			httpClient.getCredentialsProvider().setCredentials(scope, creds);
		}
		else if (proxyUser.length() > 0)
		{
			authpref = new ArrayList<String>();
			authpref.add("Basic");

			Credentials creds = new UsernamePasswordCredentials(proxyUser, proxySettings.getPassword());

			httpClient.getParams().setParameter("http.auth.proxy-scheme-pref", authpref);
			httpClient.getCredentialsProvider().setCredentials(scope, creds);
		}
		else
		{
			// With an empty user name the method is marked "none", yet empty Basic credentials are
			// still registered.
			proxySettings.setAuthMethod("none");		
			authpref = new ArrayList<String>();
			authpref.add("Basic");
			Credentials creds = new UsernamePasswordCredentials("", "");
			httpClient.getParams().setParameter("http.auth.proxy-scheme-pref", authpref);
			httpClient.getCredentialsProvider().setCredentials(scope, creds);
		}
	
	}
}
