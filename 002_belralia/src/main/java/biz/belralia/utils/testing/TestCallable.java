/*
 * A test step that receives its delay, label and sweep index.
 */
package biz.belralia.utils.testing;

public interface TestCallable{
	void call(TestCallableData data) throws Exception;
}
