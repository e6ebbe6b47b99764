/*
 * Checks the JRE and JDK location validator against homes built on disk. The jre helper writes an
 * rt.jar whose manifest alone names a vendor and version. verify returns null when the pair is
 * accepted or the message to show. The JRE needs lib/rt.jar from the one accepted vendor at 1.6.0
 * or later; a JDK, when given, is checked at jre/lib/rt.jar.
 */
package com.ibm.appclient.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.appclient.panel.utils.SunJreJdkLocationValidation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SunJreJdkLocationValidationTest {
	private static final String JRE_INVALID = "Enter the location of a Sun JRE at version 1.6.0 or later: its lib/rt.jar must name Sun as the vendor.";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Makes a Java home whose rt.jar, at the given path, names the vendor and version. */
	static String jre(File home, String rtJar, String vendor, String version) throws IOException {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		// The validator reads the vendor and version from these main attributes.
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.put(Attributes.Name.IMPLEMENTATION_VENDOR, vendor);
		attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, version);
		File rt = new File(home, rtJar);
		// Creates lib, or jre and lib, since the rt.jar path may be nested.
		rt.getParentFile().mkdirs();
		// The JarOutputStream constructor writes the manifest as the first entry. Closing at once
		// leaves a JAR with nothing else in it.
		new JarOutputStream(new FileOutputStream(rt), manifest).close();
		// Returns the home, not the rt.jar, since verify takes homes.
		return home.getPath();
	}

	private String verify(String jre, String jdk) {
		return new SunJreJdkLocationValidation(jre, jdk).verify();
	}

	@Test
	public void jreNeedsAnRtJarFromSun() throws Exception {
		// An empty folder has no lib/rt.jar, so it fails.
		assertEquals(JRE_INVALID, verify(dir.newFolder().getPath(), ""));
		// An rt.jar from a vendor the validator does not accept fails too.
		assertEquals(JRE_INVALID, verify(jre(dir.newFolder(), "lib/rt.jar", "IBM Corporation", "1.6.0"), ""));
		// A null JDK counts as none given.
		assertNull(verify(jre(dir.newFolder(), "lib/rt.jar", "Sun Microsystems, Inc.", "1.6.0"), null));
	}

	@Test
	public void versionMustBe1xAtLeast160() throws Exception {
		// 1.5.0_22 is below 1.6.0, so an accepted vendor alone does not pass.
		assertEquals(JRE_INVALID, verify(jre(dir.newFolder(), "lib/rt.jar", "Sun Microsystems, Inc.", "1.5.0_22"), ""));
		// The leading part must be 1, so 11.0.2 fails though it is higher.
		assertFalse(SunJreJdkLocationValidation.isValidJreVersion("11.0.2"));
		// A part that is not a number fails.
		assertFalse(SunJreJdkLocationValidation.isValidJreVersion("1.6.beta"));
		assertTrue(SunJreJdkLocationValidation.isValidJreVersion("1.7.0_80"));
	}

	@Test
	public void jdkIsOptionalButCheckedAtJreLibRtJar() throws Exception {
		String jre = jre(dir.newFolder(), "lib/rt.jar", "Sun Microsystems, Inc.", "1.6.0_45");
		// This home keeps its rt.jar under jre/lib, where a JDK's rt.jar is looked for.
		String jdk = jre(dir.newFolder(), "jre/lib/rt.jar", "Sun Microsystems, Inc.", "1.6.0_45");

		assertNull(verify(jre, jdk));
		// The JRE home given as the JDK fails: it has lib/rt.jar but no jre/lib/rt.jar.
		assertEquals("The Sun JDK location is not valid: leave it empty, or name a Sun JDK at version 1.6.0 or later whose jre/lib/rt.jar names Sun as the vendor.",
				verify(jre, jre));
	}
}
