/* Stands in for the remote account service (the XML-RPC service of the client library in 003_client). */
package biz.belralia.stubs.server;

import static biz.belralia.stubs.server.Account.list;
import static biz.belralia.stubs.server.Account.map;
import static biz.belralia.stubs.server.Account.now;
import static biz.belralia.stubs.server.Account.wire;
import static biz.belralia.stubs.server.Calls.done;
import static biz.belralia.stubs.server.UserCalls.rows;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.AlreadyPro;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DuplicateEntry;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OutOfCredit;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ProRequestAlreadySubmitted;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.UnknownId;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationTokensList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescriptionsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uhostInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TermsOfUseInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfoList;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlrpc.XmlRpcException;

/**
 * The Account, ApplicationTokenService, Contact,
 * Contract, FinancialTransaction and M2U methods. Nothing is ever paid: the credit is the data
 * file's (none), its transactions stay unpaid and a paid contract change answers OutOfCredit.
 */
public final class AccountCalls {

	private static final SecureRandom random = new SecureRandom();

	private AccountCalls() {
	}

	static void register(Calls c) {
		c.open("Account.checkAvailability", q -> taken(q.a, q.s(0)) ? 0 : 1);
		c.open("Account.createFreePlusAccount", q -> {
			// The new account is kept in the data file's "createdAccounts"; the stand-in serves logins to the seeded one only.
			Map<String, Object> created = q.m(new FreePlusAccountParam(q.p[0]).toXmlRpcObj());
			if (taken(q.a, (String) created.get("name"))) {
				throw new DuplicateEntry("The account name is taken");
			}
			List<Object> accounts = list(q.a.data, "createdAccounts");
			created.put("id", (Integer) q.a.info.get("id") + accounts.size() + 1);
			created.put("type", 0);
			accounts.add(created);
			return created.get("id");
		});
		c.on("Account.getInfoByAccount", q -> new AccountInfo(wire(account(q, q.p[1]))).toXmlRpcObj());
		c.on("Account.getInfo", q -> new AccountInfo(wire(q.a.info)).toXmlRpcObj());
		c.on("Account.getPublicInfo", q -> new AccountPublicInfo(wire(q.a.publicInfo())).toXmlRpcObj());
		c.on("Account.updateByAccount", q -> update(q, account(q, q.p[1]), q.p[2]));
		c.on("Account.update", q -> update(q, q.a.info, q.p[1]));
		c.on("Account.getLog", q -> q.a.logText(null));
		c.on("Account.getLogLines", q -> q.a.logLines(null, new StringList(q.p[1]), q.s(2), q.i(3)));
		c.on("Account.getAccountRegistrationKeys", q -> new AccountRegistrationKeyInfoList(wire(q.a.registrationKeys.values())).toXmlRpcObj());
		c.on("Account.revokeAccountRegistrationKey", q -> {
			for (Map<String, Object> key : q.a.registrationKeys.values()) {
				if (key.get("key").equals(q.s(1)) && key.get("revokedOn") == null) {
					key.put("revokedOn", now());
					return null;
				}
			}
			throw new UnknownId("Unknown registration key");
		});
		c.on("Account.generateAccountRegistrationKey", q -> {
			Map<String, Object> key = new LinkedHashMap<>();
			key.put("key", secret(24));
			key.put("createdOn", now());
			q.a.registrationKeys.add(key);
			return new AccountRegistrationKeyInfo(wire(key)).toXmlRpcObj();
		});
		c.on("Account.uploadM2webSkin", q -> {
			q.a.info.put("skinPreviewZip", q.s(1));
			q.a.info.put("m2WebSkinPreview", skin(q.a, "preview"));
			return null;
		});
		c.on("Account.downloadM2WebSkin", q -> {
			Object zip = q.a.info.get(Boolean.TRUE.equals(q.b(1)) ? "skinPreviewZip" : "skinProductionZip");
			if (zip == null) {
				throw new UnknownId("No M2Web skin");
			}
			return zip;
		});
		c.on("Account.deleteM2WebSkin", q -> {
			String kind = Boolean.TRUE.equals(q.b(1)) ? "Preview" : "Production";
			q.a.info.remove("skin" + kind + "Zip");
			return done(q.a.info.remove("m2WebSkin" + kind));
		});
		c.on("Account.publishM2WebSkin", q -> {
			if (q.a.info.get("skinPreviewZip") == null) {
				throw new OperationNotAllowed("No M2Web skin preview to publish");
			}
			q.a.info.put("skinPreviousZip", q.a.info.get("skinProductionZip"));
			q.a.info.put("skinProductionZip", q.a.info.get("skinPreviewZip"));
			return done(q.a.info.put("m2WebSkinProduction", skin(q.a, "production")));
		});
		c.on("Account.rollbackM2WebSkin", q -> {
			if (q.a.info.get("skinPreviousZip") == null) {
				throw new OperationNotAllowed("No earlier M2Web skin");
			}
			q.a.info.put("skinProductionZip", q.a.info.remove("skinPreviousZip"));
			return done(q.a.info.put("m2WebSkinProduction", skin(q.a, "production")));
		});
		c.on("Account.generateSkinIframe", q -> "<iframe src=\"" + map(skin(q.a, Boolean.TRUE.equals(q.b(1)) ? "preview" : "production")).get("url")
				+ "\" width=\"100%\" height=\"600\"></iframe>");
		c.on("Account.getCurrentConsumption", q -> new AccountConsumptionInfo(q.a.wireData("consumption")).toXmlRpcObj());

		c.on("ApplicationTokenService.getApplicationTokens", q -> new ApplicationTokensList(wire(q.a.applicationTokens.values())).toXmlRpcObj());
		c.on("ApplicationTokenService.createApplicationToken", q -> {
			if (applicationToken(q.a, q.s(1)) != null) {
				throw new DuplicateEntry("The application token " + q.s(1) + " already exists");
			}
			Map<String, Object> token = new LinkedHashMap<>();
			token.put("name", q.s(1));
			applicationToken(q, token);
			q.a.applicationTokens.add(token);
			return renew(token);
		});
		c.on("ApplicationTokenService.updateApplicationToken", q -> {
			Map<String, Object> token = knownApplicationToken(q.a, q.s(1));
			if (!q.s(1).equals(q.s(2)) && applicationToken(q.a, q.s(2)) != null) {
				throw new DuplicateEntry("The application token " + q.s(2) + " already exists");
			}
			token.put("name", q.s(2));
			q.p[2] = q.p[3];
			q.p[3] = q.p[4];
			q.p[4] = q.p[5];
			applicationToken(q, token);
			return null;
		});
		c.on("ApplicationTokenService.revokeApplicationToken", q -> done(q.a.applicationTokens.drop(knownApplicationToken(q.a, q.s(1)).get("id"))));
		c.on("ApplicationTokenService.renewApplicationToken", q -> renew(knownApplicationToken(q.a, q.s(1))));

		c.on("Contact.getList", q -> q.a.contacts.ids(contact -> true));
		c.on("Contact.getListForAccount", q -> q.a.contacts.ids(contact -> true));
		c.on("Contact.getInfos", q -> new ContactInfoList(wire(rows(q.a.contacts, q.p[1]))).toXmlRpcObj());
		c.on("Contact.getInfo", q -> new ContactInfo(wire(q.a.contacts.row(q.p[1]))).toXmlRpcObj());
		c.on("Contact.add", q -> {
			Map<String, Object> contact = q.m(new ContactInfo(q.p[1]).toXmlRpcObj());
			contact.remove("id");
			return q.a.contacts.add(contact);
		});
		c.on("Contact.update", q -> {
			Map<String, Object> contact = q.m(new ContactInfo(q.p[2]).toXmlRpcObj());
			contact.put("id", q.p[1]);
			q.a.contacts.row(q.p[1]).putAll(contact);
			return null;
		});
		c.on("Contact.delete", q -> {
			q.a.contacts.drop(q.p[1]);
			list(q.a.info, "adminContactIds").remove(q.p[1]);
			return done(list(q.a.info, "technicalContactIds").remove(q.p[1]));
		});
		c.on("Contact.linkTechnical", q -> link(q, "technicalContactIds", true));
		c.on("Contact.getTechnicalList", q -> list(account(q, q.p[1]), "technicalContactIds"));
		c.on("Contact.unLinkTechnical", q -> link(q, "technicalContactIds", false));
		c.on("Contact.linkAdmin", q -> link(q, "adminContactIds", true));
		c.on("Contact.getAdminList", q -> list(account(q, q.p[1]), "adminContactIds"));
		c.on("Contact.unLinkAdmin", q -> link(q, "adminContactIds", false));

		c.on("Contract.getList", q -> q.a.contracts.ids(contract -> true));
		c.on("Contract.getInfo", q -> new ContractInfo(wire(q.a.contracts.row(q.p[1]))).toXmlRpcObj());
		c.on("Contract.getCurrentInfo", q -> new ContractInfo(wire(current(q.a))).toXmlRpcObj());
		c.on("Contract.getCurrentContractDescription", q -> map(q.a.data("contractDescriptions")).getOrDefault(String.valueOf(current(q.a).get("type")), ""));
		c.on("Contract.getInfoByAccount", q -> {
			account(q, q.p[1]);
			return new ContractInfo(wire(current(q.a))).toXmlRpcObj();
		});
		c.on("Contract.add", q -> {
			account(q, q.p[1]);
			Map<String, Object> contract = contract(q, q.p[2]);
			contract.put("accountId", q.p[1]);
			current(q.a).putIfAbsent("enddate", contract.getOrDefault("startdate", now()));
			int id = q.a.contracts.add(contract);
			q.a.log("INFO", "USR" + q.uid + ":ACC" + q.p[1], "Contract " + contract.get("type") + " added");
			return id;
		});
		c.on("Contract.update", q -> {
			q.a.contracts.row(q.p[1]).putAll(contract(q, q.p[2]));
			return null;
		});
		c.on("Contract.delete", q -> {
			if (q.a.contracts.size() == 1) {
				q.a.contracts.row(q.p[1]);
				throw new OperationNotAllowed("The account keeps at least one contract");
			}
			return done(q.a.contracts.drop(q.p[1]));
		});
		c.on("Contract.getProTermsOfUse", q -> {
			account(q, q.p[1]);
			// The document travels as a PDF in base 64, as the program shows it.
			Map<String, Object> terms = map(q.a.data("termsOfUse"));
			terms.put("document", pdf(String.valueOf(terms.get("document"))));
			return new TermsOfUseInfo(wire(terms)).toXmlRpcObj();
		});
		c.on("Contract.getProRequest", q -> {
			account(q, q.p[1]);
			return new ProRequestInfoList(wire(q.a.proRequests.values().stream().map(r -> proRequest(q.a, r)).toArray())).toXmlRpcObj();
		});
		c.on("Contract.submitProRequest", q -> {
			account(q, q.p[1]);
			if (Integer.valueOf(1).equals(q.a.info.get("type"))) {
				throw new AlreadyPro("The account is already a Pro account");
			}
			if (!q.a.proRequests.ids(r -> Integer.valueOf(0).equals(r.get("status"))).isEmpty()) {
				throw new ProRequestAlreadySubmitted("A Pro request is pending");
			}
			Map<String, Object> request = new LinkedHashMap<>();
			request.put("userId", q.uid);
			request.put("termsOfUseId", q.p[2]);
			request.put("requestDate", now());
			request.put("status", 0);
			q.a.proRequests.add(request);
			q.a.log("INFO", "USR" + q.uid + ":ACC" + q.p[1], "Pro request submitted");
			return null;
		});
		c.on("Contract.getCurrentContractTemplates", q -> new ContractTemplateInfoList(q.a.wireData("contractTemplates")).toXmlRpcObj());
		c.on("Contract.getCurrentContractTemplatesDescriptions",
				q -> new ContractTemplateDescriptionsList(q.a.wireData("contractTemplateDescriptions")).toXmlRpcObj());
		c.on("Contract.changeContract", q -> {
			for (Object template : list(q.a.data, "contractTemplates")) {
				if (map(template).get("id").equals(q.p[1])) {
					throw new OutOfCredit("Not enough credit to change the contract (remaining credit: " + q.a.info.get("credit") + ")");
				}
			}
			throw new UnknownId("Unknown contract template id: " + q.p[1]);
		});
		c.on("Contract.getContractHistory", q -> new ContractInfoList(wire(q.a.contracts.values())).toXmlRpcObj());
		c.on("Contract.getPayPalPackages", q -> new PaymentPackageInfoList(q.a.wireData("paymentPackages")).toXmlRpcObj());
		c.on("Contract.getAboutProInformation", q -> q.a.data("aboutPro"));

		c.on("FinancialTransaction.getRemainingCredit", q -> q.a.info.get("credit"));
		c.on("FinancialTransaction.getCurrency", q -> q.a.info.get("currency"));
		c.on("FinancialTransaction.getList", q -> q.a.transactions.ids(transaction -> true));
		c.on("FinancialTransaction.getInfo", q -> new TransactionInfo(wire(q.a.transactions.row(q.p[1]))).toXmlRpcObj());
		c.on("FinancialTransaction.getInfos", q -> new TransactionInfoList(wire(rows(q.a.transactions, q.p[1]))).toXmlRpcObj());
		c.on("FinancialTransaction.getDoc", q -> pdf(transactionText(q.a, q.a.transactions.row(q.p[1]))));
		c.on("FinancialTransaction.getXmlDoc", q -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<transaction>\n");
			new TransactionInfo(wire(q.a.transactions.row(q.p[1]))).toXmlRpcObj().forEach((k, v) -> xml.append("  <").append(k).append('>')
					.append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(k).append(">\n"));
			return xml.append("</transaction>\n").toString();
		});
		c.on("FinancialTransaction.getCsvDoc", q -> {
			Map<?, ?> transaction = new TransactionInfo(wire(q.a.transactions.row(q.p[1]))).toXmlRpcObj();
			return StringUtils.join(transaction.keySet(), ';') + "\r\n" + StringUtils.join(transaction.values(), ';') + "\r\n";
		});
		c.on("FinancialTransaction.getCurrentMonthConsumption", q -> q.a.info.get("currentMonthConsumption"));
		c.on("FinancialTransaction.getCurrentMonthInfo", q -> pdf("Current month of account " + q.a.info.get("name") + "\nConsumption: "
				+ q.a.info.get("currentMonthConsumption") + " " + q.a.info.get("currency") + "\nRemaining credit: " + q.a.info.get("credit")));

