package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Component;

/**
 * interface pages must implement to be included in a sectioned frame.
 */
public interface SectionPane {

    /**
     * build the component to include in the scroll panel
     * @return the content component
     */
    Component getContent();

    /**
     * if advanced user settings must be included or not
     * @return true if the section is advanced
     */
    boolean isAdvanced();

    /**
     * Sections are shown by default; override to hide one from the sectioned frame.
     */
    default boolean mustBeDisplayed() {
        return true;
    }

    /**
     * Called when the section becomes visible; hidden is its counterpart.
     */
    void shown();

    void hidden();
}
