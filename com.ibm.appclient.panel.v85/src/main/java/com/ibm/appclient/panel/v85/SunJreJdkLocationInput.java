/*
 * Shows an installer wizard page with JRE and JDK location fields, each with a Browse button, and
 * copies valid paths into the profile's user data. While the form is built, each field is
 * prefilled from the Windows registry. getJVMKey picks the first version subkey under SUN_JRE_KEY
 * or SUN_JDK_KEY that passes SunJreJdkLocationValidation.isValidJreVersion, and getJavaHome reads
 * the JavaHome value under that subkey. Every edit or browse selection fires verifyComplete.
 * verifyComplete checks that the profile kind is "product", validates both paths, and on success
 * stores them under Utils.S_KEY_SUN_JRE_LOCATION and S_KEY_SUN_JDK_LOCATION. Any registry failure
 * leaves the field empty instead of stopping the page.
 */
package com.ibm.appclient.panel.v85;

import com.ibm.appclient.panel.v85.message.Messages;
import com.ibm.appclient.panel.v85.utils.SunJreJdkLocationValidation;
import com.ibm.appclient.panel.v85.utils.Utils;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class SunJreJdkLocationInput extends CustomPanel {

	private static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	/**
	 * Subkeys under these paths are treated as version names; getJVMKey appends KEY_SEP and the
	 * chosen subkey name to one of them.
	 */
	private static final String SUN_JRE_KEY = HKEY_LOCAL_MACHINE + "\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\"; //$NON-NLS-1$
	private static final String SUN_JDK_KEY = HKEY_LOCAL_MACHINE + "\\SOFTWARE\\JavaSoft\\Java Development Kit\\"; //$NON-NLS-1$
	private static final String KEY_SEP = "\\";
	/**
	 * Value name read under the chosen version key. The data it returns becomes the default text
	 * of the location field.
	 */
	private static final String JAVA_HOME_KEY = "JavaHome";


	/**
	 * Stay null until createPanelControl builds them, and verifyComplete returns false while
	 * either is null.
	 */
	private Text txtSunJreLocation = null;
	private Text txtSunJdkLocation = null;
	private Button buttonBrowseSunJreLocation = null;
	private Button buttonBrowseSunJdkLocation = null;
	
	private FormToolkit toolkit = null;
	
	private IProfile profile = null;
	
	/**
	 * Static, so it is shared by every instance in the JVM: only the first shouldSkip call in the
	 * process, on any instance, runs the extra check.
	 */
	private static boolean isInitialized = false;
	
	public SunJreJdkLocationInput() {
		super(Messages.sun_jre_jdk_location_panel_title);
		setDescription(Messages.sun_jre_jdk_location_panel_discription);
	}	
	
	@Override
	public void createControl(Composite parent) {
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createControl()");
		
		// Must be assigned before createPanelControl, which creates every form widget through this
		// toolkit.
		toolkit = getInitializationData().getAdapter(IAgentUI.class).getFormToolkit();
		Composite mainComposite = new Composite(parent, SWT.NONE);
		
		
		GridLayout mainLayout = new GridLayout();
		mainLayout.verticalSpacing = 10;
		mainLayout.horizontalSpacing = 5;
		mainComposite.setLayout(mainLayout);
		
		ScrolledForm scrollForm = toolkit.createScrolledForm(mainComposite);
		GridLayout layout = new GridLayout();
		scrollForm.getBody().setLayout(layout);
		
		GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        mainComposite.setLayoutData(gridData);


        // Create Sun JRE and JDK location  panel
        createPanelControl(scrollForm.getBody());
        
        // Set the main control of this panel
        setControl(mainComposite);
        // Checks again once the composite is the page control, so the completion state matches the
        // prefilled registry defaults.
        verifyComplete();
	}

	private void createPanelControl(Composite parent) {

		Composite panelComposite = null;
		Label lblTitle = null;
		GridData gridData = null;
		Label sunJreNameLabel = null;
		Label sunJdkNameLabel = null;

		// Create a composite to hold the SunJreJdkLocationInput configuration
		// fields
		GridLayout panelLayout = new GridLayout(1, false);
		panelLayout.verticalSpacing = 5;
		GridData gd = new GridData(SWT.FILL,SWT.FILL, true, true);
		panelComposite = toolkit.createComposite(parent);
		panelComposite.setLayout(panelLayout);
		panelComposite.setLayoutData(gd);

		// Create the text for the SunJreJdkLocation panel title
		gridData = new GridData(SWT.FILL);   
        gridData.minimumWidth = 500;
        gridData.widthHint = 550;
		lblTitle = toolkit.createLabel(panelComposite, Messages.sun_jre_jdk_location_label, SWT.WRAP
				| SWT.LEAD);
		lblTitle.setLayoutData(gridData);
				
		Composite inputsContainerComposite = toolkit.createComposite(panelComposite);
		// Three columns give each row a label, a text field and a Browse button, in creation
		// order.
		GridLayout inputsLayout = new GridLayout(3,false);
		inputsContainerComposite.setLayout(inputsLayout);
		GridData gridDatainputsContainer = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridDatainputsContainer.verticalIndent = 5;
		inputsContainerComposite.setLayoutData(gridDatainputsContainer);

		// Create the text for the Sun JRE location label.
		sunJreNameLabel = toolkit.createLabel(inputsContainerComposite, Messages.sun_jre_location_field,
				SWT.LEFT);

		// Create the entry field for the Sun JRE location. 
		gridData = new GridData();
		gridData.widthHint = 150;
		gridData.verticalIndent = 5;
		txtSunJreLocation = new Text(inputsContainerComposite, SWT.SINGLE | SWT.BORDER);
		txtSunJreLocation.setLayoutData(gridData);
		
		// Create the Sun JRE location browse button.
		gridData = new GridData();
		gridData.verticalIndent = 5;
		buttonBrowseSunJreLocation = toolkit.createButton(inputsContainerComposite, Messages.sun_jre_location_browse_button, SWT.PUSH | SWT.LEFT);
		buttonBrowseSunJreLocation.setLayoutData(gridData);
		buttonBrowseSunJreLocation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(
						inputsContainerComposite.getShell(), SWT.NONE);
				// Starts the dialog at the typed path only when the field is not empty; otherwise
				// the dialog uses its own default start folder.
				if (txtSunJreLocation.getText().length() > 0) {
					dialog.setFilterPath(txtSunJreLocation.getText());
				}
				// open returns null when the user cancels, and the field is then left unchanged. A
				// chosen folder goes through setText, which fires the modify listener and so
				// verifyComplete.
				String dir = dialog.open();
				if (dir != null) {					
					IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createPanelControl() - Browse SUN Jre location to: "+dir);					
					txtSunJreLocation.setText(dir);
				}
			}
		});
		
		txtSunJreLocation.addModifyListener(new ModifyListener() {			
			@Override
			public void modifyText(ModifyEvent event) {
				IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createPanelControl() - SUN Jre location is modified");
				verifyComplete();
			}
		});		
		
		// use a valid SUN JRE found in the Windows registry as default
		txtSunJreLocation.setText(getDefaultSunJreLocation());
		

		// Create the text for the Sun JDK location label.
		sunJdkNameLabel = toolkit.createLabel(inputsContainerComposite,
				Messages.sun_jdk_location_field, SWT.LEFT);

		// Create the entry field for the Sun JDK location.
		gridData = new GridData();
		gridData.widthHint = 150;
		gridData.verticalIndent = 5;
		txtSunJdkLocation = new Text(inputsContainerComposite, SWT.SINGLE
				| SWT.BORDER);
		txtSunJdkLocation.setLayoutData(gridData);
		
		// Create the Sun JDK location browse button.
		gridData = new GridData();
		gridData.verticalIndent = 5;
		buttonBrowseSunJdkLocation = toolkit.createButton(inputsContainerComposite,
				Messages.sun_jdk_location_browse_button, SWT.PUSH | SWT.LEFT);
		buttonBrowseSunJdkLocation.setLayoutData(gridData);
		buttonBrowseSunJdkLocation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(
						inputsContainerComposite.getShell(), SWT.NONE);
				if (txtSunJdkLocation.getText().length() > 0) {
					dialog.setFilterPath(txtSunJdkLocation.getText());
				}
				String dir = dialog.open();
				if (dir != null) {					
					IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createPanelControl() - Browse SUN Jdk location to: "+dir);
					txtSunJdkLocation.setText(dir);
				}
			}
		});
		
		txtSunJdkLocation.addModifyListener(new ModifyListener() {			
			@Override
			public void modifyText(ModifyEvent event) {
				IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createPanelControl() - SUN Jdk location is modified");
				verifyComplete();
			}
		});
		
		String sunJdkLocation = getDefaultSunJdkLocation();
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setSunJDKLocation to : "+sunJdkLocation);			
		// At this point both fields exist, so the listener runs a full validation of the two
		// defaults and, if they pass, writes them to the profile.
		txtSunJdkLocation.setText(sunJdkLocation);
	}

	
	@Override
	public IStatus performFinish(IProgressMonitor monitor) {
		// DO NOTHING
		return null;
	}

	@Override
	public boolean shouldSkip() {	
		
		// Runs the check only on the first call in the process; the page is never skipped, because
		// the method always returns false.
		if (isInitialized == false){			
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - shouldSkip() calls verifyComplete().");
			this.verifyComplete();
			isInitialized = true;
		}
		
		return false;
	}
	
	private boolean verifyComplete() {

		if (txtSunJreLocation == null || txtSunJdkLocation == null) {
			return false;
		}
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - verifyComplete()");

		// Takes the profile of element zero of the job array, so an empty array would throw here.
		profile = getInitializationData().getAdapter(
				IAgentJob[].class)[0].getAssociatedProfile();
		// Only product profiles can be completed
		if (!profile.getProfileKind().equals("product")) {
			this.setPageComplete(false);
			return false;
		}

		SunJreJdkLocationValidation verifier = new SunJreJdkLocationValidation(
				txtSunJreLocation.getText(), txtSunJdkLocation.getText());

		// A non-null result is the message to show; null means both paths passed.
		String errorMsg = verifier.verify();
		if (errorMsg != null) {
			this.setPageComplete(false);
			this.setErrorMessage(errorMsg);
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - SunJreJdkLocationValidation failed.");
			return false;
		}

		this.setPageComplete(true);
		// Clears a message left by an earlier failed check.
		this.setErrorMessage(null);

		// Paths are trimmed only when stored; the validator received the raw text.
		profile.setUserData(Utils.S_KEY_SUN_JRE_LOCATION,
				txtSunJreLocation.getText().trim());
		profile.setUserData(Utils.S_KEY_SUN_JDK_LOCATION,
				txtSunJdkLocation.getText().trim());
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setUserData : "+Utils.S_KEY_SUN_JRE_LOCATION+"="+profile.getUserData(Utils.S_KEY_SUN_JRE_LOCATION));
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setUserData : "+Utils.S_KEY_SUN_JDK_LOCATION+"="+profile.getUserData(Utils.S_KEY_SUN_JDK_LOCATION));
		
		
		return true;

	}
	
	private String getDefaultSunJreLocation() {
		String defaultSunJreLocation="";
		try {
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJreLocation entering.");
			// getJVMKey returns an empty string when no subkey qualifies, and getJavaHome then
			// returns an empty string without reading the registry.
			defaultSunJreLocation = getJavaHome(getJVMKey(SUN_JRE_KEY, SunJreJdkLocationValidation.MINIMUM_JRE_VERSION_SUPPORTED));
		} catch (Exception e) {
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJreLocation throws exception: "+e.getMessage());
		}
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJreLocation exiting.");
		return defaultSunJreLocation;
	}
	
	private String getDefaultSunJdkLocation() {
		String defaultSunJdkLocation="";
		try {
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJdkLocation entering.");
			// Same lookup as the JRE default, but under SUN_JDK_KEY, using the same version
			// constant.
			defaultSunJdkLocation = getJavaHome(getJVMKey(SUN_JDK_KEY, SunJreJdkLocationValidation.MINIMUM_JRE_VERSION_SUPPORTED));
		} catch (Exception e) {
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJdkLocation throws exception: "+e.getMessage());
		}
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getDefaultSunJdkLocation exiting.");
		return defaultSunJdkLocation;
	}
	
	/**
	 * Returns the full path of the first qualifying version subkey, or an empty string if theKey
	 * is null or empty or no subkey passes. For example, if the subkeys come back as A then B and
	 * only B passes isValidJreVersion, the result is theKey + KEY_SEP + B.
	 */
	private String getJVMKey(String theKey, String theRequiredVersion) throws CoreException {
		
        int foundIt = 0;
        String sRet = "";
        String[] subKeys = new String[0];
        
        if (theKey != null && theKey.length() > 0) {
            subKeys = PlatformOperationsProvider.getProvider().regGetSubkeys(theKey, 1);
    		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJVMKey uses default key.");
            // The other registry views are tried in turn, and only while the lookups so far have
            // returned no subkeys.
            if (subKeys.length == 0) {
                // 512: 32-bit registry view
                subKeys = PlatformOperationsProvider.getProvider().regGetSubkeys(theKey, 1, 512);
        		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJVMKey uses wow64_32 key.");
                if (subKeys.length == 0){
                    // 256: 64-bit registry view
                    subKeys = PlatformOperationsProvider.getProvider().regGetSubkeys(theKey, 1, 256);
            		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJVMKey uses wow64_64 key.");
                }
            }
            

            
            // Stops at the first match, so among several valid versions the one returned is the
            // earliest in the order regGetSubkeys gives them.
            for (int x = 0; x < subKeys.length && foundIt == 0; x++) {
                if (SunJreJdkLocationValidation.isValidJreVersion(subKeys[x])) {
                    foundIt = 1;
                    sRet = theKey + KEY_SEP + subKeys[x];
                }
            }
        }
        
        IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJVMKey returns: "+sRet+".");
        return sRet;
	}

	 
    /**
     * Reads the JavaHome value under theJreKey and returns it, or an empty string if the key is
     * empty or no registry view has the value.
     */
    private String getJavaHome(String theJreKey) throws CoreException {
        String sRet = "";
        if (theJreKey != null && theJreKey.length() > 0) {
            String key = theJreKey + KEY_SEP + JAVA_HOME_KEY;
            sRet = PlatformOperationsProvider.getProvider().regRead(key);
    		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJavaHomeKey uses default key.");
            // A null read means the value is missing in this view, so the next view is tried. The
            // 64-bit read happens only after both earlier reads return null.
            if (sRet == null) {
                // 512: 32-bit registry view
                sRet = PlatformOperationsProvider.getProvider().regRead(key, 512);
        		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJavaHomeKey uses wow64_32 key.");
                if (sRet == null){
                    // 256: 64-bit registry view
                    sRet = PlatformOperationsProvider.getProvider().regRead(key, 256);
            		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJavaHomeKey uses wow64_64 key.");
                }
                // Turns a miss in all three views into an empty string, so callers never receive
                // null.
                if (sRet == null){
                	sRet = "";
                }
            }
        }
        IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - getJavaHome returns: "+sRet+".");
        return sRet;
    }
}
