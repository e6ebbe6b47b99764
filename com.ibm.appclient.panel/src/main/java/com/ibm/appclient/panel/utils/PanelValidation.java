/*
 * Contract for validators: verify returns an error message, or null.
 */
package com.ibm.appclient.panel.utils;

interface PanelValidation {
	String verify();
}
