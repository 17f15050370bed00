package biz.belralia.talk2m.client.xmlrpc;

import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.NullParser;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.NullSerializer;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.apache.xmlrpc.serializer.TypeSerializerImpl;
import org.apache.ws.commons.util.NamespaceContextImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Type factory for the Talk2M structs: the lists of the types keep null entries in place, and the
 * server marks an empty member with &lt;nil/&gt;. Null is written as a plain &lt;nil/&gt; and
 * &lt;nil/&gt; is read as null, without turning on the library's other extensions.
 */
class T2MXmlRpcTypeFactory extends TypeFactoryImpl {

	private static final TypeSerializer NIL_SERIALIZER = new TypeSerializerImpl() {
		@Override
		public void write(ContentHandler pHandler, Object pObject) throws SAXException {
			pHandler.startElement("", VALUE_TAG, VALUE_TAG, ZERO_ATTRIBUTES);
			// The element has an empty namespace, so it is written as a bare <nil/> inside
			// <value>.
			pHandler.startElement("", NullSerializer.NIL_TAG, NullSerializer.NIL_TAG, ZERO_ATTRIBUTES);
			pHandler.endElement("", NullSerializer.NIL_TAG, NullSerializer.NIL_TAG);
			pHandler.endElement("", VALUE_TAG, VALUE_TAG);
		}
	};

	T2MXmlRpcTypeFactory(XmlRpcController pController) {
		super(pController);
	}

	@Override
	public TypeSerializer getSerializer(XmlRpcStreamConfig pConfig, Object pObject) throws SAXException {
		// With extensions on, the library writes null itself. With them off it would refuse null,
		// so this serializer takes over only then.
		if (pObject == null && !pConfig.isEnabledForExtensions()) {
			return NIL_SERIALIZER;
		}
		return super.getSerializer(pConfig, pObject);
	}

	@Override
	public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext, String pURI, String pLocalName) {
		// Only a nil element with no namespace is taken here. Any other tag, a namespaced nil
		// included, goes to the library.
		if ("".equals(pURI) && NullSerializer.NIL_TAG.equals(pLocalName)) {
			return new NullParser();
		}
		return super.getParser(pConfig, pContext, pURI, pLocalName);
	}
}
