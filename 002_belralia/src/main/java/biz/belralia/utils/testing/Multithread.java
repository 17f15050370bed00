/*
 * Runs two test callables side by side, once for each offset from min to max. Each pass gives both
 * a fresh pool, waits for them, and rethrows the first failure.
 */
package biz.belralia.utils.testing;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class Multithread {
	private static final Logger logger = Logger.getLogger(Multithread.class);

	public static void concurentSweep(int min, int max, int step,TestCallable callableA,TestCallable callableB)
	throws InterruptedException, ExecutionException {
		int i = 0;
		// step must be positive, or the loop never ends.
		for(int offset=min; offset<=max; offset+=step){
			int base=0;
			// base shifts the delays so none is negative. For min=-2, max=2, step=2: base=2, a
			// sleeps 2 ms each time, and b sleeps 0, 2 and 4 ms, so b starts before, with or after
			// a.
			if(min<0){
				base=-min;
			}
			ConcurrentTestCallable cta = new ConcurrentTestCallable(callableA, new TestCallableData(base, "a", i));
			ConcurrentTestCallable ctb = new ConcurrentTestCallable(callableB, new TestCallableData(base+offset, "b", i));
			logger.debug("Testing conccurency with "+offset+" betwwen a and b");
			List<FutureTask<Void>> list = Arrays.asList(new FutureTask<Void>(cta), new FutureTask<Void>(ctb));
			testConccurent(offset, list);
			i++;
		}
	}

	private static void testConccurent(int offset,List<FutureTask<Void>> tasks)
			throws InterruptedException, ExecutionException{
		// The pool has one thread per task, so both tasks can run at the same time.
		ExecutorService executorService = Executors.newFixedThreadPool(tasks.size());
		for (Runnable runnable : tasks) {
			executorService.execute(runnable);
		}
		executorService.shutdown();
		executorService.awaitTermination(100 , TimeUnit.SECONDS);
		// get() rethrows a task's exception as an ExecutionException. It blocks if the 100 s wait
		// ended before the task did.
		for (FutureTask<Void> futureTask : tasks) {
			futureTask.get();
		}
	}
}
