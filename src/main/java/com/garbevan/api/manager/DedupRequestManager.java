/*
 * Lets one DedupTask run at a time: request returns a nonzero counter when the caller may proceed,
 * and 0 when the task was queued.
 */
package com.garbevan.api.manager;

import com.garbevan.api.tasks.DedupTask;

import java.util.LinkedList;
import java.util.Queue;

public class DedupRequestManager {

	private int dedupCounter = 0;
	private Queue waitQueue;
	private boolean running = false;
	
	public DedupRequestManager() 
	{
		waitQueue = new LinkedList();
	}
	
	public int request(DedupTask task)
	{
		int result = 0;

		dedupCounter++;
		
		if ( running )
		{
			waitQueue.add(task);
		}
		else
		{
			running = true;
			result = dedupCounter;
		}
		return result;
	}

	public DedupTask getPendingTask()
	{
		DedupTask result = (DedupTask)waitQueue.poll();
		// Example: three requests return 1, 0, 0; each poll hands out the next queued task, and an
		// empty poll opens the gate again.
		running = result != null;
		return result;
	}
}
