package com.ibm.appclient.panel.v85.utils;

import com.ibm.appclient.panel.v85.message.Messages;

/**
 * 
 * This class does the verification for the panel inputs
 *
 */
public class HostnameAndPortConfigValidation implements PanelValidation
{
    private String m_sHost = null;
    private String m_sPort = null;
    /**
     * The bounds are inclusive, and the error message for a bad port shows both.
     */
    private final int N_MIN_VALID_PORT = 0;
    private final int N_MAX_VALID_PORT = 65535;
    /**
     * Constructor of the class
     * It takes the host name and the port as input
     */
    public HostnameAndPortConfigValidation( String sHost, String sPort )
    {
        m_sHost = sHost;
        m_sPort = sPort;
    }
       
    /**
     * Verify if the input is correct
     * @return the error message or null
     */
    public String verify()
    {
    	if( (m_sHost == null) || m_sHost.trim().equals(""))
    	{
    	    return Messages.hostname_input_validation_empty;
    	}
    	
    	if( (m_sPort == null) || m_sPort.trim().equals(""))
    	{
    	    return Messages.port_input_validation_empty;
    	}
    	
    	// Trimming comes after the empty checks, so the host is non-empty here and charAt(0) in
    	// IsValidHostname cannot fail.
    	m_sHost = m_sHost.trim();
        m_sPort = m_sPort.trim(); 
        
    	if( !IsValidHostname(m_sHost))
    	{
    	    return Messages.hostname_input_validation_invalid;
    	}
    	if( !IsValidPort(m_sPort))
    	{
    	    return Messages.bind
    	    (
    	    	Messages.port_input_validation_invalid,
    	    	new String[]{ Integer.toString(N_MIN_VALID_PORT), 
    	    			      Integer.toString(N_MAX_VALID_PORT)}
    	    );
    	}
    	
        return null;
    }
    
    /**
     * Accepts letters, digits and the non-zero entries of Utils.VALID_CHARS. Rejects a space and a
     * leading hyphen.
     */
    private boolean IsValidHostname( String sHostname )
	{
	    // Return false if it has whitespace
		if( m_sHost.indexOf( Utils.C_SPACE ) != -1 )
	        return false;
	    
	    // Return false if it starts with '-'
		if( m_sHost.charAt( 0 ) == Utils.C_HYPHEN )
	        return false;
	    
	    for( int i = 0; i < m_sHost.length(); i++ )
	    {
	        char cHost = m_sHost.charAt( i );
	        
	        // Return false if it has funny chars
	        if( !Character.isDigit( cHost ) && !Character.isLetter( cHost ))
	        {
	            boolean bValid = false; 
	            
	            for( int j = 0; j < Utils.VALID_CHARS.length; j++ )
	            {
	                if( ( Utils.VALID_CHARS[j] != '\0' ) && ( cHost == Utils.VALID_CHARS[j] ))
	                	bValid = true;
	            }
	            
	            if( !bValid )
	                return false;
	        }
	    }
	    
	    return true;
	}
    
    private boolean IsValidPort( String sPort )
	{
	    try
	    {
	        // A non-numeric string or one outside the int range throws, which ends in false.
	        Integer nPort = new Integer( sPort );
	        if( nPort.intValue() < N_MIN_VALID_PORT )
	            return false;
	        else if( nPort.intValue() > N_MAX_VALID_PORT )
	            return false;
	        else
	        	return true;
	    }
	    catch( Exception e )
	    {
	    }
	    
	    return false;
	}
}
