package biz.belralia.talk2m.ecatcherPro.utils;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Thread-safe map whose entries are dropped once they are older than a given time to live. Expired
 * entries are never returned; they are purged from the map at most once per expiration interval,
 * when the map is used.
 *
 * @param <K>
 *            key type
 * @param <V>
 *            value type
 */
public class ExpiringMap<K, V> extends AbstractMap<K, V> {

	private static final class TimedValue<V> {
		private final V value;
		private final long creationNanos;

		TimedValue(V value, long creationNanos) {
			this.value = value;
			this.creationNanos = creationNanos;
		}
	}

	private final ConcurrentHashMap<K, TimedValue<V>> delegate = new ConcurrentHashMap<K, TimedValue<V>>();
	private final long timeToLiveNanos;
	private final long expirationIntervalNanos;
	/**
	 * Starts at construction, so the first purge happens only after one full interval. An interval
	 * of 0 purges on every call.
	 */
	private volatile long lastPurgeNanos = System.nanoTime();

	/**
	 * @param timeToLiveInSeconds
	 *            age in seconds after which an entry expires
	 * @param expirationIntervalInSeconds
	 *            minimal time in seconds between two purges of the expired entries
	 */
	public ExpiringMap(long timeToLiveInSeconds, long expirationIntervalInSeconds) {
		this.timeToLiveNanos = TimeUnit.SECONDS.toNanos(timeToLiveInSeconds);
		this.expirationIntervalNanos = TimeUnit.SECONDS.toNanos(expirationIntervalInSeconds);
	}

	private boolean isExpired(TimedValue<V> timedValue, long now) {
		// Elapsed time is computed by subtraction because System.nanoTime values can be negative
		// and only their differences are meaningful. With a 60 s time to live, an entry is expired
		// from exactly 60,000,000,000 ns of age onward.
		return now - timedValue.creationNanos >= timeToLiveNanos;
	}

	private void purgeIfDue() {
		long now = System.nanoTime();
		if (now - lastPurgeNanos >= expirationIntervalNanos) {
			// Two threads can both pass the check and purge at once; removeIf on the concurrent
			// map allows this, and the second pass only repeats the work.
			lastPurgeNanos = now;
			delegate.entrySet().removeIf(e -> isExpired(e.getValue(), now));
		}
	}

	@Override
	public V put(K key, V value) {
		purgeIfDue();
		TimedValue<V> old = delegate.put(key, new TimedValue<V>(value, System.nanoTime()));
		// An overwritten entry that had already expired counts as absent, the same as in get.
		return old == null || isExpired(old, System.nanoTime()) ? null : old.value;
	}

	@Override
	public V get(Object key) {
		purgeIfDue();
		TimedValue<V> timedValue = delegate.get(key);
		if (timedValue == null) {
			return null;
		}
		if (isExpired(timedValue, System.nanoTime())) {
			// The two-argument remove drops only this exact entry, so a value put by another
			// thread in the meantime survives.
			delegate.remove(key, timedValue);
			return null;
		}
		return timedValue.value;
	}

	@Override
	public boolean containsKey(Object key) {
		// A key mapped to a null value reports false, because get cannot tell it apart from a
		// missing key.
		return get(key) != null;
	}

	@Override
	public V remove(Object key) {
		TimedValue<V> old = delegate.remove(key);
		return old == null || isExpired(old, System.nanoTime()) ? null : old.value;
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		purgeIfDue();
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				// One instant is used for the whole iteration so every entry is judged against the
				// same time. The iterator yields immutable snapshots and supports neither remove
				// nor setValue.
				long now = System.nanoTime();
				return delegate.entrySet().stream()
						.filter(e -> !isExpired(e.getValue(), now))
						.map(e -> (Map.Entry<K, V>) new SimpleImmutableEntry<K, V>(e.getKey(), e.getValue().value))
						.iterator();
			}

			@Override
			public int size() {
				long now = System.nanoTime();
				// Recounted by a full scan on every call, so this costs time proportional to the
				// map's size.
				return (int) delegate.values().stream().filter(v -> !isExpired(v, now)).count();
			}
		};
	}
}
