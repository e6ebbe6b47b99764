/*
 * Shared constants and helpers for the panel checks: profile user-data keys, defaults, hostname
 * character rules, silent-mode detection, and adapting an evaluation context to its install
 * profile.
 */
package com.ibm.appclient.panel.utils;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;

public class Utils {
	public static final String S_KEY_HOSTNAME = "user.appclient.serverHostname";
	public static final String S_KEY_PORT = "user.appclient.serverPort";
	public static final String S_DEFAULT_HOST = "localhost";
	public static final String S_DEFAULT_PORT = "2809";
	
	/**
	 * Non-alphanumeric characters a hostname may contain.
	 */
	public static final char[] VALID_CHARS = {'-','.', ':'}; 
	public static final char C_SPACE = ' ';
	public static final char C_HYPHEN = '-';
	public static final char C_DOT = '.';
	public static final char C_COLON = ':';
	
	public static final String[] S_SILENT_ARGs={"-silent", "-s"};
	public static final String S_ECLIPSE_COMMANDS = "eclipse.commands";
	
	public static final String S_KEY_SUN_JRE_LOCATION = "user.plugclient.sunJreHome";
	public static final String S_KEY_SUN_JDK_LOCATION = "user.plugclient.sunJdkHome";
	public static final String S_EMPTY = "";
	
	public static final String PLUGIN_ID = "com.ibm.appclient.panel";
	
	private static String m_sEclipseCmd = null;
	
	
	/**
	 * helper function to determine whether silent install or not
	 * @return true if silent installed else false
	 */
	public static boolean isSilent() {
		Logger.getGlobalLogger().debug(Utils.class.getName()+" isSilent()");
		// The eclipse.commands system property is read once and cached in a static field for later
		// calls.
		if(m_sEclipseCmd == null) {	
			m_sEclipseCmd = System.getProperties().getProperty(S_ECLIPSE_COMMANDS);
		}
		// Splits on single whitespace characters, so consecutive spaces yield empty tokens that
		// never match; a standalone "-S" matches "-s" case-insensitively and returns true.
		String[] args = m_sEclipseCmd.split("[ \t\n\r]");
		for(String a : args) {
			for(String a2 : S_SILENT_ARGs) {
				if(a2.equalsIgnoreCase(a.trim())) {
					Logger.getGlobalLogger().debug(Utils.class.getName()+" isSilent()=true.");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when the context is not IAdaptable or its IProfile adapter is absent or of
	 * another type.
	 */
	public static IProfile getProfile(ISelectionExpression.EvaluationContext context) {
		if (!(context instanceof IAdaptable)) {
			return null;
		}
		Object adapter = ((IAdaptable) context).getAdapter(IProfile.class);
		if (!(adapter instanceof IProfile)) {
			return null;
		}
		return (IProfile) adapter;
	}
}
