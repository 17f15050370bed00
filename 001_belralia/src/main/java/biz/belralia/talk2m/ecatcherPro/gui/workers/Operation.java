/*
 * Single callback that applies an action to one element and may throw any exception.
 */
package biz.belralia.talk2m.ecatcherPro.gui.workers;

public interface Operation<T>{
	public void perform(T element) throws Exception;
}
