/*
 * Holds the sleep in milliseconds before the call, a label used in logs, and the sweep iteration
 * index.
 */
package biz.belralia.utils.testing;

public class TestCallableData{
	public final int delay;
	public final String ident;
	public final int index;

	public TestCallableData(int delay, String ident,int index){
		this.delay = delay;
		this.ident = ident;
		this.index = index;
	}
}
