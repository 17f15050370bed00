/*
 * Multi-click label that sends link clicks to a UrlHandler, with static helpers that build group,
 * pool, device and user links or an escaped "unknown" text. The handler comes either from a fixed
 * controller or, while a provider is set, is rebuilt from the provider's current controller on
 * every click. setController switches back to a fixed controller and drops the provider.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.net.URL;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JECatcherMultiClickLabel extends JMultiClickLabel{
	
	private static final Logger logger = LogManager.getLogger(JECatcherMultiClickLabel.class);

	private UrlHandler urlHandler;

	// gives the controller links are followed with, when the label is built from a provider
	private IControllerProvider controllerProvider;
	

	public JECatcherMultiClickLabel(IController controller) {
		// Links are shown on hover by default.
		this(controller, LinkVisibilityPolicy.onHover);
	}

	public JECatcherMultiClickLabel(IController controller, LinkVisibilityPolicy linkVisibilityPolicy) {
		super(linkVisibilityPolicy);
		
		urlHandler = new UrlHandler(controller);
		addClickListener(new JMultiClickLabel.ClickListener() {
			
			@Override
			public void onLinkClicked(URL url) {
				
				onECatcherLinkClicked(url);
				
			}
		});
	}

	/**
	 * The links are followed with the controller the provider gives when a link is clicked.
	 */
	public JECatcherMultiClickLabel(IControllerProvider controllerProvider, LinkVisibilityPolicy linkVisibilityPolicy) {
		// Starts with a handler on a null controller; while the provider stays set, each click
		// replaces that handler before it is followed.
		this((IController) null, linkVisibilityPolicy);
		this.controllerProvider = controllerProvider;
	}

	/**
	 * Sets the controller the links are followed with.
	 */
	public void setController(IController controller) {
		urlHandler = new UrlHandler(controller);
		// Clearing the provider keeps clicks from replacing the handler just built.
		controllerProvider = null;
	}

	
	public static String makeGroupLink(GroupData groupInfo) {
		
		// A null or unknown group gives the localized fallback text, HTML-escaped so it can sit in
		// the label's markup in place of a link.
		if (groupInfo == null || groupInfo.isUnknown()) return StringEscapeUtils.escapeHtml4(Messages.getString("Group.Unknown"));

		return UrlHandler.makeLink(groupInfo.getId(), groupInfo.getDisplayName(), "group");
	
	}
	
	public static String makePoolLink(DevicePoolInfo info) {
		
		if (info == null) return StringEscapeUtils.escapeHtml4(Messages.getString("Model.Unknown"));

		return UrlHandler.makeLink(info.getId(), info.getName(), "pool");
	
	}
	
	public static String makeDeviceLink(DeviceData info) {

		if (info == null) return StringEscapeUtils.escapeHtml4(Messages.getString("Model.Unknown"));
		
		return UrlHandler.makeLink(info.getId(), info.getName(), "device");

	}
		
	public static String makeUserLink(UserData info) {

		if (info == null) return StringEscapeUtils.escapeHtml4(Messages.getString("User.UnkUserName"));
		
		return UrlHandler.makeLink(info.getId(), info.getDisplayName(), "user");

	}
	
	/**
	 * The provider is asked at click time, so a controller change made after construction is
	 * picked up.
	 */
	protected void onECatcherLinkClicked(URL url) {
		if (controllerProvider != null) {
			urlHandler = new UrlHandler(controllerProvider.getController());
		}
		urlHandler.follow(url);	
	}	
	
}
