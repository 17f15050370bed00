/*
 * Base for wizard controllers that gives the shared wizard framework localized text and icons, and
 * reacts to errors raised while a wizard runs. Each error is first reported through the error
 * manager against the wizard dialog. The action attached to the error then decides whether the
 * dialog steps back a page, closes, or stays as it is.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.wizard.IResourceFacade;
import biz.belralia.utils.gui.wizard.WizardController;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ECatcherWizardController extends WizardController {
	/** Classic logger. */
	private final Logger	logger	= LogManager.getLogger(getClass());
	/**
	 * Text ids resolve through Messages; icon ids are first mapped to a file by Icons, then loaded
	 * by ImageLoader.
	 */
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

	@Override
	public IResourceFacade getResourceFacade() {
		return resourceFacade;
	}

	
	public void onException(Throwable e) {
		ErrorManager.handle(getWizardDialog(), logger, e);

		switch (getPostExceptionAction(e)) {
			case GOTO_PREVIOUS:
				gotoPrevious();
				break;
			case CANCEL_OPERATION:
				getWizardDialog().dispose();
				break;
			default:
				break;
		}
	}

	/**
	 * Any throwable that is not a DisplayableException maps to CANCEL_OPERATION, so an unexpected
	 * error disposes the dialog. A DisplayableException carries its own choice.
	 */
	private DisplayableException.PostDisplayAction getPostExceptionAction(Throwable e) {
		if (e instanceof DisplayableException) {
			DisplayableException de = (DisplayableException) e;
			return de.getPostDisplayAction();
		}
		return DisplayableException.PostDisplayAction.CANCEL_OPERATION;
	}
}
