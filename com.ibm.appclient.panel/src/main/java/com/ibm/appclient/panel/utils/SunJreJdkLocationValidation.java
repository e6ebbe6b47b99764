package com.ibm.appclient.panel.utils;

import com.ibm.appclient.panel.message.Messages;
import com.ibm.cic.common.logging.Logger;

import java.io.File;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * <p>This class validates the JRE/JDK location user specified.<br>
 * After calling verify() method, null will be returned if
 * all values valid, or some other error message back if any value invalid.</p>
 */ 
public class SunJreJdkLocationValidation implements PanelValidation {
	// This value assists JRE version checking
	public static final String MINIMUM_JRE_VERSION_SUPPORTED = "1.6.0";
	
	/**
	 * Both paths are resolved under the location the user gave: a JRE keeps rt.jar in lib, a JDK
	 * in jre/lib.
	 */
	private static final String JRE_RT_JAR_RELATIVE_PATH = "/lib/rt.jar"; 
	private static final String JDK_RT_JAR_RELATIVE_PATH = "/jre/lib/rt.jar";
	/**
	 * Matched case-insensitively as a prefix of the manifest's vendor, so "Sun Microsystems, Inc."
	 * passes and "IBM Corporation" fails.
	 */
	private static final String REQUIRED_VENDOR = "SUN";
	/**
	 * Used for logging in the static isValidJreVersion, where getClass() is not available.
	 */
	private static final String CLASS_NAME = "SunJreJdkLocationValidation";
	
	private String m_sSunJreLocation = null;
	private String m_sSunJdkLocation = null;

	/**
	 * Constructor
	 * @param sSunJreLocation Java object which stores the Sun JRE location
	 * @param sSunJdkLocation Java object which stores the Sun JDK location
	 */
	public SunJreJdkLocationValidation(String sSunJreLocation, String sSunJdkLocation) {
		m_sSunJreLocation = sSunJreLocation;
		m_sSunJdkLocation = sSunJdkLocation;
	}
	
	/**
	 * this function is used for verify user input. null value will be returned if no violation is found 
	 * @return String error message if input is not valid
	 */
	public String verify() {
		Logger.getGlobalLogger().debug(getClass().getName()+" - verify()");
		
		// The JRE location is required, so null or empty fails like an invalid one. It is checked
		// first, so its message wins when both locations are wrong.
		if((null == m_sSunJreLocation) || (m_sSunJreLocation.length() == 0) || !isValidSunJre(m_sSunJreLocation)) {
			return Messages.bind(Messages.jreLocation_input_validation_invalid, MINIMUM_JRE_VERSION_SUPPORTED);
		}
		
		// The JDK is optional: only a non-empty location is checked.
		if((null != m_sSunJdkLocation) && (m_sSunJdkLocation.length() > 0) && !isValidSunJdk(m_sSunJdkLocation)) {
			return Messages.bind(Messages.jdkLocation_input_validation_invalid, MINIMUM_JRE_VERSION_SUPPORTED);
		}
		
		return null;
	}
	
	private boolean isValidSunJre(String _sunJreLocation) {
		return validateJVMVendorVersion( new File(_sunJreLocation, JRE_RT_JAR_RELATIVE_PATH));
	}

	private boolean isValidSunJdk(String _sunJdkLocation) {
		return validateJVMVendorVersion(new File(_sunJdkLocation, JDK_RT_JAR_RELATIVE_PATH));
	}

	/**
	 * True only when Implementation-Vendor is present, non-empty and starts with SUN in any case.
	 */
	private boolean isValidJreVendor(Manifest manifest) {
	    
	    boolean valid = true;
	    Attributes attr = manifest.getMainAttributes();
	    String vendor = attr.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
	    
	    // check if the attribute exists.
	    if (null == vendor || vendor.length() == 0) {
	        Logger.getGlobalLogger().debug(this.getClass().getName()+
				" - implementation vendor attribute does not exist in manifest of rt.jar.");
	        valid = false;
	    } else {
	        // check if the vendor is the required one.
	        if (!(vendor.toUpperCase().startsWith(REQUIRED_VENDOR))) {
	            Logger.getGlobalLogger().debug(this.getClass().getName()+
					" - implementation vendor is not "+REQUIRED_VENDOR);
	            valid = false;
	        }
	    }
	    
	    return valid;
	}
	
