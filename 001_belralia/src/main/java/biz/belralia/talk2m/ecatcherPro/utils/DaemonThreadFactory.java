package biz.belralia.talk2m.ecatcherPro.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads, so that the executors using them never keep the application alive. Threads
 * are named with the given prefix followed by a sequence number.
 */
public class DaemonThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final int priority;
	/**
	 * Shared by every thread this factory makes and read atomically, so threads created at the
	 * same time still get distinct names: prefix1, prefix2 and so on.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	/**
	 * @param namePrefix
	 *            prefix of the thread names
	 * @param priority
	 *            priority of the threads (Thread.MIN_PRIORITY .. Thread.MAX_PRIORITY)
	 */
	public DaemonThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
		thread.setDaemon(true);
		// Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY..MAX_PRIORITY,
		// and a value above the thread group's maximum is lowered to that maximum.
		thread.setPriority(priority);
		return thread;
	}
}
