package biz.belralia.talk2m.ecatcherPro.business;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps a single instance of the application running for a user: the first instance takes an
 * exclusive lock on a file in the user's home folder and holds it until it ends; a later instance
 * finds the lock taken.
 */
public class JustOneLock {

	private static final Logger logger = LogManager.getLogger(JustOneLock.class);

	private final File lockFile;
	/** Kept open (and referenced) for the life of the application, the lock goes with them. */
	private RandomAccessFile lockRandomAccessFile;
	private FileChannel channel;
	private FileLock lock;

	/**
	 * @param appName
	 *            name of the lock, a path relative to the user's home folder (e.g.
	 *            ".talk2M/eCatcher"); the lock file is that path with ".lock" added
	 */
	public JustOneLock(String appName) {
		lockFile = new File(System.getProperty("user.home"), appName + ".lock");
	}

	/**
	 * Tries to take the lock.
	 *
	 * @return true when another instance holds it, false when this instance now holds it (or when
	 *         the lock file cannot be used at all, so that the application still starts)
	 */
	public synchronized boolean isAppActive() {
		if (lock != null) {
			return false;
		}
		try {
			File parent = lockFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			lockRandomAccessFile = new RandomAccessFile(lockFile, "rw");
			channel = lockRandomAccessFile.getChannel();
			try {
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				// Already held within this virtual machine
				closeChannel();
				return true;
			}
			if (lock == null) {
				closeChannel();
				return true;
			}
			Runtime.getRuntime().addShutdownHook(new Thread(this::release, "JustOneLock-release"));
			return false;
		} catch (IOException e) {
			logger.error("Cannot use the lock file " + lockFile + ": " + e.getMessage());
			closeChannel();
			return false;
		}
	}

	private synchronized void release() {
		try {
			if (lock != null) {
				lock.release();
				lock = null;
			}
		} catch (IOException e) {
			logger.warn("Cannot release the lock file " + lockFile + ": " + e.getMessage());
		}
		closeChannel();
	}

	private void closeChannel() {
		try {
			if (lockRandomAccessFile != null) {
				lockRandomAccessFile.close();
			}
		} catch (IOException e) {
			logger.warn("Cannot close the lock file " + lockFile + ": " + e.getMessage());
		}
		lockRandomAccessFile = null;
		channel = null;
	}
}