		c.on("M2U.getHostList", q -> new M2uhostInfoList(wire(q.a.m2uHosts.values())).toXmlRpcObj());
		c.on("M2U.addHost", q -> {
			Map<String, Object> host = q.m(new M2uHostParam(q.p[1]).toXmlRpcObj());
			host.remove("id");
			Account.unique(q.a.m2uHosts, "hostname", host.get("hostname"), null);
			return done(q.a.m2uHosts.add(host));
		});
		c.on("M2U.update", q -> {
			Map<String, Object> host = q.m(new M2uHostParam(q.p[1]).toXmlRpcObj());
			Account.unique(q.a.m2uHosts, "hostname", host.get("hostname"), host.get("id"));
			q.a.m2uHosts.row(host.get("id")).putAll(host);
			return null;
		});
		c.on("M2U.delHost", q -> done(q.a.m2uHosts.drop(q.p[1])));
	}

	/** Whether an account, the served one or a created one, has this name (case aside). */
	private static boolean taken(Account a, String name) {
		return StringUtils.equalsIgnoreCase(name, (String) a.info.get("name"))
				|| list(a.data, "createdAccounts").stream().anyMatch(created -> StringUtils.equalsIgnoreCase(name, (String) map(created).get("name")));
	}

	/** The account of this id: the one account served, or UnknownId. */
	private static Map<String, Object> account(Calls.Req q, Object id) throws XmlRpcException {
		if (!q.a.info.get("id").equals(id)) {
			throw new UnknownId("Unknown account id: " + id);
		}
		return q.a.info;
	}

	private static Object update(Calls.Req q, Map<String, Object> account, Object param) {
		account.putAll(q.m(new AccountParam(param).toXmlRpcObj()));
		account.put("lastModifiedDate", now());
		q.a.log("INFO", "USR" + q.uid + ":ACC" + account.get("id"), "Account modified");
		return null;
	}

	/** A contract's parameters, with the traffic limits in the text form of ContractInfo. */
	private static Map<String, Object> contract(Calls.Req q, Object param) {
		Map<String, Object> contract = q.m(new ContractParam(param).toXmlRpcObj());
		contract.replaceAll((key, value) -> key.startsWith("maxTraffic") ? String.valueOf(value) : value);
		return contract;
	}

	private static Map<String, Object> skin(Account a, String kind) {
		Map<String, Object> skin = new LinkedHashMap<>();
		skin.put("id", kind.equals("preview") ? 1 : 2);
		skin.put("url", "https://localhost/m2web/skin/" + a.info.get("name") + "/" + kind);
		skin.put("lastChangeDate", now());
		return skin;
	}

	private static String secret(int length) {
		StringBuilder secret = new StringBuilder();
		while (secret.length() < length) {
			secret.append(Integer.toHexString(random.nextInt(16)));
		}
		return secret.toString();
	}

	private static Map<String, Object> applicationToken(Account a, String name) {
		return a.applicationTokens.values().stream().filter(t -> t.get("name").equals(name)).findFirst().orElse(null);
	}

	private static Map<String, Object> knownApplicationToken(Account a, String name) throws XmlRpcException {
		Map<String, Object> token = applicationToken(a, name);
		if (token == null) {
			throw new UnknownId("Unknown application token: " + name);
		}
		return token;
	}

	/** Sets the pool, API and operations of an application token from the parameters 2 to 4. */
	private static void applicationToken(Calls.Req q, Map<String, Object> token) throws XmlRpcException {
		if (q.i(2) != null && q.i(2) != 0) {
			q.a.pools.row(q.p[2]);
		}
		token.put("devicesPool", q.p[2]);
		token.put("api", q.p[3]);
		token.put("operationPermited", q.p[4]);
	}

	/** Gives the token a new secret; answers it whole (the list shows only its prefix). */
	private static String renew(Map<String, Object> token) {
		String secret = secret(40);
		token.put("prefix", secret.substring(0, 6));
		return secret;
	}

	private static Object link(Calls.Req q, String key, boolean link) throws XmlRpcException {
		q.a.contacts.row(q.p[1]);
		List<Object> ids = list(account(q, q.p[2]), key);
		ids.remove(q.p[1]);
		if (link) {
			ids.add(q.p[1]);
		}
		return null;
	}

	/** The running contract: the last one. */
	private static Map<String, Object> current(Account a) throws XmlRpcException {
		return a.contracts.values().stream().reduce((x, y) -> y).orElseThrow(() -> new UnknownId("No contract"));
	}

	private static Map<String, Object> proRequest(Account a, Map<String, Object> request) {
		Map<String, Object> view = new LinkedHashMap<>(request);
		Map<String, Object> user = a.users.get(request.get("userId"));
		if (user != null) {
			view.put("user", a.userView(user));
		}
		return view;
	}

	private static String transactionText(Account a, Map<String, Object> transaction) {
		return "Account " + a.info.get("name") + "\nTransaction " + transaction.get("id") + ": " + transaction.get("description") + "\nDate: "
				+ transaction.get("date") + "\nAmount: " + transaction.get("amount") + " " + a.info.get("currency") + "\nStatus: unpaid";
	}

	/** A one-page PDF document of these lines, in base 64 as the documents travel. */
	static String pdf(String text) {
		StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
		for (String line : text.split("\n")) {
			content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
		}
		content.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
