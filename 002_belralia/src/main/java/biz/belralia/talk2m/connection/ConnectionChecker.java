/*
 * Decides how to reach an access server by trying, in order, a UDP echo on port 1194, a direct
 * HTTPS request and an HTTPS request through the configured proxy, and also pings a host.
 * autoDetect runs the three checks and writes the first working one into Settings.type. The checks
 * signal failure by throwing rather than by returning false. checkProxy records the proxy
 * authentication outcome in a shared static string readable through getLastProxyInfo, and writes
 * the detected auth method back into the proxy settings.
 */
package biz.belralia.talk2m.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthProtocolState;
import org.apache.http.auth.AuthState;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ConnectionChecker
{
	private static final Logger logger = Logger.getLogger(ConnectionChecker.class);
	static Exception proxyException = null;
	private static final Pattern pingStatistics = Pattern.compile(".*Packets: Sent = [0-9]+, Received = [0-9]+, Lost = [0-9]+ \\(([0-9]+)% loss\\),.*");
	private static final Pattern pingRoundTime = Pattern.compile(".*Minimum = [0-9]+ms, Maximum = [0-9]+ms, Average = ([0-9]+)ms.*");
	private static final Pattern hostUnreachable = Pattern.compile(".*Reply from .+: (Destination .+ unreachable).*");
	
	/**
	 * Holds the diagnostics from the most recent checkProxy call, shared across all callers; empty
	 * until the first call.
	 */
	static String proxyinfo="";
	
	public static void setProxyInfo(String  proxyinfoSt) 
	{
		proxyinfo=proxyinfoSt;
		logger.info(proxyinfoSt);
}

	public static String getLastProxyInfo()
	{
		return proxyinfo;
	}
	
	
	/**
	 * Each check throws on failure, so any exception here just means move on to the next method.
	 * On success only Settings.type is written; if all three fail, UnableToDetectSettingsException
	 * is raised.
	 */
	public static void autoDetect(Settings connectionsetting)
			throws UnableToDetectSettingsException, ProxyException, IOException, NotATalk2MServerException, UdpConnectionException, TcpConnectionException
	{
		boolean useUdp = false;
		try
		{
			useUdp = checkUDP(connectionsetting);
		} catch (Exception e)
		{
			useUdp = false;
		}
		if (useUdp)
		{
			connectionsetting.type = Settings.UDP;
			return;
		}
			
		boolean useTcp = false;
		try
		{
			useTcp = checkTCP(connectionsetting);
		} catch (Exception e)
		{
			useTcp = false;
		}
		if (useTcp)
		{
			connectionsetting.type = Settings.TCP;
			return;
		}
		
		boolean useProxy = false;
		try
		{
			useProxy = checkProxy(connectionsetting);
		}
		catch (Exception e)
		{
			useProxy = false;
		}
		if(useProxy)
		{		
			connectionsetting.type = Settings.PROXY;
			return;
		}
		
		throw new UnableToDetectSettingsException();
	}

	protected static void setProxyException(IOException exception)
	{
		proxyException = exception;
	}

	public static boolean checkProxy(Settings connectionsetting)
			throws ProxyException, IOException, NotATalk2MServerException
	{
		String url = connectionsetting.accessServerName;
		String strGetResponseBody = "";
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ProxyUtils.configureProxy(connectionsetting, httpClient);
		HttpGet get = new HttpGet("https://" + url + "/?request=hellohelloworld");
		HttpResponse rsp;
		
		httpClient.getParams().setBooleanParameter("http.protocol.handle-redirects", true);
		
		try
		{
			HttpContext localContext = new BasicHttpContext();
			rsp = httpClient.execute(get, localContext);
														
			// The proxy-scope auth state tells whether the proxy challenged the request and which
			// scheme answered it.
			AuthState proxyAuthState = (AuthState)localContext.getAttribute(
                            "http.auth.proxy-scope");
		    setProxyInfo(
		    "Proxy auth state: " + proxyAuthState.getState() + " \n" +
		    "Proxy auth scheme: " + proxyAuthState.getAuthScheme() + " \n" +
		    "Proxy auth credentials user: " + (proxyAuthState.getCredentials() == null ? "null":proxyAuthState.getCredentials().getUserPrincipal()) );
		    
		    // These throws sit inside the try, so the catch below wraps them again in a new
		    // ProxyException. UNCHALLENGED means no proxy auth was needed, so "none" is stored;
		    // any other non-failing state stores the scheme name, for example "ntlm".
		    if (proxyAuthState.getState() == AuthProtocolState.FAILURE)
		    {
		    	throw new ProxyException("Proxy authetication failed");
		    } 
		    else if(proxyAuthState.getState() == AuthProtocolState.HANDSHAKE)
	    	{
		    	throw new ProxyException("Proxy authetication handshake only");
	    	} 
		    else if((proxyAuthState.getState() != AuthProtocolState.UNCHALLENGED))
		    {
			    connectionsetting.proxy.setAuthMethod(proxyAuthState.getAuthScheme().getSchemeName()); 
		    }
		    else 
		    {
		    	connectionsetting.proxy.setAuthMethod("none");
		    }
		}
		catch (Exception e)
		{
			// ConnectException is itself an IOException, so it must be tested first to be reported
			// as a proxy problem rather than rethrown as a plain I/O error.
			if (e instanceof ConnectException)
			{
				throw new ProxyException(e);
			}
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			throw new ProxyException(e);
		}

		int status = rsp.getStatusLine().getStatusCode();

		// Only 200 to 299 counts as reaching the server; for example a 407 becomes a
		// ProxyException whose message ends in "(code 407)".
		if (status > 199 && status <= 299)
		{
			try
			{
				strGetResponseBody = EntityUtils.toString(rsp.getEntity());
				if (strGetResponseBody.startsWith("hellohelloworld"))
				{
				
					return true;
				}
			} catch (Exception e)
			{
				if (e instanceof ConnectException)
				{
					throw new ProxyException(e);
				}

				if (e instanceof IOException)
				{
					throw (IOException) e;
				}

				throw new ProxyException(e);
			}
		} else
		{
			throw new ProxyException(rsp.getStatusLine().getReasonPhrase()
					+ "(code " + status + ")");
		}

		// Reached when a 2xx body does not start with the echo token, so the body is handed back
		// for inspection.
		throw new NotATalk2MServerException(strGetResponseBody);
	}

	public static boolean checkUDP(Settings connectionsetting) throws UdpConnectionException, NotATalk2MServerException
	{
		String stringReceived = "";
		String stringToSend = "eCatcherPro To Talk2MPro Connection Test";
		try
		{
			DatagramSocket sender = new DatagramSocket();
			String accessServerName=connectionsetting.accessServerName;
			
			// Keeps only the host part, so "host.example/path" becomes "host.example" before
			// resolution.
			if(accessServerName.contains("/"))
			{
				accessServerName=accessServerName.substring(0, accessServerName.indexOf("/")); 
			}
			
			InetAddress accessServer = InetAddress.getByName(accessServerName);
			byte b [] = stringToSend.getBytes();

			DatagramPacket dp = new DatagramPacket(b, b.length, accessServer, 1194);
			// The buffer is exactly as long as the probe, so a longer reply is truncated to that
			// length before the comparison below.
			byte buffer[] = new byte[b.length]; //echo
			DatagramPacket incoming = new DatagramPacket(buffer, buffer.length);

			try
			{
				sender.send(dp);
				// A reply must arrive within one second; a timeout throws and is wrapped as
				// UdpConnectionException.
				sender.setSoTimeout(1000);
				sender.receive(incoming);
			}
			finally
			{			
				sender.close();
			}

			byte[] data = incoming.getData();
			stringReceived = new String(data, 0, data.length);
		}
		catch (Exception e)
		{
			throw new UdpConnectionException(e);
		}

		if (!stringReceived.contentEquals(stringToSend))
		{
			throw new NotATalk2MServerException(stringReceived);
		}
		return true;
	}

	/**
	 * This will find an IP based connection
	 * 
	 * @throws TcpConnectionException
	 * @throws NotATalk2MServerException 
	 */
	public static boolean checkTCP(Settings connectionsetting)
			throws TcpConnectionException, NotATalk2MServerException
	{
		String strGetResponseBody = "";
		try
		{
			String url = connectionsetting.accessServerName;

			// Uses a plain client with no proxy settings, so this tests direct reachability only.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet("https://" + url + "/?request=hellohelloworld");
			HttpResponse rsp = httpClient.execute(get);
			HttpEntity entity = rsp.getEntity();
			strGetResponseBody = EntityUtils.toString(entity);
		}
		catch (Exception e)
		{
			throw new TcpConnectionException(e);
		}

		if (strGetResponseBody.startsWith("hellohelloworld"))
		{
			return true;
		}
		else
		{
			throw new NotATalk2MServerException(strGetResponseBody);
		}
	}
	
	public static boolean checkVPNTCP(ProxySettings proxy, String vpnAddress)
			throws TcpConnectionException, NotATalk2MServerException
	{
		String url = vpnAddress;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			
			if (proxy!=null)
			{
				// A temporary Settings lets ProxyUtils configure the proxy for this address
				// without touching the caller's settings.
				Settings connectionsetting = new Settings();
				connectionsetting.accessServerName = vpnAddress;
				connectionsetting.type = Settings.PROXY;
				connectionsetting.proxy = proxy;			
				ProxyUtils.configureProxy(connectionsetting, httpClient);
			}

			HttpGet get = new HttpGet("https://" + url + "/?request=hellohelloworld");

			httpClient.getParams().setBooleanParameter("http.protocol.handle-redirects", true);
			httpClient.execute(get);
			// A completed request means the peer certificate was verified, which this check treats
			// as not a VPN endpoint.
			return false;
		}  catch (SSLPeerUnverifiedException e) {
			// Ok this is a VPN
			return true;

		} catch (Exception e) {
			throw new TcpConnectionException(e);
		}



	}

	
	public static PingResult pingServer(String hostStr)throws PingException
	{
		BufferedReader input;
		String output = "";
		String line;

		try
		{
			// host passed as a single argument so it cannot add ping options
			Process p = Runtime.getRuntime().exec(new String[] { "ping", "-n", "1", hostStr });
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			// readLine strips line breaks, so the output becomes one line and the ".*" patterns
			// can match across the whole summary.
			while ((line = input.readLine()) != null)
			{
				output+=line;
			}
			input.close();

		} catch (IOException e)
		{
			throw new PingException(e.getMessage());
		}
	
		
		int packetLoss=100;
		int roundTime=0;
		Matcher matcher = hostUnreachable.matcher(output);

		// An unreachable reply is checked first so its specific message is reported instead of a
		// generic timeout.
		if (matcher.matches())
		{
			throw new PingException(matcher.group(1));			
		}

		// For "Minimum = 12ms, Maximum = 15ms, Average = 13ms" the round time is 13; without that
		// summary the ping counts as timed out.
		matcher = pingRoundTime.matcher(output);
		if (matcher.matches())
		{
			roundTime = Integer.parseInt(matcher.group(1));
		}
		else
		{
			throw new PingException("Ping timeout");	
		}
		
		// From "Lost = 0 (0% loss)," the loss is 0; if the statistics line is missing, loss stays
		// at 100.
		matcher = pingStatistics.matcher(output);
		if (matcher.matches())
		{
			packetLoss = Integer.parseInt(matcher.group(1));
		}
		
		return new PingResult(packetLoss, roundTime);
	}

}
