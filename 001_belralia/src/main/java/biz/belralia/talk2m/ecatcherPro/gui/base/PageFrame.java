package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class PageFrame extends JPanel {
	
	/** Define the default font size */
	protected int defaultFontSize = UIManager.getDefaults().getFont("Label.font").getSize();
	
	/**
	 * Interface for heavy applications which might need to prefetch network or compute heavy
	 * operations before being loaded as a page frame.
	 */
	public interface Prefetcher  {
		/**
		 * 
		 * @param context - the context (Page Id, etc...). Up the system to handle it.
		 * @param model - the model (depends of layout)
		 * @return object to be given back (depends of layout)
		 * @throws DisplayableException 
		 * @throws EcatcherFatalException 
		 */
		public Object prefetch(Object context, IModel model)
			throws EcatcherFatalException, DisplayableException;
	}
	
	/** @return pageName */
	public abstract String getPageName();
	
	/** @return the current context */
	public abstract Object getContext();
	
	/**
	 * @param context
	 * Set the context to a given data may redraw the frame if needed or make 
	 * screen specific operations depending of the context.
	 * This method might trigger some data checking and user interractions during
	 * or after context checking
	 * Context validation is user freindly, if a not 
	 * valid context is given, the frame will propose _
	 * to correct it.
	 * @throws EcatcherFatalException 
	 * @throws DisplayableException 
	 */
	public abstract void setContext(Object context) throws EcatcherFatalException, DisplayableException;
	
	/**
	 * return true is the frame is initialized
	 */
	public abstract boolean isInitialized();
	
	/**
	 * Reset the frame
	 * to be sure it is ready for the next usage
	 */
	public abstract void reset();


    // This is a stub. It needs to be overridden to return a valid namespace:page
    public String getHelpId(){ return ""; }


	/**
	 * page frame can be pre fetch by an prefetcher 
	 * if needed 
	 * @return the Prefetcher
	 */
	public Prefetcher getPrefetcher() {
		// Null means this page needs no prefetch before it is shown.
		return null;
	}


	/**
	 * Registers the help key of this page, if any
	 */
	public PageFrame() {
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized; it must return a constant.
		String helpId = getHelpId();
		// A null or empty help id means no help key is registered.
		if (helpId != null &&
                !helpId.isEmpty()){
            HelpFactory.getHelp().
                enableHelpKey(this,helpId );
        }
	}


	/**
	 * This method is call when users navigate OUT of a page, it should be used with care
	 * It can be used to clean a page before leaving it. Some pages might be able to store 
	 * internal values untill the users press OK or Save button on an edit frame.
	 */
	public void navigateOut() {
	}

	/**
	 * This method is call when users navigate in to a page.
	 */
	public void navigateIn() {
	}

	/**
	 * @return the button ID if this frame is displayed using Home button
	 */
	public String getButtonID() {
		return null;
	}

	
}
