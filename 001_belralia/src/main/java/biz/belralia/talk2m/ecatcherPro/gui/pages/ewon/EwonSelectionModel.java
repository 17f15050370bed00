/*
 * Keeps the set of selected eWON device ids and tells registered Swing selection listeners when
 * that set changes. Selecting or deselecting one item copies the current ids, edits the copy and
 * passes it to setSelectedEwonIds, the single place that stores a selection and fires events.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.set.UnmodifiableSet;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonSelectionModel {
	private static final Logger logger = LogManager.getLogger(EwonSelectionModel.class);

	/**
	 * Notified in the order added; a listener added twice is called twice.
	 */
	private Collection<ListSelectionListener> listeners = new LinkedList<ListSelectionListener>();

	private Set<Integer> ewonIds = new HashSet<Integer>();

	/**
	 * The view wraps the set held at call time, so a view taken before a later change still shows
	 * the old selection.
	 */
	public Set<Integer> getSelectedEwonIds() {
		return UnmodifiableSet.unmodifiableSet(ewonIds);
	}

	public void setSelectedEwon(Collection<EwonTableItem> ewons) {
		final HashSet<Integer> newSelectionIds = new HashSet<Integer>(CollectionUtils.collect(ewons, new EwonTableItemToIdTransformer()));
		setSelectedEwonIds(newSelectionIds);
	}

	public void setSelectedEwonIds(final Collection<Integer> newSelectionIds) {
		// Compares element counts, so [2,1] against {1,2} fires nothing, but [1,1] against {1}
		// fires.
		if (!CollectionUtils.isEqualCollection(ewonIds, newSelectionIds)) {
			// Copied so later edits to the caller's collection cannot change the selection.
			ewonIds = new HashSet<Integer>(newSelectionIds);
			if (logger.isTraceEnabled()) {
				logger.trace("New eWON selection : " + StringUtils.join(newSelectionIds, ", ")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (ListSelectionListener listSelectionListener : listeners) {
				// Listeners get no event object and must read the new ids from this model.
				listSelectionListener.valueChanged(null);
			}
		}
	}

	public void deselect(EwonTableItem ewon) {
		logger.debug("Deselect eWON " + ewon.getDevice().getId()); //$NON-NLS-1$
		final Set<Integer> newSelection = new HashSet<Integer>(getSelectedEwonIds());
		newSelection.remove(ewon.getDevice().getId());
		setSelectedEwonIds(newSelection);
	}

	public void select(EwonTableItem ewon) {
		logger.debug("Select eWON " + ewon.getDevice().getId());  //$NON-NLS-1$
		final Set<Integer> newSelection = new HashSet<Integer>(getSelectedEwonIds());
		newSelection.add(ewon.getDevice().getId());
		setSelectedEwonIds(newSelection);
	}

	public void addSelectionListener(ListSelectionListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionListener(ListSelectionListener listener) {
		listeners.remove(listener);
	}
}
