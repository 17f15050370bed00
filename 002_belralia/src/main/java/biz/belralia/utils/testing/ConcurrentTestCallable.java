/*
 * Wraps a TestCallable so that it runs on an executor after first sleeping for its data's delay,
 * then receives that same data.
 */
package biz.belralia.utils.testing;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

class ConcurrentTestCallable implements Callable<Void>{
	private final TestCallableData data;
	private final TestCallable callable;

	private static final Logger logger = Logger.getLogger(ConcurrentTestCallable.class);

	ConcurrentTestCallable(TestCallable callable, TestCallableData data){
		this.callable = callable;
		this.data = data;
	}

	@Override
	public Void call() throws Exception{
		// A delay of zero or less skips the sleep, so the call runs at once.
		if(data.delay > 0){
			logger.debug("callable [" + data.ident + "] sleeping for " + data.delay + " milliseconds");
			Thread.sleep(data.delay);
		}
		callable.call(data);
		return null;
	}
}
