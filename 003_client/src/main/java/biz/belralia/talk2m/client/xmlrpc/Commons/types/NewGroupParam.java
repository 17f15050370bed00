package biz.belralia.talk2m.client.xmlrpc.Commons.types;

/**
 * The name and description of a new group: the same struct as GroupParam, under the name that
 * UserGroup.add takes.
 */
public class NewGroupParam extends GroupParam {

	public NewGroupParam() {
	}

	/**
	 * Reads a decoded XML-RPC struct, as GroupParam does.
	 */
	public NewGroupParam(Object obj) {
		// Reading is left to GroupParam, and this type adds no field.
		super(obj);
	}
}
