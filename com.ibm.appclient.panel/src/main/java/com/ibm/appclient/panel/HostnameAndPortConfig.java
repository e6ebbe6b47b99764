/*
 * Builds an installer wizard panel with two single-line fields, hostname and server port,
 * prefilled from Utils defaults, and keeps the page's completion state in step with their
 * contents. Every edit in either field, the end of createControl and the first shouldSkip call all
 * lead into verifyComplete. verifyComplete checks that the first agent job's profile is of kind
 * "product" and runs HostnameAndPortConfigValidation on the raw text. On success it stores the
 * trimmed values as user data on that profile, which is the only place the entered values leave
 * the panel.
 */
package com.ibm.appclient.panel;

import com.ibm.appclient.panel.message.Messages;
import com.ibm.appclient.panel.utils.HostnameAndPortConfigValidation;
import com.ibm.appclient.panel.utils.Utils;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.logging.Logger;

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
	 * Null until createPanelControl runs; verifyComplete treats either field being null as "not
	 * built yet" and returns false without touching the page or the profile.
	 */
	private Text txtHostname = null;
	private Text txtServerPort = null;
	private FormToolkit toolkit = null;

	private IProfile profile = null;

	/**
	 * Static, so it is shared by every instance of this class: only the first shouldSkip call in
	 * the class's lifetime triggers verifyComplete.
	 */
	private static boolean isInitialized = false;

	@Override
	public void updateButtons() {
		super.updateButtons();
	}

	public HostnameAndPortConfig() {
		super(Messages.config_panel_title);
		super.setDescription(Messages.config_description);
	}

	public void createControl(Composite parent) {
		Logger.getGlobalLogger().debug(this.getClass().getName() + " - createControl() - 1");
		// Must be set before createPanelControl, which builds all its composites and labels
		// through this toolkit.
		toolkit = getInitializationData().getAdapter(IAgentUI.class).getFormToolkit();

		// Use Scrolled form
		Composite scrolledFormComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 5;

		scrolledFormComposite.setLayout(layout);
		ScrolledForm scrolledForm = toolkit.createScrolledForm(scrolledFormComposite);
		GridLayout gLayout = new GridLayout();
		scrolledForm.getBody().setLayout(gLayout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		scrolledFormComposite.setLayoutData(data);
		createPanelControl(scrolledForm.getBody());

		setControl(scrolledFormComposite);
		// Runs once both fields hold their defaults, so the completion flag, error message and
		// profile data reflect the prefilled values before the user edits anything.
		verifyComplete();
	}

	private void createPanelControl(Composite parent) {
		Composite comp = null;
		Composite selectComp = null;
		Label labelDesc = null;
		GridData layoutForFormComp = new GridData(GridData.FILL_VERTICAL);
		// Create a component composite for the panel body.
		GridLayout formLayout = new GridLayout();
		formLayout.verticalSpacing = 5;
		formLayout.numColumns = 1;
		comp = toolkit.createComposite(parent);
		comp.setLayout(formLayout);
		comp.setLayoutData(layoutForFormComp);

		// Add the panel description.
		GridData layoutForLabel = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		layoutForLabel.minimumWidth = 500;
		// Together with SWT.WRAP on the label, the width hint makes the description wrap at about
		// 550 pixels instead of stretching the panel into one long line.
		layoutForLabel.widthHint = 550;
		// The default port is bound into the description text, so the label names the same value
		// the port field starts with.
		labelDesc = toolkit.createLabel(comp, Messages.bind(Messages.config_hostname_port_label, Utils.S_DEFAULT_PORT),
				SWT.LEFT | SWT.WRAP);
		labelDesc.setLayoutData(layoutForLabel);

		// Create a container for hostname/port input.
		selectComp = toolkit.createComposite(comp);
		GridLayout gLayout = new GridLayout();
		// Two columns, so each row is a label followed by its text field.
		gLayout.numColumns = 2;
		gLayout.makeColumnsEqualWidth = false;

		selectComp.setLayout(gLayout);
		GridData layoutForComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutForComp.verticalIndent = 5;
		selectComp.setLayoutData(layoutForComp);

		labelDesc = toolkit.createLabel(selectComp, Messages.hostname_field, SWT.LEFT);

		GridData layoutForTxtDir = new GridData();
		layoutForTxtDir.widthHint = 150;
		layoutForTxtDir.verticalIndent = 5;

		txtHostname = new Text(selectComp, SWT.SINGLE | SWT.BORDER);
		txtHostname.setLayoutData(layoutForTxtDir);
		// Attached before the default is set, so the setText below fires it; at that moment
		// txtServerPort is still null and verifyComplete stops at its first check.
		txtHostname.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				Logger.getGlobalLogger().debug(getClass().getName() + " - txtHostname modifyListener calls verifyComplete().");
				verifyComplete();
			}
		});
		String myHostname = Utils.S_DEFAULT_HOST;
		Logger.getGlobalLogger().debug(getClass().getName() + " - setHostname to : " + myHostname);
		txtHostname.setText(myHostname);

		// Add the server port input.
		labelDesc = toolkit.createLabel(selectComp, Messages.server_port_number_field, SWT.LEFT);

		GridData layoutForTxtSrvDir = new GridData();
		layoutForTxtSrvDir.widthHint = 150;
		layoutForTxtSrvDir.verticalIndent = 5;

		txtServerPort = new Text(selectComp, SWT.SINGLE | SWT.BORDER);
		txtServerPort.setLayoutData(layoutForTxtSrvDir);
		txtServerPort.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				Logger.getGlobalLogger().debug(getClass().getName() + " - txtServerPort modifyListener calls verifyComplete().");
				verifyComplete();
			}
		});

		String myServerPort = Utils.S_DEFAULT_PORT;
		Logger.getGlobalLogger().debug(getClass().getName() + " - setServerPort to : " + myServerPort);
		// This setText fires the port listener with both fields built, so the first full
		// validation happens here.
		txtServerPort.setText(myServerPort);
	}

	@Override
	public IStatus performFinish(IProgressMonitor monitor) {
		return null;
	}

	@Override
	public boolean shouldSkip() {
		// If this runs before createControl, both fields are null and verifyComplete returns at
		// once, yet the flag is still set. The method always returns false, so the panel is never
		// skipped.
		if (!isInitialized) {
			Logger.getGlobalLogger().debug(getClass().getName() + " - shouldSkip() calls verifyComplete().");
			verifyComplete();
			isInitialized = true;
		}
		return false;
	}

	private boolean verifyComplete() {
		if (txtHostname == null || txtServerPort == null) {
			return false;
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - verifyComplete()");
		// Expects the adapter to return at least one job; the profile is taken from the first and
		// re-read into the field on every call.
		IAgentJob[] jobs = getInitializationData().getAdapter(IAgentJob[].class);
		profile = jobs[0].getAssociatedProfile();
		String profileid = profile.getProfileKind();
		if (!profileid.equals("product")) {
			// Only a product profile can complete this page.
			setPageComplete(false);
			return false;
		}

		// Validation sees the untrimmed text, while the values stored below are trimmed; a null
		// message means the input passed.
		HostnameAndPortConfigValidation validation = new HostnameAndPortConfigValidation(txtHostname.getText(), txtServerPort.getText());
		String message = validation.verify();
		if (message != null) {
			setPageComplete(false);
			setErrorMessage(message);
			Logger.getGlobalLogger().debug(getClass().getName() + " - HostnameAndPortConfigValidation failed.");
			return false;
		} else {
			setPageComplete(true);
			setErrorMessage(null);

			// Sets an instance-specific data property on a profile.
			profile.setUserData(Utils.S_KEY_HOSTNAME, txtHostname.getText().trim());
			profile.setUserData(Utils.S_KEY_PORT, txtServerPort.getText().trim());

			Logger.getGlobalLogger().debug(getClass().getName() + " - setUserData: " + Utils.S_KEY_HOSTNAME + "="
					+ profile.getUserData(Utils.S_KEY_HOSTNAME));
			Logger.getGlobalLogger().debug(getClass().getName() + " - setUserData: " + Utils.S_KEY_PORT + "="
					+ profile.getUserData(Utils.S_KEY_PORT));
		}

		return true;
	}

}
