/*
 * Checks the host-and-port validator with no widgets. verify returns null for an acceptable pair
 * and otherwise returns the message for the first problem found.
 */
package com.ibm.appclient.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.appclient.panel.utils.HostnameAndPortConfigValidation;

import org.junit.Test;

public class HostnameAndPortConfigValidationTest {
	private static final String HOST_INVALID = "The host name is not valid: use only letters, digits, hyphens, periods and colons, with no spaces, and do not start it with a hyphen.";

	private String verify(String host, String port) {
		return new HostnameAndPortConfigValidation(host, port).verify();
	}

	@Test
	public void emptyHostOrPortIsAskedFor() {
		assertEquals("Enter the host name of the server.", verify("", "2809"));
		// A null port is treated as missing, just as an empty host is.
		assertEquals("Enter the port number of the server.", verify("localhost", null));
	}

	@Test
	public void hostNameTakesLettersDigitsHyphensPeriodsAndColons() {
		// Passes: each character is a letter, digit, hyphen, period or colon. The following cases
		// fail on a space, a leading hyphen and an underscore.
		assertNull(verify("was-1.example.com:fe80", "2809"));
		assertEquals(HOST_INVALID, verify("my host", "2809"));
		assertEquals(HOST_INVALID, verify("-host", "2809"));
		assertEquals(HOST_INVALID, verify("my_host", "2809"));
	}

	@Test
	public void portMustBeANumber() {
		// The third character is the letter O rather than a zero, so the port is not a number.
		assertEquals("The port must be a number from 0 to 65535.", verify("localhost", "28O9"));
	}
}
