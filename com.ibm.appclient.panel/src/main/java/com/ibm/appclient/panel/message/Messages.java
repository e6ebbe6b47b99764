/*
 * Holds the localized strings used by the panel checks; at class load NLS.initializeMessages fills
 * each public static String field from the properties bundle entry whose key matches the field
 * name, so renaming a field requires renaming its key.
 */
package com.ibm.appclient.panel.message;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved on the class path, with locale-specific
	 * variants looked up beside it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.appclient.panel.message.messages"; //$NON-NLS-1$

	// Messages for panel:com.ibm.appclient.panel.silent.HostnameAndPortConfigSilentCheck
	public static String hostname_input_validation_invalid;
	public static String hostname_input_validation_empty;
	public static String port_input_validation_empty;
	/**
	 * Expects two placeholders, bound to the lowest and highest accepted port numbers.
	 */
	public static String port_input_validation_invalid;
	
	public static String config_panel_title;
	public static String config_description;
	public static String config_hostname_port_label;
	public static String hostname_field;
	public static String server_port_number_field;
	
	// Messages for panel:com.ibm.appclient.panel.silent.SunJreJdkLocationSilentCheck
	public static String jreLocation_input_validation_invalid;
	public static String jdkLocation_input_validation_invalid;
	
	public static String sun_jre_jdk_location_panel_title;
	public static String sun_jre_jdk_location_panel_discription;
	public static String sun_jre_jdk_location_label;
	public static String sun_jre_location_browse_button;
	public static String sun_jdk_location_browse_button;
	public static String sun_jre_location_field;
	public static String sun_jdk_location_field;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
