package biz.belralia.talk2m.ecatcherPro.model;

/**
 * What a user signs in with: account, user name, password and, for the second step of a two-step
 * login, the verification code received.
 */
public class Credentials {

	/**
	 * Account and user name have no setters and stay fixed after construction; only the password
	 * and verification code can change.
	 */
	private String accountName;
	private String userName;
	private String password;
	private String verificationCode;

	/**
	 * @param accountName
	 *            account name
	 * @param userName
	 *            user name
	 * @param password
	 *            password
	 * @param verificationCode
	 *            code of the second login step, null for the first step
	 */
	public Credentials(String accountName, String userName, String password, String verificationCode) {
		this.accountName = accountName;
		this.userName = userName;
		this.password = password;
		this.verificationCode = verificationCode;
	}

	/**
	 * Copy constructor.
	 */
	public Credentials(Credentials credentials) {
		// Copies the field references. Since strings are immutable, setting the password or code
		// on the copy leaves the original unchanged.
		this(credentials.accountName, credentials.userName, credentials.password, credentials.verificationCode);
	}

	public String getAccountName() {
		return accountName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	/**
	 * Sets the verification code received by SMS (the older name of
	 * {@link #setVerificationCode(String)}).
	 */
	public void setSmsCode(String smsCode) {
		setVerificationCode(smsCode);
	}
}
