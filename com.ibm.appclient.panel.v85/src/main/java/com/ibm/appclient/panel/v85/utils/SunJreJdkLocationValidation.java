/*
 * Decides whether a JRE directory, and an optional JDK directory, hold a supported JVM by reading
 * the manifest of their rt.jar. verify checks the JRE first and the JDK only if one is given. Each
 * path is mapped to its rt.jar location and passed to validateJVMVendorVersion, which opens the
 * jar, reads Implementation-Vendor and Implementation-Version from the main attributes, and
 * requires both isValidJreVendor and isValidJreVersion to pass. Any failure, I/O errors included,
 * surfaces as false and then as a message that names MINIMUM_JRE_VERSION_SUPPORTED.
 */
package com.ibm.appclient.panel.v85.utils;

import com.ibm.appclient.panel.v85.message.Messages;
import com.ibm.cic.agent.core.api.IMLogger;

import java.io.File;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class        SunJreJdkLocationValidation implements PanelValidation 
{
    /**
     * System property name. When it is set to "true" (case ignored), every location is accepted
     * without opening rt.jar, although verify still rejects an empty JRE path.
     */
    public static final String  S_DISABLE_JVM_VENDOR_VERSION_VALIDATION =
        "was.install.disable.appclient.panel.jvm.vendor.version.validation";    
    /**
     * isValidJreVersion parses this into major.minor.micro.patch = 1.6.0.0. It is also passed as
     * the argument of every error message that verify builds.
     */
    public static final String  MINIMUM_JRE_VERSION_SUPPORTED           = "1.6.0";    
    private static final String JRE_RT_JAR_RELATIVE_PATH                = "/lib/rt.jar";
    /**
     * A JDK keeps its runtime one level deeper. For a JDK at "/opt/jdk" the jar checked is
     * /opt/jdk/jre/lib/rt.jar, against /opt/jre/lib/rt.jar for a JRE at "/opt/jre".
     */
    private static final String JDK_RT_JAR_RELATIVE_PATH                = "/jre/lib/rt.jar";
    /**
     * The regex is matched against the upper-cased vendor as a whole string, so the vendor must
     * begin with SUN or ORACLE.
     */
    private static final String REQUIRED_VENDOR                         = "SUN.*|ORACLE.*"; //$NON-NLS-1$ 
    /**
     * Used in the log lines of the static isValidJreVersion, which has no instance to call
     * getClass() on.
     */
    private static final String CLASS_NAME                              = "SunJreJdkLocationValidation"; //$NON-NLS-1$
            
    private String              m_sSunJreLocation                       = null;
    private String              m_sSunJdkLocation                       = null;
    
	public SunJreJdkLocationValidation( String sSunJreLocation, String sSunJdkLocation ) 
	{
		m_sSunJreLocation = sSunJreLocation;
		m_sSunJdkLocation = sSunJdkLocation;
	}

	/**
	 * Checks run in order and stop at the first failure: missing JRE, then bad JRE, then, only for
	 * a non-empty JDK, bad JDK. A null or empty JRE gives the same message as an unsupported one.
	 */
	public String verify( ) 
	{
		IMLogger.getGlobalLogger().debug( this.getClass().getName() + " - verify()" );
		
		// Check JRE
		if(( m_sSunJreLocation == null ) || ( m_sSunJreLocation.length() == 0 ))
		{
			return Messages.bind( Messages.jreLocation_input_validation_invalid, MINIMUM_JRE_VERSION_SUPPORTED );
		}
		else if( !isValidSunJre( m_sSunJreLocation ))
		{
			return Messages.bind( Messages.jreLocation_input_validation_invalid, MINIMUM_JRE_VERSION_SUPPORTED );
		}
		else if(( m_sSunJdkLocation != null ) && ( m_sSunJdkLocation.length() > 0 ))
		{
			if( !isValidSunJdk( m_sSunJdkLocation ))
			{
				return Messages.bind( Messages.jdkLocation_input_validation_invalid, MINIMUM_JRE_VERSION_SUPPORTED );
			}
		}		
		
		return null;
	}

	private boolean isValidSunJre( String sSunJreLocation )
	{
		File rtJarFile = new File( sSunJreLocation, JRE_RT_JAR_RELATIVE_PATH );
		
		return validateJVMVendorVersion( rtJarFile );
	}
	
	private boolean isValidSunJdk( String sSunJdkLocation )
	{
		File rtJarFile = new File( sSunJdkLocation, JDK_RT_JAR_RELATIVE_PATH );

		return validateJVMVendorVersion( rtJarFile );
	}
	
    /**
     * Method for JVM vendor validation
     * @param manifest the manifest of rt.jar
     * @return true if the implementation vendor is a supported one
     */
    private boolean isValidJreVendor( Manifest manifest )
    {
        boolean bGood = true;
        
        // check vendor
        String sVendor = manifest.getMainAttributes().getValue( Attributes.Name.IMPLEMENTATION_VENDOR );
        if( ( sVendor == null ) || ( sVendor.length() == 0 ) )
        {
        	IMLogger.getGlobalLogger().debug( getClass().getName() + " - implementation vendor attribute does not exist in manifest of rt.jar." );
            
            bGood = false;
        }
        else
        {
            // Example: "Sun Microsystems Inc." becomes "SUN MICROSYSTEMS INC." and matches, while
            // "IBM Corporation" does not.
            if( !sVendor.toUpperCase().matches( REQUIRED_VENDOR ))
            {
            	IMLogger.getGlobalLogger().debug( getClass().getName() + " - implementation vendor is not " + REQUIRED_VENDOR );
                
                bGood = false;
            }
        }

        return bGood;
    }
    
    /**
     * Method for JVM Level validation
     * @param sJreVersion the implementation version from the manifest of rt.jar
     * @return true if the version is at least the minimum supported one
     */
    public static boolean isValidJreVersion( String sJreVersion )
    {
        // check implementation version            
        if( ( sJreVersion == null ) || ( sJreVersion.length() == 0 ) )
        {
        	IMLogger.getGlobalLogger().debug( CLASS_NAME + " - implementation version attribute does not exist in manifest of rt.jar." );
            
            return false;
        }
        else
        {
            // Underscores become dots, so an update suffix counts as a fourth component.
            String sMinimumJreLevel   = MINIMUM_JRE_VERSION_SUPPORTED.trim().replace( '_', '.' );
            StringTokenizer st1       = new StringTokenizer( sMinimumJreLevel, "." ); //$NON-NLS-1$
            int nMinimumJreMajorLevel = 0;
            int nMinimumJreMinorLevel = 0;
            int nMinimumJreMicroLevel = 0;
            int nMinimumJrePatchLevel = 0;
            int nCurrentJreMajorLevel = 0;
            int nCurrentJreMinorLevel = 0;
            int nCurrentJreMicroLevel = 0;
            int nCurrentJrePatchLevel = 0; 
            
            try 
            {
                // Missing components stay 0, so "1.6" parses as 1.6.0.0.
                if( st1.hasMoreTokens() ) 
                {
                    nMinimumJreMajorLevel = Integer.valueOf( st1.nextToken() ).intValue();
                }
                if( st1.hasMoreTokens() ) 
                {
                    nMinimumJreMinorLevel = Integer.valueOf( st1.nextToken() ).intValue();
                }
                if( st1.hasMoreTokens() ) 
                {
                    nMinimumJreMicroLevel = Integer.valueOf( st1.nextToken() ).intValue();
                }
                if( st1.hasMoreTokens() ) 
                {
                    nMinimumJrePatchLevel = Integer.valueOf( st1.nextToken() ).intValue();
                }
            }
            catch( NumberFormatException ne ) 
            {            
            	// Reached only if the minimum constant itself holds a non-numeric part.
            	IMLogger.getGlobalLogger().debug( CLASS_NAME + " - Invalid min JVM Level input!" );                        
                
                return false;
            }
            
            // extract current JDK level, compare with required level
            String sCurrentJreLevel = sJreVersion.trim().replace( '_', '.' );
            
            IMLogger.getGlobalLogger().debug( CLASS_NAME + " - current JVM version: " + sCurrentJreLevel );
            
            StringTokenizer st2 = new StringTokenizer( sCurrentJreLevel, "." ); //$NON-NLS-1$
            
            try 
            {
                if( st2.hasMoreTokens() ) 
                {
                    nCurrentJreMajorLevel = Integer.valueOf( st2.nextToken() ).intValue();
                }
                
                if( st2.hasMoreTokens() ) 
                {
                    nCurrentJreMinorLevel = Integer.valueOf( st2.nextToken() ).intValue();
                }
                
                if( st2.hasMoreTokens() ) 
                {
                    nCurrentJreMicroLevel = Integer.valueOf( st2.nextToken() ).intValue();
                }
                
                if( st2.hasMoreTokens() ) 
                {
                    nCurrentJrePatchLevel = Integer.valueOf( st2.nextToken() ).intValue();
                }    
            }
            catch( NumberFormatException ne ) 
            {
            	IMLogger.getGlobalLogger().debug( CLASS_NAME + " - Incorrect SUN JDK implementation version!" );            	
                
                return false;
            }
            
            if( ( nCurrentJrePatchLevel < nMinimumJrePatchLevel ) ||           
                ( nCurrentJreMicroLevel < nMinimumJreMicroLevel ) ||
                ( nCurrentJreMinorLevel < nMinimumJreMinorLevel ) ||
                ( nCurrentJreMajorLevel != nMinimumJreMajorLevel ))
            {
            	IMLogger.getGlobalLogger().debug( CLASS_NAME + " - current JVM level is lower than the minimum support JVM level: " + sMinimumJreLevel );

                return false;
            }            
            else
            {
            	IMLogger.getGlobalLogger().debug( CLASS_NAME + " - current JVM level is higher or equal to the minimum support JVM level: " + sMinimumJreLevel );
            }
        }
        
        return true;
    }
    
    /**
     * Checks vendor and version from the manifest of the given rt.jar
     * @param rtJarFile the rt.jar of the JRE/JDK
     * @return true if the JVM is supported or the validation is disabled
     */
    private boolean validateJVMVendorVersion( File rtJarFile )
    {
        try 
        {
            String sJreVersion = null;
            // Boolean.getBoolean is true only when the system property exists and equals "true",
            // ignoring case.
            boolean bDisabled = Boolean.getBoolean( S_DISABLE_JVM_VENDOR_VERSION_VALIDATION );

            IMLogger.getGlobalLogger().debug( this.getClass().getName() + " - validateJVMVendorVersion - " +
                "Boolean value of java system property " + S_DISABLE_JVM_VENDOR_VERSION_VALIDATION + " is " + bDisabled );
            
            if( bDisabled )
            {
                return true;
            }
           
            // the rt.jar file has to exist
            if( !rtJarFile.exists() )
            {
            	IMLogger.getGlobalLogger().debug( getClass().getName() + " - " + rtJarFile.getCanonicalPath() + " does not exist." );
                
                return false;
            }

            // The manifest is taken and the jar closed in finally before any attribute is read, so
            // the file handle is released even if getManifest throws.
            JarFile jar = new JarFile( rtJarFile );
            Manifest manifest = null;
            try
            {
                manifest = jar.getManifest();
            }
            finally
            {
                jar.close();
            }
            
            // verify JVM version here no matter if it is a JDK or JRE          
            sJreVersion = manifest.getMainAttributes().getValue( Attributes.Name.IMPLEMENTATION_VERSION );
            // Vendor is checked before version. A jar without a manifest has already failed by
            // this point: reading attributes from a null manifest throws, and the catch below
            // turns that into false.
            if( !isValidJreVendor( manifest ))
            {
                return false;
            }
            
            if( !isValidJreVersion( sJreVersion ))
            {
                return false;
            }
            
            return true;
        }
        catch( Exception e )
        {
        	// Any exception, whether from the canonical path lookup, opening the jar or reading
        	// the manifest, is logged and treated as an unsupported JVM.
        	IMLogger.getGlobalLogger().debug( e );

            return false;
        }
    }

}
