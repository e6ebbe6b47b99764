/*
 * Common contract for panel validators: verify returns a user-facing error message, or null when
 * the input is valid.
 */
package com.ibm.appclient.panel.v85.utils;

interface PanelValidation 
{
	String verify();
}
