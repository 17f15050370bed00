package biz.belralia.talk2m.ecatcherPro.model;

import java.util.Collection;
import java.util.Collections;

/**
 * A pool or a group that roles can be assigned on: it has an id, and may hold devices.
 */
public interface IdProvider {

	Integer getId();

	/**
	 * @return the ids of the devices it holds; none by default
	 */
	default Collection<Integer> getDeviceIds() {
		// The default list is immutable; callers must not add to it.
		return Collections.emptyList();
	}
}
