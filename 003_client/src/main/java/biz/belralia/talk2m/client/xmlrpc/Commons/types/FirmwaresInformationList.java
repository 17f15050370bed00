package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of FirmwareInfo, as returned by Firmwares.getFirmwaresInformation.
 */
public class FirmwaresInformationList extends LinkedList<FirmwareInfo> {

	public FirmwaresInformationList() {
	}

	/**
	 * Accepts an array or any Iterable of decoded structs; anything else, null included, gives an
	 * empty list. Each element goes through the FirmwareInfo constructor.
	 */
	public FirmwaresInformationList(Object obj) {
		// Arrays may arrive decoded as an Object[] or as a List; both take the same path, one
		// FirmwareInfo for each element.
		if (obj instanceof Object[]) {
			for (Object i : (Object[]) obj) {
				this.add(new FirmwareInfo(i));
			}
		} else if (obj instanceof Iterable) {
			for (Object i : (Iterable) obj) {
				this.add(new FirmwareInfo(i));
			}
		}
	}

	/**
	 * Null entries are kept as null so the output lines up with the list.
	 */
	public List toXmlRpcObj() {
		List result = new LinkedList();
		for (FirmwareInfo o : this) {
			if (o == null) {
				result.add(null);
			} else {
				result.add(o.toXmlRpcObj());
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Each entry prints through its own toString, and a null entry prints as "null".
		return Arrays.toString(this.toArray());
	}
}
