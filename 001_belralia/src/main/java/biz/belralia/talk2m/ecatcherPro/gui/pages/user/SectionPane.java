package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import java.awt.Component;

/**
 * Interface defining the methods a MenuSectionedFrame section should have.
 */
public interface SectionPane {
	
	/**
	 * Returns the component shown for this section.
	 */
	public Component getContent();
	
	public boolean isAdvanced();
	
}
