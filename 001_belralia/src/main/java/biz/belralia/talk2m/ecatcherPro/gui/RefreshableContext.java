/*
 * Navigator.refresh calls refresh() on any page context implementing this, before handing the
 * context back to the page.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

public interface RefreshableContext {
    void refresh() throws EcatcherFatalException, DisplayableException;
}
