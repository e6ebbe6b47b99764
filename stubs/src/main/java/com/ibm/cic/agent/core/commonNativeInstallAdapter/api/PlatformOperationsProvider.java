// Stands in for IBM Installation Manager: its Windows registry reads, served from the text file that the
// system property registry.file names (none named: an empty registry). Each line is <key>\<value name>=<data>;
// a run of backslashes counts as one separator. The view (512: 32-bit, 256: 64-bit) selects nothing.
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PlatformOperationsProvider {
	private static final PlatformOperationsProvider PROVIDER = new PlatformOperationsProvider();

	public static PlatformOperationsProvider getProvider() {
		return PROVIDER;
	}

	public String[] regGetSubkeys(String key, int flags) throws CoreException {
		return regGetSubkeys(key, flags, 0);
	}

	/** The names of the keys directly under the key, in file order, each once. */
	public String[] regGetSubkeys(String key, int flags, int view) throws CoreException {
		String parent = normalize(key) + "\\";
		Set<String> subkeys = new LinkedHashSet<String>();
		for (String[] entry : entries()) {
			String rest = entry[0].startsWith(parent) ? entry[0].substring(parent.length()) : "";
			if (rest.indexOf('\\') > 0) {
				subkeys.add(rest.substring(0, rest.indexOf('\\')));
			}
		}
		return subkeys.toArray(new String[0]);
	}

	public String regRead(String path) throws CoreException {
		return regRead(path, 0);
	}

	/** The data of the value at the path, or null where there is none. */
	public String regRead(String path, int view) throws CoreException {
		String wanted = normalize(path);
		for (String[] entry : entries()) {
			if (entry[0].equals(wanted)) {
				return entry[1];
			}
		}
		return null;
	}

	private static String normalize(String path) {
		return String.join("\\", path.split("\\\\+"));
	}

	private static List<String[]> entries() throws CoreException {
		List<String[]> entries = new ArrayList<String[]>();
		String file = System.getProperty("registry.file");
		if (file == null) {
			return entries;
		}
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					entries.add(new String[] { normalize(line.substring(0, eq)), line.substring(eq + 1) });
				}
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "registry", "Cannot read registry file " + file, e));
		}
		return entries;
	}
}
