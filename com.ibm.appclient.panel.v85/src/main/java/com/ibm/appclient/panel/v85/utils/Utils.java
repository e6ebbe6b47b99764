/*
 * Shared constants and two helpers for the panel checks. The constants name the profile user-data
 * keys for hostname, port and JRE/JDK paths, the extra characters the hostname check accepts, and
 * the plugin id used in statuses. isSilent reports whether -silent or -s appears among the tokens
 * of the eclipse.commands system property, caching that property after its first read. getProfile
 * adapts an evaluation context to IProfile, or returns null.
 */
package com.ibm.appclient.panel.v85.utils;

import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;

public class Utils 
{
	public final static String S_KEY_HOSTNAME 			= "user.appclient.serverHostname";
    public final static String S_KEY_PORT 				= "user.appclient.serverPort";  
    
    public final static String S_DEFAULT_HOST           = "localhost";
    public final static String S_DEFAULT_PORT           = "2809";
    
    public final static char[] VALID_CHARS = { '-', '.', ':' };
    public final static char C_SPACE = ' ';
	public final static char C_HYPHEN = '-';
	public final static char C_DOT = '.';
	public final static char C_COLON = ':';
	
	public final static String[] S_SILENT_ARGs = { "-silent", "-s" };
	public final static String S_ECLIPSE_COMMANDS = "eclipse.commands";	
    private static String m_sEclipseCmd = null;

    // SUN silent and graphical SI key data
    public final static String S_KEY_SUN_JRE_LOCATION		= "user.plugclient.sunJreHome";  
    public final static String S_KEY_SUN_JDK_LOCATION       = "user.plugclient.sunJdkHome";       
    
    public final static String S_EMPTY                      = "";    
    public final static String PLUGIN_ID                    = "com.ibm.appclient.panel.v85";

	public static boolean isSilent()
	{
		IMLogger.getGlobalLogger().debug( Utils.class.getName() + " isSilent()" );
        // The property is read once and cached. It must be set, since split below dereferences the
        // cached value.
        if( m_sEclipseCmd == null )
        {
			m_sEclipseCmd = System.getProperties().getProperty( S_ECLIPSE_COMMANDS );
        }

        // Splits on single whitespace characters and compares case-insensitively, so "-S" counts.
        // For example, "-nosplash\n-silent" yields the tokens -nosplash and -silent and returns
        // true.
        String[] sTokens = m_sEclipseCmd.split( "[ \t\n\r]");
        for( String sToken : sTokens )
        {
            for( String sSilentArgument : S_SILENT_ARGs )
        	{
        	    if( sSilentArgument.equalsIgnoreCase( sToken.trim() ))
        	    {
        	    	IMLogger.getGlobalLogger().debug( Utils.class.getName() + " isSilent()=true." );
        	        return true;
        	    }
        	}
        }
        
		return false;
	}
	
	/**
	 * Get a IProfile from EvaluationContext
	 * @param context
	 * @return the profile, or null if the context does not provide one
	 */
	public static IProfile getProfile( ISelectionExpression.EvaluationContext context )
	{
		// Both instanceof checks turn a mismatched context or adapter into null instead of a
		// ClassCastException.
		if (!(context instanceof IAdaptable)) 
		{
			return null;
		}

		Object obj = ( (IAdaptable) context ).getAdapter( IProfile.class );
		if (!(obj instanceof IProfile)) 
		{
			return null;
		}
		
		return (IProfile)obj;
	}
}
