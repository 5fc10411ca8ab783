/*
 * Completion callback for the high-latency persistence load started in _setup. It loads pending
 * logs, runs the caller's setupComplete, and then starts result dispatching with the pool size
 * held in threadCount[0].
 */
package com.apptimize;

import com.apptimize.api.ABTApiResultsPost;

import haxe.lang.Function;

public class ApptimizeInternal__setup_141__Fun extends Function {
    public ApptimizeInternal__setup_141__Fun(int[] threadCount, Function setupComplete) {
        super(0, 0);
        this.threadCount = threadCount;
        this.setupComplete = setupComplete;
    }

    @Override
    public Object __hx_invoke0_o() {
        ABTApiResultsPost.loadPendingLogs();
        this.setupComplete.__hx_invoke0_o();
        ABTApiResultsPost.startDispatching(this.threadCount[0]);
        return null;
    }

    public int[] threadCount;
    public Function setupComplete;
}
