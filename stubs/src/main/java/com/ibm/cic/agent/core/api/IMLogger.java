// Stands in for IBM Installation Manager: its logger, writing each line to standard error.
package com.ibm.cic.agent.core.api;

public class IMLogger {
	private static final IMLogger GLOBAL = new IMLogger();

	public static IMLogger getGlobalLogger() {
		return GLOBAL;
	}

	/** Takes a message or an exception. */
	public void debug(Object message) {
		System.err.println(message);
	}
}
