/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.xmlrpc.XmlRpcException;

/**
 * The remote methods the stand-in answers, keyed by their
 * XML-RPC names ("Session.start", "DevicePool.add"...). A method registered with {@link #on} needs
 * the token of an open session as its first parameter; one registered with {@link #open} does not.
 */
public class Calls {

	/** One remote method. A null result answers the client's void methods. */
	public interface Call {

		Object run(Req q) throws XmlRpcException;
	}

	/** The parameters of one call, the account it works on and the user whose session it is. */
	public static class Req {

		public final Account a;

		public final Object[] p;

		/** The user of the session named by the first parameter; null for open methods. */
		public Integer uid;

		/** Every account of the service, for the calls that work on two accounts. */
		public List<Account> all = List.of();

		Req(Account account, Object[] parameters) {
			a = account;
			p = parameters;
		}

		public String s(int i) {
			return i < p.length ? (String) p[i] : null;
		}

		public Integer i(int i) {
			return i < p.length ? (Integer) p[i] : null;
		}

		public Boolean b(int i) {
			return i < p.length ? (Boolean) p[i] : null;
		}

		/** A struct parameter (or a client type's toXmlRpcObj()) as a mutable map. */
		public Map<String, Object> m(Object struct) {
			return Account.map(struct);
		}

		/** The row of the session's user. */
		public Map<String, Object> user() throws XmlRpcException {
			return a.users.row(uid);
		}
	}

	final Map<String, Call> calls = new HashMap<>();

	final Set<String> open = new HashSet<>();

	/** Answers a void method, whatever the work before it gave. */
	public static Object done(Object ignored) {
		return null;
	}

	public void on(String name, Call call) {
		calls.put(name, call);
	}

	public void open(String name, Call call) {
		calls.put(name, call);
		open.add(name);
	}
}
