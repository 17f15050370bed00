package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * A news item of the server (element of NewsList).
 */
public class News extends WholeStruct {

	public News() {
	}

	public News(Object obj) {
		// Every member is kept whole by WholeStruct, and none is read by name.
		super(obj);
	}
}
