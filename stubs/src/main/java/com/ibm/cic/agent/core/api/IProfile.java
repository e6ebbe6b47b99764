// Stands in for IBM Installation Manager: an install profile, as the plug-ins call it.
package com.ibm.cic.agent.core.api;

public interface IProfile {
	String getProfileKind();

	void setUserData(String key, String value);

	String getUserData(String key);
}
