/*
 * Runs the two silent checks with -silent on the command line. Each check is evaluated through
 * HostExample.evaluate, whose context adapts only to IProfile, so the check reaches nothing but
 * the profile. The host-and-port check gives the same port message as the panel and answers OK on
 * one operating system name. The JRE check reads the home from user data and inspects the rt.jar
 * there.
 */
package com.ibm.appclient.panel.v85;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.appclient.host.HostExample;
import com.ibm.appclient.panel.v85.silent.HostnameAndPortConfigSilentCheck;
import com.ibm.appclient.panel.v85.silent.SunJreJdkLocationSilentCheck;

import org.eclipse.core.runtime.IStatus;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SilentCheckTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void silent() {
		// HostExample.main builds this property by joining the arguments with newlines. The
		// -silent among them turns the checks on, and this method sets it once for the whole
		// class.
		System.setProperty("eclipse.commands", "-silent\n-input\nresponse.xml");
	}

	@Test
	public void hostnameAndPortCheckValidatesTheProfile() {
		HostExample.Profile profile = new HostExample.Profile("product");
		profile.setUserData("user.appclient.serverHostname", "localhost");
		// 70000 exceeds 65535, so evaluation gives an ERROR status carrying the validator's range
		// message.
		profile.setUserData("user.appclient.serverPort", "70000");
		IStatus status = HostExample.evaluate(new HostnameAndPortConfigSilentCheck(), profile);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("The port must be a number from 0 to 65535.", status.getMessage());

		// The same profile is reused: a fresh check reads the new port, 2809, and answers OK.
		profile.setUserData("user.appclient.serverPort", "2809");
		assertTrue(HostExample.evaluate(new HostnameAndPortConfigSilentCheck(), profile).isOK());
	}

	@Test
	public void hostnameAndPortCheckIsSkippedOnOS400() {
		String os = System.getProperty("os.name");
		// With this name the check answers OK even though the profile has no host or port at all.
		System.setProperty("os.name", "OS/400");
		try {
			assertTrue(HostExample.evaluate(new HostnameAndPortConfigSilentCheck(), new HostExample.Profile("product")).isOK());
		} finally {
			// Restored in finally so later tests see the real name even when the assertion fails.
			System.setProperty("os.name", os);
		}
	}

	@Test
	public void jreJdkLocationCheckValidatesTheProfile() throws Exception {
		HostExample.Profile profile = new HostExample.Profile("product");
		// The temporary root is empty and has no lib/rt.jar, so the location is rejected.
		profile.setUserData("user.plugclient.sunJreHome", dir.getRoot().getPath());
		IStatus status = HostExample.evaluate(new SunJreJdkLocationSilentCheck(), profile);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Enter the location of a Sun or Oracle JRE at version 1.6.0 or later: its lib/rt.jar must name Sun or Oracle as the vendor.", status.getMessage());

		// jre writes lib/rt.jar into that same root and returns its path. The stored value keeps
		// the same text, but it now passes.
		profile.setUserData("user.plugclient.sunJreHome", SunJreJdkLocationValidationTest.jre(dir.getRoot(), "lib/rt.jar", "Sun Microsystems, Inc.", "1.6.0_45"));
		assertTrue(HostExample.evaluate(new SunJreJdkLocationSilentCheck(), profile).isOK());
	}
}
