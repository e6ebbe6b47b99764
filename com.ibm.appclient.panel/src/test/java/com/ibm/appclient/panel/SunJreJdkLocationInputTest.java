/*
 * Opens the JRE-location panel with registry reads served from a text file. It checks that the
 * panel fills in a JRE listed there, completes the page and stores that JRE.
 */
package com.ibm.appclient.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.appclient.host.HostExample;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SunJreJdkLocationInputTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void jreFromTheRegistryCompletesThePageAndIsStored() throws Exception {
		// A valid home made by the helper from SunJreJdkLocationValidationTest, in its own folder
		// beside the registry file.
		String jre = SunJreJdkLocationValidationTest.jre(dir.newFolder(), "lib/rt.jar", "Sun Microsystems, Inc.", "1.6.0_45");
		File registry = dir.newFile("registry.txt");
		// Two version subkeys, each with a JavaHome. The first names a path with no JRE and the
		// second the valid home; the test expects the panel to end up with the second.
		Files.write(registry.toPath(), Arrays.asList(
				"HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.5.0_22\\JavaHome=/nowhere",
				"HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.6.0_45\\JavaHome=" + jre));
		// The registry reader opens this file on every read, taking each line with an equals sign
		// as a key path and its data.
		System.setProperty("registry.file", registry.getPath());
		HostExample.Profile profile = new HostExample.Profile("product");
		SunJreJdkLocationInput panel = new SunJreJdkLocationInput();

		Shell shell = HostExample.open(panel, Display.getDefault(), profile);

		// Field 0 is the JRE location. The test types nothing, so this is the value the panel
		// filled in itself.
		assertEquals(jre, HostnameAndPortConfigTest.fields(shell)[0].getText());
		assertTrue(panel.isPageComplete());
		assertEquals(jre, profile.getUserData("user.plugclient.sunJreHome"));
		shell.dispose();
	}
}
