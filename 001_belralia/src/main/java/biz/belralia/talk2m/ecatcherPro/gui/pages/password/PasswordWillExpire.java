/*
 * A modal password-change dialog whose explanation is a localized message formatted with the day
 * count passed to the constructor. It adds its own title and help id to the base behaviour.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.password;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.ISecurity;

import java.awt.Frame;

public class PasswordWillExpire extends PasswordExpirationBase
{
	final int nbDaybeforeExp;
	
	public PasswordWillExpire(Frame owner,final ISecurity model, int nbDaybeforeExp, String userName, String accountName)
	{
		super(owner, Messages.getString("password.Expiration.title"),true, model,userName,accountName);
		this.nbDaybeforeExp=nbDaybeforeExp;
	}

	@Override
	protected String getExplainationText()
	{
		return Messages.getFormatedMessage("password.willExpire.expl", nbDaybeforeExp);
	}

	@Override
	protected String getHelpId()
	{
		return "Password.Expiration";
	}

}
