/*
 * Gives wizard controllers a resource facade backed by the application's localized message bundle
 * and its icon files. translate looks up text through Messages. getIcon resolves an icon ID to a
 * file through Icons and loads it with ImageLoader. Each controller instance holds one facade,
 * created when the controller is created and returned on every getResourceFacade call.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.wizard.IResourceFacade;
import biz.belralia.utils.gui.wizard.WizardController;

import javax.swing.Icon;

public abstract class LocalizedWizardController extends WizardController {

	private IResourceFacade resourceFacade = new IResourceFacade() {

		@Override
		public String translate(String resourceID) {
			return Messages.getString(resourceID);
		}

		@Override
		public Icon getIcon(String IconId) {
			return ImageLoader.getIconImage(Icons.getFile(IconId));
		}
	};

	public IResourceFacade getResourceFacade() {
		return resourceFacade;
	}

}
