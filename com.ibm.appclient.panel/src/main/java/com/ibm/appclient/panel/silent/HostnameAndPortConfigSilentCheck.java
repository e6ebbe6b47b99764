/*
 * During a silent run, validates the server hostname and port stored in the install profile and
 * turns any validation message into an error status. GUI runs, and systems that CicCommonSettings
 * reports as OS400, pass unchecked.
 */
package com.ibm.appclient.panel.silent;

import com.ibm.appclient.panel.utils.HostnameAndPortConfigValidation;
import com.ibm.appclient.panel.utils.Utils;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class HostnameAndPortConfigSilentCheck implements ISelectionExpression {
	public IStatus evaluate(EvaluationContext context) {
		Logger.getGlobalLogger().debug(getClass().getName()+" - evaluate()");
		//only handle silent install/uninstall
		if (!Utils.isSilent()) {
			Logger.getGlobalLogger().debug("Running in GUI mode.");
			return Status.OK_STATUS;
		}
		if (CicCommonSettings.isOS400()) {
			Logger.getGlobalLogger().debug("OS400 -- Admin Server Config Skip.");
			return Status.OK_STATUS;
		}
		
		// Both values come from profile user data under the keys defined in Utils; a null value is
		// reported by the validator as empty.
		IProfile profile = Utils.getProfile(context); 
		String hostname = profile.getUserData(Utils.S_KEY_HOSTNAME);
		String port = profile.getUserData(Utils.S_KEY_PORT);
		
		//verify input
		String error = new HostnameAndPortConfigValidation(hostname, port).verify();
		if(null != error) {
			// Uses code -1 and no exception, with the validator's message as the status text.
			return new Status(IStatus.ERROR, Utils.PLUGIN_ID, -1, error, null);
		}
		return Status.OK_STATUS;
	}
}