	/**
	 * Compares up to four numeric parts with MINIMUM_JRE_VERSION_SUPPORTED. '_' counts as a
	 * separator, so "1.6.0_45" reads as 1, 6, 0, 45, and a missing part counts as 0. A non-numeric
	 * part, as in "1.6.beta", gives false instead of throwing.
	 */
	public static boolean isValidJreVersion(String implementationVersion) {
		boolean isValid = true;
		
		//check if the attribute exits.
	    if (null == implementationVersion || implementationVersion.length() == 0) {

	        Logger.getGlobalLogger().debug(
					CLASS_NAME + " - implementation version attribute does not exist in manifest of rt.jar.");
	        isValid = false;

	    } else {
	    	//Get the min JRE level tokens to compare piecewise
	    	String minLevel = MINIMUM_JRE_VERSION_SUPPORTED.trim().replace('_', '.');
	    	StringTokenizer tokens = new StringTokenizer(minLevel, ".");
	    	// Parts past the fourth are never read.
	    	int major = 0, minor = 0, modification = 0, fix = 0;
	    	int curMajor = 0, curMinor = 0, curModification = 0, curFix = 0;
	    	try{
	    		if (tokens.hasMoreTokens()) {
	    			major = Integer.valueOf(tokens.nextToken());
	    		}
	    		if (tokens.hasMoreTokens()) {
	    			minor = Integer.valueOf(tokens.nextToken());
	    		}
	    		if (tokens.hasMoreTokens()) {
	    			modification = Integer.valueOf(tokens.nextToken());
	    		}
	    		if (tokens.hasMoreTokens()) {
	    			fix = Integer.valueOf(tokens.nextToken());
	    		}
	    	} catch (NumberFormatException e) {
	    		Logger.getGlobalLogger().debug(CLASS_NAME + " - Invalid min JVM Level input!");
	    		
	    		return false;
	    		
	    	}
	    	
	    	//Get the current JVM level to compare piecewise
	    	String currentLevel = implementationVersion.trim().replace('_', '.');
	    	Logger.getGlobalLogger().debug(
	    			CLASS_NAME + " - current JVM version: "+currentLevel);
	    	StringTokenizer curTokens = new StringTokenizer(currentLevel, ".");
			try{
				if (curTokens.hasMoreTokens()) {
					curMajor = Integer.valueOf(curTokens.nextToken());
				}
				if (curTokens.hasMoreTokens()) {
					curMinor = Integer.valueOf(curTokens.nextToken());
				}
				if (curTokens.hasMoreTokens()) {
					curModification = Integer.valueOf(curTokens.nextToken());
				}
				if (curTokens.hasMoreTokens()) {
					curFix = Integer.valueOf(curTokens.nextToken());
				}
			} catch (NumberFormatException e) {
	    		Logger.getGlobalLogger().debug(
			    		CLASS_NAME + " - Incorrect SUN JDK implementation version!");
			    return false;
			}
	    	
	    	//compare JRE level
			if(curFix < fix || curModification < modification || curMinor < minor || curMajor != major) {
				isValid = false;
				Logger.getGlobalLogger().debug(
		    			CLASS_NAME + " - current JVM level is lower than the minimum support JVM level: "
		    			+minLevel);
			}
			else {
				Logger.getGlobalLogger().debug(
		    			CLASS_NAME + " - current JVM level is higher or equal to the minimum support JVM level: "
		    			+minLevel);
			}

	    }

	    return isValid;
	}
	
	/**
	 * Reads the manifest of the rt.jar at _rt and checks its vendor, then its version. Any
	 * exception, e.g. a file that is not a jar, is logged and gives false.
	 */
	private boolean validateJVMVendorVersion(File _rt) {
	    
	    JarFile rtJar = null;
	    Manifest manifest = null;
	    Attributes attr = null;
	    String implementationVersion = null;
	    
	    try {
			//test to see if rt.jar exists.
	        if (!_rt.exists()) {
				Logger.getGlobalLogger().debug(this.getClass().getName()+" - " +_rt.getCanonicalPath()+ " does not exist.");
			    return false;
			}

	        // get the manifest.
	        rtJar = new JarFile(_rt);
	        // The jar is closed right after the manifest is read, even if reading fails. The
	        // Manifest object is still used after the close.
	        try {
	        	manifest = rtJar.getManifest();
	        } finally {
	        	rtJar.close();
	        }
	        // A jar without a manifest gives null here. The exception that follows is caught below
	        // and counts as invalid.
	        attr = manifest.getMainAttributes();
	 
	        // get the version.
	        implementationVersion = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);

	        // check the vendor.
	        if(!isValidJreVendor(manifest)) {
	            return false;
	        }

	        // check the version.
	        if(!isValidJreVersion(implementationVersion)) {
	            return false;
	        }

	        // Version detected is valid!
	        return true;

	    } catch (Exception e) {
			Logger.getGlobalLogger().debug(e);
			return false;
	    }
	}
}
