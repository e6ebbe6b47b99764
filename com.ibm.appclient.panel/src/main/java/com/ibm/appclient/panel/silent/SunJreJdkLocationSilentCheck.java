/*
 * During a silent install, checks the JRE and optional JDK locations saved in the install profile
 * and returns an error status carrying the validation message when either is rejected; in GUI mode
 * it always returns OK.
 */
package com.ibm.appclient.panel.silent;

import com.ibm.appclient.panel.utils.SunJreJdkLocationValidation;
import com.ibm.appclient.panel.utils.Utils;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SunJreJdkLocationSilentCheck implements ISelectionExpression {
	public IStatus evaluate(EvaluationContext context) {
		Logger.getGlobalLogger().debug(getClass().getName()+" - evaluate()");
		//only handle silent install/uninstall
		if (!Utils.isSilent()) {
			Logger.getGlobalLogger().debug("Running in GUI mode.");
			return Status.OK_STATUS;
		}
		
		IProfile profile = Utils.getProfile(context); 
		String sunJreLocation = profile.getUserData(Utils.S_KEY_SUN_JRE_LOCATION);
		String sunJdkLocation = profile.getUserData(Utils.S_KEY_SUN_JDK_LOCATION);
		
		//verify input
		String error = new SunJreJdkLocationValidation(sunJreLocation, sunJdkLocation).verify();
		if(null != error) {
			return new Status(IStatus.ERROR, Utils.PLUGIN_ID, -1, error, null);
		}
		return Status.OK_STATUS;
	}
}
