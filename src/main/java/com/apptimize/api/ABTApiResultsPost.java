/*
 * Queues result log uploads and sends them from background threads. pushRequest adds to _queue and
 * wakes waiting threads, and each thread from startDispatching takes requests from the front and
 * POSTs them as JSON to the groups base URL. A generation counter, changed only under the queue
 * lock, retires threads: bumping it makes every thread of the older generation return.
 * savePendingLogs and loadPendingLogs carry unsent requests, with their prev ids, across runs
 * through persistence.
 */
package com.apptimize.api;

/**
 * One result log upload. Requests wait in a queue that dispatch threads empty.
 */
public class ABTApiResultsPost extends haxe.lang.HxObject
{
	public    ABTApiResultsPost(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTApiResultsPost(com.apptimize.api.ABTApiClient apiClient, java.lang.String prev, com.apptimize.models.results.ABTResultLog resultLog, haxe.lang.Function successCallback, haxe.lang.Function failureCallback)
	{
		com.apptimize.api.ABTApiResultsPost.__hx_ctor_apptimize_api_ABTApiResultsPost(this, apiClient, prev, resultLog, successCallback, failureCallback);
	}
	
	
	protected static   void __hx_ctor_apptimize_api_ABTApiResultsPost(com.apptimize.api.ABTApiResultsPost request, com.apptimize.api.ABTApiClient apiClient, java.lang.String prev, com.apptimize.models.results.ABTResultLog resultLog, haxe.lang.Function successCallback, haxe.lang.Function failureCallback)
	{
		request.apiClient = apiClient;
		request.prev = prev;
		request.resultLog = resultLog;
		request.successCallback = successCallback;
		request.failureCallback = failureCallback;
	}
	
	
	public   com.apptimize.api.ABTApiClient apiClient;
	
	/**
	 * The id of the log sent before this one for the same user, or null.
	 */
	public   java.lang.String prev;
	
	public   com.apptimize.models.results.ABTResultLog resultLog;
	
	public   haxe.lang.Function successCallback;
	
	public   haxe.lang.Function failureCallback;
	
	/**
	 * Its monitor guards both the queue and _generation; ABTDataStore.clear locks it too.
	 */
	public static final   java.util.LinkedList<com.apptimize.api.ABTApiResultsPost> _queue = new java.util.LinkedList<com.apptimize.api.ABTApiResultsPost>();
	
	/**
	 * Dispatch threads run while this equals the value they started with.
	 */
	public static   int _generation = 0;
	
	/**
	 * The log's JSON with "prev" added.
	 */
	public   haxe.lang.DynamicObject toJSON()
	{
		haxe.lang.DynamicObject json = this.resultLog.toJSON();
		haxe.root.Reflect.setField(json, "prev", this.prev);
		return json;
	}
	
	
	public   void send()
	{
		java.lang.String url = ( ( haxe.lang.Runtime.toString(com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.GROUPS_BASE_URL_KEY)) + "/api/results/" ) + this.resultLog.appKey );
		com.apptimize.http.ABTHttpRequest.post(url, haxe.format.JsonPrinter.print(this.toJSON(), null, null), this.successCallback, this.failureCallback);
	}
	
	
	/**
	 * Queues the request at index, or at the end when index is null.
	 */
	public static   void pushRequest(com.apptimize.api.ABTApiResultsPost request, java.lang.Object index)
	{
		synchronized (com.apptimize.api.ABTApiResultsPost._queue)
		{
			if (( index == null ))
			{
				com.apptimize.api.ABTApiResultsPost._queue.add(request);
			}
			else
			{
				// LinkedList.add throws IndexOutOfBoundsException for an index below 0 or past the
				// size.
				com.apptimize.api.ABTApiResultsPost._queue.add(haxe.lang.Runtime.toInt(index), request);
			}
			
			// Wakes the threads blocked in _dispatch so one of them takes the new request.
			com.apptimize.api.ABTApiResultsPost._queue.notifyAll();
		}
		
	}
	
	
	/**
	 * Starts threadCount daemon threads that send queued requests, stopping any started before.
	 */
	public static   void startDispatching(int threadCount)
	{
		int generation;
		synchronized (com.apptimize.api.ABTApiResultsPost._queue)
		{
			// Bumped under the lock before the new threads start. For example, going from 3 to 4
			// makes threads holding 3 return when woken, while the new ones run with 4.
			generation = ++com.apptimize.api.ABTApiResultsPost._generation;
			com.apptimize.api.ABTApiResultsPost._queue.notifyAll();
		}
		
		int i = 0;
		while (i < threadCount)
		{
			java.lang.Thread thread = new java.lang.Thread(() -> com.apptimize.api.ABTApiResultsPost._dispatch(generation));
			// Daemon threads don't keep the JVM alive, so requests still queued at exit are kept
			// only if savePendingLogs ran.
			thread.setDaemon(true);
			thread.start();
			i = (i + 1);
		}
		
	}
	
	
	/**
	 * Dispatch threads end once the request they are sending, if any, is done.
	 */
	public static   void stopDispatching()
	{
		synchronized (com.apptimize.api.ABTApiResultsPost._queue)
		{
			// The same retirement as in startDispatching, but no threads are started and the queue
			// keeps its requests.
			com.apptimize.api.ABTApiResultsPost._generation++;
			com.apptimize.api.ABTApiResultsPost._queue.notifyAll();
		}
		
	}
	
	
	public static   void _dispatch(int generation)
	{
		while (true)
		{
			com.apptimize.api.ABTApiResultsPost request;
			synchronized (com.apptimize.api.ABTApiResultsPost._queue)
			{
				// Rechecked after each wakeup, so spurious wakeups and wakeups meant for other
				// generations go back to waiting.
				while (( ( generation == com.apptimize.api.ABTApiResultsPost._generation ) && com.apptimize.api.ABTApiResultsPost._queue.isEmpty() ))
				{
					try
					{
						com.apptimize.api.ABTApiResultsPost._queue.wait();
					}
					catch (java.lang.InterruptedException e)
					{
						return;
					}
					
				}
				
				// Checked before taking a request, so a retired thread leaves the queue intact for
				// savePendingLogs or newer threads.
				if (( generation != com.apptimize.api.ABTApiResultsPost._generation ))
				{
					return;
				}
				
				request = com.apptimize.api.ABTApiResultsPost._queue.removeFirst();
			}
			
			// Sent outside the lock so other threads can take requests meanwhile; a send in
			// progress still completes after retirement.
			request.send();
		}
		
	}
	
	
	/**
	 * Moves the still-queued requests into persistence.
	 */
	public static   void savePendingLogs()
	{
		haxe.root.Array<java.lang.Object> logs = new haxe.root.Array<java.lang.Object>();
		synchronized (com.apptimize.api.ABTApiResultsPost._queue)
		{
			for (com.apptimize.api.ABTApiResultsPost request : com.apptimize.api.ABTApiResultsPost._queue)
			{
				logs.push(request.toJSON());
			}
			
			// Cleared in the same locked step, so no dispatch thread sends a request that was also
			// saved.
			com.apptimize.api.ABTApiResultsPost._queue.clear();
		}
		
		// An empty queue removes the stored entry instead of storing an empty array.
		com.apptimize.support.persistence.ABTPersistence.setValue(com.apptimize.support.persistence.ABTPersistence.kResultLogsKey, ( (( logs.length == 0 )) ? (null) : (haxe.format.JsonPrinter.print(logs, null, null)) ));
	}
	
	
	/**
	 * Queues the logs that savePendingLogs kept, and takes them out of persistence.
	 */
	public static   void loadPendingLogs()
	{
		java.lang.String stored = com.apptimize.support.persistence.ABTPersistence.getValue(com.apptimize.support.persistence.ABTPersistence.kResultLogsKey);
		if (( stored == null ))
		{
			return;
		}
		
		// Removed before requeueing, so a second call doesn't queue the same logs again.
		com.apptimize.support.persistence.ABTPersistence.setValue(com.apptimize.support.persistence.ABTPersistence.kResultLogsKey, null);
		haxe.root.Array logs = ( (haxe.root.Array) (haxe.format.JsonParser.parse(stored)) );
		int i = 0;
		while (i < logs.length)
		{
			java.lang.Object log = logs.__get(i);
			i = (i + 1);
			// Each log goes back through postResultsForKey with its saved prev id.
			com.apptimize.api.ABTApiClient.sharedInstance().postResultsForKey(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(log, "prev", false)), com.apptimize.models.results.ABTResultLog.fromJSON(log));
		}
		
	}
	
	
}
