// Stands in for IBM Installation Manager: its logger, writing each line to standard error.
package com.ibm.cic.common.logging;

public class Logger {
	private static final Logger GLOBAL = new Logger();

	public static Logger getGlobalLogger() {
		return GLOBAL;
	}

	/** Takes a message or an exception. */
	public void debug(Object message) {
		System.err.println(message);
	}
}
