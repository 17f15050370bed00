/*
 * Navigator.refresh calls select() on such contexts with any non-empty id list.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import java.util.List;

public interface SelectableContext {
    void select(List<Integer> ids);
}
