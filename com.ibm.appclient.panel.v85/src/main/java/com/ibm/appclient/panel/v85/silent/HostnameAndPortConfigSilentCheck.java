/*
 * Checks the server hostname and port stored in the profile's user data, in silent installs only.
 * GUI runs and OS/400 systems get an OK status at once. Otherwise the two values under
 * Utils.S_KEY_HOSTNAME and S_KEY_PORT go to HostnameAndPortConfigValidation. A non-null message
 * from verify becomes an ERROR status tagged with the plugin id, while null means OK.
 */
package com.ibm.appclient.panel.v85.silent;

import com.ibm.appclient.panel.v85.utils.HostnameAndPortConfigValidation;
import com.ibm.appclient.panel.v85.utils.Utils;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.preferences.CicCommonSettings;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class HostnameAndPortConfigSilentCheck implements ISelectionExpression
{
	/**
	 * Validate if hostname specified is valid
	 */
	public IStatus evaluate( EvaluationContext context ) 
	{
		IMLogger.getGlobalLogger().debug( this.getClass().getName() + " - evaluate()" );
		
        if( !Utils.isSilent())
        {
        	IMLogger.getGlobalLogger().debug( "Running in GUI mode." );
        	
            return Status.OK_STATUS;
        }

        // We are running in silent mode
        if( CicCommonSettings.isOS400())
        {
            IMLogger.getGlobalLogger().debug( "OS400 -- Admin Server Config Skip." );
        	
            return Status.OK_STATUS;
        }
                    	
        // The profile is dereferenced on the next lines without a null check, so the context must
        // adapt to IProfile.
        IProfile profile = Utils.getProfile( context );
        String sHostname = profile.getUserData( Utils.S_KEY_HOSTNAME );
        String sPort = profile.getUserData( Utils.S_KEY_PORT );
                            
        HostnameAndPortConfigValidation panelValidation = 
           new HostnameAndPortConfigValidation( sHostname, sPort );   
        String sError = panelValidation.verify();
        
        // An error message means the validation failed
        if( sError != null ) 
        {
            // The status text is the validator's message, for example port_input_validation_empty
            // when the port is blank.
            return new Status( Status.ERROR, Utils.PLUGIN_ID, -1, sError, null );
        }

        return Status.OK_STATUS;    	
	}	
}
