/*
 * Shows an installer wizard page with a hostname field and a server port field, prefilled from the
 * Utils defaults, and copies valid values into the profile's user data. createControl builds the
 * form through createPanelControl and then calls verifyComplete. Every edit in either field fires
 * a modify listener that calls verifyComplete again. verifyComplete takes the profile of the first
 * agent job, rejects profiles whose kind is not "product", runs HostnameAndPortConfigValidation,
 * and on success marks the page complete and stores the trimmed values. shouldSkip never skips the
 * page; it only triggers one extra check.
 */
package com.ibm.appclient.panel.v85;

import com.ibm.appclient.panel.v85.message.Messages;
import com.ibm.appclient.panel.v85.utils.HostnameAndPortConfigValidation;
import com.ibm.appclient.panel.v85.utils.Utils;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class HostnameAndPortConfig extends CustomPanel {

	/**
	 * Both stay null until createPanelControl builds them, and verifyComplete returns false while
	 * either is null.
	 */
	private Text txtHostname = null;
	private Text txtServerPort = null;

	/**
	 * Taken from the agent UI in createControl, before createPanelControl uses it to build every
	 * form widget.
	 */
	private FormToolkit toolkit = null;
	
	/**
	 * Fetched again on every verifyComplete call rather than cached once.
	 */
	private IProfile profile=null;
	
	/**
	 * Static, so it is shared by every instance in the JVM: the first shouldSkip call on any
	 * instance sets it, and later instances skip the extra check.
	 */
	private static boolean isInitialized = false;

	@Override
	public void updateButtons() {
		super.updateButtons();		
	}
	
	public HostnameAndPortConfig() {
		super(Messages.config_panel_title);
		setDescription(Messages.config_description);
	}	
	
	
	@Override
	public void createControl(Composite parent) {
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - createControl() - 1");
		
		// Must be assigned before createPanelControl runs, because all the form widgets are
		// created through this toolkit.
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


        // Create the hostname and port configuration panel
        createPanelControl(scrollForm.getBody());
        
        // Set the main control of this panel
        setControl(mainComposite);
        // Runs the check once more after the page control is set, so the completion state reflects
        // the prefilled defaults.
        verifyComplete();
	}
	private void createPanelControl(Composite parent){
		
		Composite panelComposite = null;
		Label lblTitle = null;
		GridData gridData = null;
		Label serverPortLabel = null;
		Label hostnameLabel = null;
		
		// Create a composite to hold the hostname and port fields
		GridLayout panelLayout = new GridLayout();
		panelLayout.verticalSpacing = 5;
		panelLayout.numColumns = 1;
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		panelComposite = toolkit.createComposite(parent);
		panelComposite.setLayout(panelLayout);
		panelComposite.setLayoutData(gd);
		
		// Create the text for the panel title
		gridData = new GridData(SWT.FILL);   
        gridData.minimumWidth = 500;
        gridData.widthHint = 550;
		// Messages.bind inserts the default port into the title text. SWT.WRAP with a 550 pixel
		// width hint makes long text wrap instead of widening the page.
		lblTitle = toolkit.createLabel(panelComposite, Messages.bind(Messages.config_hostname_port_label, Utils.S_DEFAULT_PORT), SWT.WRAP
				| SWT.LEAD);
		lblTitle.setLayoutData(gridData);
		
		
		Composite inputsContainerComposite = toolkit.createComposite(panelComposite);
		GridLayout inputsLayout = new GridLayout();
		// Two columns put each label and its text field on one row, in creation order.
		inputsLayout.numColumns = 2;
		inputsLayout.makeColumnsEqualWidth = false;
		
		inputsContainerComposite.setLayout(inputsLayout);
		GridData gridDatainputsContainer = new GridData(SWT.FILL, SWT.FILL,true,true);
		gridDatainputsContainer.verticalIndent = 5;
		inputsContainerComposite.setLayoutData(gridDatainputsContainer);
		
		// Create the text for the hostname label.
		hostnameLabel = toolkit.createLabel(inputsContainerComposite, Messages.hostname_field, SWT.LEFT);
		
		// Create the entry field for the hostname.
		gridData = new GridData();
		gridData.widthHint = 150;
		gridData.verticalIndent = 5;
		txtHostname = new Text(inputsContainerComposite, SWT.SINGLE | SWT.BORDER);
		txtHostname.setLayoutData(gridData);

		txtHostname.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent event) {
				//Verify the value when Hostname is re-set.
				IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - txtHostname modifyListener calls verifyComplete().");
				verifyComplete();				
			}
		});
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setHostname to : "+Utils.S_DEFAULT_HOST);
		// The listener is already attached, so this fires verifyComplete, which returns false at
		// once because txtServerPort is still null.
		txtHostname.setText(Utils.S_DEFAULT_HOST);
		
		// Create the text for the server port label.
		serverPortLabel = toolkit.createLabel(inputsContainerComposite,Messages.server_port_number_field,SWT.LEFT);
		
		// Create the entry field for the server port.
		gridData = new GridData();
		gridData.widthHint = 150;
		gridData.verticalIndent = 5;
		txtServerPort = new Text(inputsContainerComposite, SWT.SINGLE | SWT.BORDER);
		txtServerPort.setLayoutData(gridData);
		
		txtServerPort.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				//Verify the value when the server port is re-set.
				IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - txtServerPort modifyListener calls verifyComplete().");
				verifyComplete();				
			}
		});
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setServerPort to : "+Utils.S_DEFAULT_PORT);
		// This fires the listener with both fields built, so the defaults are validated and, if
		// they pass, written to the profile.
		txtServerPort.setText(Utils.S_DEFAULT_PORT);
		
	}

	
	@Override
	public IStatus performFinish(IProgressMonitor monitor) {
		// Returns null without doing anything; the values reach the profile earlier, in
		// verifyComplete, as the user edits them.
		return null;
	}

	@Override
	public boolean shouldSkip() {	
		
		// Runs the check only on the first call in the process; the method returns false in every
		// case.
		if (isInitialized == false){			
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - shouldSkip() calls verifyComplete().");
			this.verifyComplete();
			isInitialized = true;
		}

		
		return false;
	}
	
	private boolean verifyComplete(){
		
		// Guards the calls made while the widgets are still being built.
		if (txtHostname==null || txtServerPort==null){			
			return false;
		}
		
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - verifyComplete()");
		// Takes the profile of element zero of the job array; an empty array would throw here.
		profile = getInitializationData().getAdapter(IAgentJob[].class)[0]
				.getAssociatedProfile();
		
		// Only product profiles can be completed
		if (!profile.getProfileKind().equals("product")) {
			this.setPageComplete(false);
			return false;
		}
		HostnameAndPortConfigValidation verifier = 
				new HostnameAndPortConfigValidation(txtHostname.getText(),txtServerPort.getText());
		
		// A non-null result is the message to show; null means both values passed.
		String errorMsg = verifier.verify();

		if (errorMsg != null) {
			this.setPageComplete(false);
			this.setErrorMessage(errorMsg);
			IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - HostnameAndPortConfigValidation failed.");
			return false;
		}
		
		this.setPageComplete(true);
		// Clears a message left by an earlier failed check.
		this.setErrorMessage(null);
		
		// Values are trimmed only when stored; the validator received the untrimmed text.
		profile.setUserData(Utils.S_KEY_HOSTNAME, txtHostname
				.getText().trim());
		profile.setUserData(Utils.S_KEY_PORT, txtServerPort
				.getText().trim());
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setUserData: "+Utils.S_KEY_HOSTNAME+"="+profile.getUserData(Utils.S_KEY_HOSTNAME));
		IMLogger.getGlobalLogger().debug(this.getClass().getName()+" - setUserData: "+Utils.S_KEY_PORT+"="+profile.getUserData(Utils.S_KEY_PORT));
		
		
		return true;
		
	}
}
