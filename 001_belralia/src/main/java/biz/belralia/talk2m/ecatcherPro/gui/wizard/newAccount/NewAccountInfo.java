/*
 * Immutable holder for the result of the new-account wizard: one constructor keeps user name,
 * password, account name and mail, the other keeps only an error text and blanks every other
 * field. Both constructors are package-private, so only classes in this package create instances.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount;

public class NewAccountInfo {
    

    private final String error;
    private final String mail;
    private final String accountName;
    private final String password;
    private final String userName;

    NewAccountInfo(String userName, String password, String accountName, String mail){
        this.error = "";
        this.mail = mail;
        this.accountName = accountName;
        this.password = password;
        this.userName = userName;
    }
    NewAccountInfo(String error){
        this.error = error;
        this.mail = "";
        this.accountName = "";
        this.password = "";
        this.userName = "";
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public String getError() {
        return error;
    }

    public String getMMail() {
        return mail;
    }
}
