// Stands in for IBM Installation Manager: its platform settings, as the plug-ins call them.
package com.ibm.cic.common.core.preferences;

public class CicCommonSettings {
	public static boolean isOS400() {
		return "OS/400".equals(System.getProperty("os.name"));
	}
}
