/*
 * Drives the host-and-port wizard panel through SWT. Each test opens the panel in a real shell
 * with HostExample.open, which hands the panel a profile, then types into the panel's text fields.
 * The test then reads both the panel's page state and the profile's user data. The tests find text
 * fields by walking the widget tree: index 0 is the host and index 1 the port. Each test stores
 * its shell in a field so that the @After method can dispose of it.
 */
package com.ibm.appclient.panel.v85;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.appclient.host.HostExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

public class HostnameAndPortConfigTest {
	/**
	 * Display.getDefault gives the one display of this thread, so all tests and shells share it,
	 * and only the shells are disposed after each test.
	 */
	private final Display display = Display.getDefault();
	private final HostnameAndPortConfig panel = new HostnameAndPortConfig();
	private Shell shell;

	/**
	 * Runs after every test, so each test must assign shell first; a test that stops before
	 * opening its shell leaves the field null here.
	 */
	@After
	public void closeShell() {
		shell.dispose();
	}

	/** The panel's text fields, in the order it lays them out. */
	static Text[] fields(Composite parent) {
		// Walks the children depth first, so fields inside an inner composite land where that
		// composite sits. For example, a label, then a composite holding two fields, then a field,
		// gives those three fields in that order.
		List<Text> texts = new ArrayList<Text>();
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			} else if (child instanceof Composite) {
				texts.addAll(Arrays.asList(fields((Composite) child)));
			}
		}
		return texts.toArray(new Text[0]);
	}

	@Test
	public void validHostAndPortAreStoredAndCompleteThePage() {
		HostExample.Profile profile = new HostExample.Profile("product");
		shell = HostExample.open(panel, display, profile);
		// setText on an SWT Text sends a Modify event. That is how the panel sees the input
		// without key presses, and the assertions below depend on it.
		fields(shell)[0].setText("app-server.example.com");
		fields(shell)[1].setText("9809");

		assertTrue(panel.isPageComplete());
		assertNull(panel.getErrorMessage());
		// The profile keeps user data in a TreeMap, so the test can read back by key what the
		// panel wrote.
		assertEquals("app-server.example.com", profile.getUserData("user.appclient.serverHostname"));
		assertEquals("9809", profile.getUserData("user.appclient.serverPort"));
	}

	@Test
	public void portOutOfRangeShowsTheRangeAndLeavesThePageIncomplete() {
		shell = HostExample.open(panel, display, new HostExample.Profile("product"));
		// 65536 is one above 65535, the top of the range the message names. The host field is left
		// as the panel built it.
		fields(shell)[1].setText("65536");

		assertFalse(panel.isPageComplete());
		assertEquals("The port must be a number from 0 to 65535.", panel.getErrorMessage());
	}

	@Test
	public void profileNotOfKindProductLeavesThePageIncomplete() {
		// The profile kind is not product. The test expects the panel to stay incomplete and write
		// no host name; getUserData returns null for a key that was never set.
		HostExample.Profile profile = new HostExample.Profile("license");
		shell = HostExample.open(panel, display, profile);

		assertFalse(panel.isPageComplete());
		assertNull(profile.getUserData("user.appclient.serverHostname"));
	}
}
