/*
 * Checks the JRE and JDK directories stored in the profile's user data, in silent installs only.
 * GUI runs get OK at once. Otherwise both paths go to SunJreJdkLocationValidation, and its error
 * text, if any, is returned as an ERROR status with the plugin id. Unlike the hostname check, this
 * one has no OS/400 skip.
 */
package com.ibm.appclient.panel.v85.silent;

import com.ibm.appclient.panel.v85.utils.SunJreJdkLocationValidation;
import com.ibm.appclient.panel.v85.utils.Utils;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SunJreJdkLocationSilentCheck implements ISelectionExpression
{
	/**
	 * Validate if the JRE/JDK locations specified are valid
	 */
	public IStatus evaluate( EvaluationContext context ) 
	{
		IMLogger.getGlobalLogger().debug( this.getClass().getName() + " - evaluate()" );
		
        if( !Utils.isSilent())
        {
        	IMLogger.getGlobalLogger().debug( "Running in GUI mode." );
        	
            return Status.OK_STATUS;
        }

        IProfile profile = Utils.getProfile( context );
        
        String sSunJreLocation = profile.getUserData( Utils.S_KEY_SUN_JRE_LOCATION );
        // The JDK value may be absent: verify checks the JDK only when this string is non-empty,
        // while the JRE is required.
        String sSunJdkLocation = profile.getUserData( Utils.S_KEY_SUN_JDK_LOCATION );
                            
        SunJreJdkLocationValidation panelValidation = 
           new SunJreJdkLocationValidation( sSunJreLocation, sSunJdkLocation );
        String sError = panelValidation.verify();
        
        // An error message means the validation failed
        if( sError != null ) 
        {
            return new Status( Status.ERROR, Utils.PLUGIN_ID, -1, sError, null );
        }

        return Status.OK_STATUS;
	}
}
