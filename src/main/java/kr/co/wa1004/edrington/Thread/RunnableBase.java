/*
 * Base runnable that keeps a reference to its owning ThreadBase; run() does nothing until a
 * subclass overrides it.
 */
package kr.co.wa1004.edrington.Thread;

public class RunnableBase  implements Runnable{
	protected ThreadBase	mThreadBase;

	public RunnableBase(ThreadBase threadbase)
	{
		mThreadBase = threadbase;
	}
	public void run() 
	{
		
	}


}
