/*
 * Checks a hostname and port string pair and returns the first failing rule as a localized
 * message, or null when both pass. Emptiness is tested before the format checks, so those checks
 * can assume non-empty trimmed values.
 */
package com.ibm.appclient.panel.utils;

import com.ibm.appclient.panel.message.Messages;

public class HostnameAndPortConfigValidation implements PanelValidation {
	private String m_sHost = null;
	private String m_sPort = null;
	
	/**
	 * Inclusive port range, also substituted into the invalid-port message.
	 */
	private final int N_MIN_VALID_PORT = 0;
	private final int N_MAX_VALID_PORT = 65535;
	
	public HostnameAndPortConfigValidation(String sHost, String sPort) {
		m_sHost = sHost;
		m_sPort = sPort;
	}
	
	/**
	 * this function is used for verify user input. null value will be returned if no violation is found 
	 * @return String error message if input is not valid
	 */
	public String verify() {
		//verify input
		if(m_sHost == null || m_sHost.trim().equals(Utils.S_EMPTY)) {
			return Messages.hostname_input_validation_empty;
		}
		
		if(m_sPort == null || m_sPort.trim().equals(Utils.S_EMPTY)) {
			return Messages.port_input_validation_empty;
		}
		
		// The trimmed values are stored back into the fields, which IsValidHostname reads
		// directly; the empty checks above guarantee at least one character remains.
		m_sHost = m_sHost.trim();
		m_sPort = m_sPort.trim();
		//Validate input
		if (!IsValidHostname(m_sHost)) {
			return Messages.hostname_input_validation_invalid;
		}
		
		if (!IsValidPort(m_sPort)){
			return Messages.bind(Messages.port_input_validation_invalid, new String[]{Integer.toString(N_MIN_VALID_PORT), Integer.toString(N_MAX_VALID_PORT)});
		}
		
		return null;
	}
	private boolean IsValidHostname(String s) {
		// cheap checks first
		if (m_sHost.indexOf(Utils.C_SPACE) !=-1) {
			return false;
		}
		
		// charAt(0) cannot fail because blank hosts were already rejected; a leading hyphen, as in
		// "-host", fails.
		if (m_sHost.charAt(0) == Utils.C_HYPHEN)
			return false;
		
		for(int i  = 0; i < m_sHost.length(); i++) {
			char c = m_sHost.charAt(i);
			// Letters and digits pass; any other character must be in Utils.VALID_CHARS, so
			// "app-01.local:1" passes and "a_b" fails.
			if (!Character.isDigit(c) && !Character.isLetter(c)) {
				boolean validChar = false;
				for (int j = 0; j < Utils.VALID_CHARS.length; j++) {
					if (Utils.VALID_CHARS[j] != 0 && c == Utils.VALID_CHARS[j]) {
						validChar = true;
					}
				}
				if (!validChar) {
					return false;
				}
			}
			
		}
		return true;
	}
	
	private boolean IsValidPort(String s) {
		boolean isValid = false;

		try {
			// A parse failure such as "80a" lands in the catch and counts as invalid; "65536"
			// parses but exceeds the maximum.
			Integer x = new Integer(s);
			if(x.intValue() < N_MIN_VALID_PORT) isValid = false;
			else if(x.intValue() > N_MAX_VALID_PORT) isValid = false;
			else isValid = true;		
		} catch (Exception e) {
			isValid = false;
		}
		
		return isValid;
	}
}
