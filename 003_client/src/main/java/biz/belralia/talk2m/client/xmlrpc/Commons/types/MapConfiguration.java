package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * Configuration of the device map sent at login (member mapConfiguration of StartupInfo).
 */
public class MapConfiguration extends WholeStruct {

	public MapConfiguration() {
	}

	public MapConfiguration(Object obj) {
		// Every member is kept whole by WholeStruct, and none is read by name.
		super(obj);
	}
}
