/*
 * Wraps Spring's StopWatch so timing calls can stay in the code: start and stop record named
 * tasks, and prettyPrint writes the task summary to the trace log.
 */
package com.dortedex.admin.service.api.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Measures only when trace logging is enabled; otherwise every call is a no-op.
public class StopWatch {
	private static final Logger log = LoggerFactory.getLogger(StopWatch.class);

	/**
	 * Null unless trace logging was on at construction; every method re-checks the level before
	 * using it.
	 */
	private org.springframework.util.StopWatch stopWatch;

	public StopWatch(String title) {
		if (log.isTraceEnabled()) {
			stopWatch = new org.springframework.util.StopWatch(title);
		}
	}

	public static StopWatch newStopWatch(String title) {
		return new StopWatch(title);
	}

	public void start(String taskDescription) {
		if (log.isTraceEnabled()) {
			stopWatch.start(taskDescription);
		}
	}

	public void stop() {
		if (log.isTraceEnabled()) {
			stopWatch.stop();
		}
	}

	public void prettyPrint() {
		if (log.isTraceEnabled()) {
			log.trace(stopWatch.prettyPrint());
		}
	}

}
