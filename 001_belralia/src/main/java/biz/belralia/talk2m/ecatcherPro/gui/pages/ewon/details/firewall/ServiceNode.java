/*
 * A GroupNode built from a title, always passing true as the second constructor argument.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GroupNode;

public class ServiceNode extends GroupNode {
    public ServiceNode(String title) {
        super(title, true);
        
    }

}
