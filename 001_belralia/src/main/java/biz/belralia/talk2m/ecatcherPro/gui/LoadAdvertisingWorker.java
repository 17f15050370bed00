/*
 * Loads the advertising page in the background and then reports whether it succeeded.
 * doInBackground builds an HTTP client over the shared connection manager, configures a proxy when
 * needed, adds a version header, and passes the page URL and the client to the Advertising
 * component. done then marks the component loaded on success and calls the DoneListener in every
 * case.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.connection.ProxyUtils;
import biz.belralia.talk2m.connection.Settings;
import biz.belralia.talk2m.ecatcherPro.business.Version;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.net.URL;
import java.util.HashSet;

import javax.swing.SwingWorker;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadAdvertisingWorker extends SwingWorker<Boolean, Void> {

	private static final Logger logger = LogManager.getLogger(LoadAdvertisingWorker.class);

	private final ClientConnectionManager cm;
	private Settings settings;
	private Version version;
	private Advertising adv;
	private String url;
	// told whether the advertising was loaded
	private DoneListener<Boolean> doneListener;

	public LoadAdvertisingWorker(Advertising adv,String url, Settings settings, ClientConnectionManager defaultConnectioManager,
			Version version, DoneListener<Boolean> doneListener) {
		this.cm = defaultConnectioManager;
		this.settings = settings;
		this.version = version;		
		this.adv = adv; 
		this.url=url;
		this.doneListener = doneListener;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		logger.trace("-->AdvertisingResult.doInBackground");
		// The client is built on the given connection manager, so that manager's scheme registry
		// and pooled connections serve this request.
		DefaultHttpClient client = new DefaultHttpClient(cm);
		// A proxy is configured only when settings.type is 3; for any other type the client is
		// used as built.
		if (settings.type == 3) {
			ProxyUtils.configureProxy(settings, client);
		}
		// Every request from this client carries an "eCatcher" header that holds the version
		// string.
		BasicHeader header = new BasicHeader("eCatcher", version.toString());
		HashSet<Header> headerSet = new HashSet<Header>();
		headerSet.add(header);
		client.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerSet);
		// The host comes from Model.getServerName, url is appended as the path, and the scheme is
		// always https.
		adv.setPage(new URL("https://" + Model.getServerName() + url), client);
		return true;
	}

	@Override
	protected void done() {
		boolean result = false;
		Exception exception = null;
		try {
			// doInBackground either returns true or throws, so get either yields true or throws;
			// the catch below passes that failure to the listener as its exception.
			if (get()) {
				adv.loaded();
				result = true;
			}
		} catch (Exception e) {
			logger.error("<--AdvertisingResult.done " + e.getMessage());
			exception = e;
		}
		// The listener hears false, with the exception, when the advertising could not be loaded.
		doneListener.done(result, exception);

	}

}
