package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.net.URL;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class JECatcherMultiClickLabel extends JMultiClickLabel{
	
	private static final Logger logger = Logger.getLogger(JECatcherMultiClickLabel.class);

	private UrlHandler urlHandler;

	

	public JECatcherMultiClickLabel(IController controller) {
		super(LinkVisibilityPolicy.onHover);
		
		urlHandler = new UrlHandler(controller);
		addClickListener(new JMultiClickLabel.ClickListener() {
			
			@Override
			public void onLinkClicked(URL url) {
				
				onECatcherLinkClicked(url);
				
			}
		});
	}

	
	/**
	 * A null or unknown group gives escaped plain text instead of a link; the same fallback
	 * applies to the other make*Link methods.
	 */
	public static String makeGroupLink(GroupData groupInfo) {
		
		if (groupInfo == null || groupInfo.isUnknown()) return StringEscapeUtils.escapeHtml(Messages.getString("Group.Unknown"));

		return UrlHandler.makeLink(groupInfo.getId(), groupInfo.getDisplayName(), "group");
	
	}
	
	public static String makePoolLink(DevicePoolInfo info) {
		
		if (info == null) return StringEscapeUtils.escapeHtml(Messages.getString("Model.Unknown"));

		return UrlHandler.makeLink(info.getId(), info.getName(), "pool");
	
	}
	
	public static String makeDeviceLink(DeviceInfo info) {

		if (info == null) return StringEscapeUtils.escapeHtml(Messages.getString("Model.Unknown"));
		
		return UrlHandler.makeLink(info.getId(), info.getName(), "device");

	}
		
	public static String makeUserLink(UserData info) {

		if (info == null) return StringEscapeUtils.escapeHtml(Messages.getString("User.UnkUserName"));
		
		return UrlHandler.makeLink(info.getId(), info.getDisplayName(), "user");

	}
	
	private void onECatcherLinkClicked(URL url) {
				
		urlHandler.follow(url);	
	}	
	
}
