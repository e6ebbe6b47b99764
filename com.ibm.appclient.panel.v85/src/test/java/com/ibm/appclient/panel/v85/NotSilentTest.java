/*
 * Shows that both silent checks answer OK when the command line has no -silent, even on a profile
 * with no user data.
 */
package com.ibm.appclient.panel.v85;

import static org.junit.Assert.assertTrue;

import com.ibm.appclient.host.HostExample;
import com.ibm.appclient.panel.v85.silent.HostnameAndPortConfigSilentCheck;
import com.ibm.appclient.panel.v85.silent.SunJreJdkLocationSilentCheck;

import org.junit.Test;

public class NotSilentTest {
	@Test
	public void checksAnswerOkOutsideASilentInstall() {
		// Set here rather than left as found, since SilentCheckTest puts -silent into this
		// property and never clears it in the JVM.
		System.setProperty("eclipse.commands", "-input\nsilent.xml");
		HostExample.Profile empty = new HostExample.Profile("product");
		assertTrue(HostExample.evaluate(new HostnameAndPortConfigSilentCheck(), empty).isOK());
		assertTrue(HostExample.evaluate(new SunJreJdkLocationSilentCheck(), empty).isOK());
	}
}
