// Stands in for IBM Installation Manager: an install job, as the plug-ins call it.
package com.ibm.cic.agent.core.api;

public interface IAgentJob {
	IProfile getAssociatedProfile();
}
