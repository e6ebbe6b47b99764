/*
 * Builds an installer wizard panel where the user gives a Sun JRE and a Sun JDK directory, each as
 * a text field with a Browse button that opens a directory chooser. Both fields are prefilled from
 * the Windows registry. getJVMKey lists the subkeys under the JavaSoft key, falling back to the
 * 32-bit and then the 64-bit registry view when none are found, and picks the first name that
 * SunJreJdkLocationValidation accepts; getJavaHome then reads that key's JavaHome value with the
 * same fallbacks. Edits, browsing, the end of createControl and the first shouldSkip call all go
 * through verifyComplete, which validates both paths and on success stores them trimmed in the
 * first agent job's profile.
 */
package com.ibm.appclient.panel;

import com.ibm.appclient.panel.message.Messages;
import com.ibm.appclient.panel.utils.SunJreJdkLocationValidation;
import com.ibm.appclient.panel.utils.Utils;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.logging.Logger;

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

/**
 * Application Client installer panel to input Sun JRE/JDK location.
 */
@SuppressWarnings("restriction")
public class SunJreJdkLocationInput extends CustomPanel {
	private static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	/**
	 * Parent keys whose subkeys getJVMKey lists; the chosen subkey name is appended to form the
	 * version key, and getJavaHome appends the JavaHome value name to that.
	 */
	private static final String SUN_JRE_KEY = HKEY_LOCAL_MACHINE + "\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\";
	private static final String SUN_JDK_KEY = HKEY_LOCAL_MACHINE + "\\SOFTWARE\\JavaSoft\\Java Development Kit\\";
	private static final String KEY_SEP = "\\";
	private static final String JAVA_HOME_KEY = "JavaHome";

	private Text txtSunJreLocation = null;
	private Text txtSunJdkLocation = null;
	private Button buttonBrowseSunJreLocation = null;
	private Button buttonBrowseSunJdkLocation = null;
	private FormToolkit toolkit = null;

	private IProfile profile = null;

	/**
	 * Static and separate from the flag in HostnameAndPortConfig: only the first shouldSkip call
	 * on any instance of this class runs verifyComplete.
	 */
	private static boolean isInitialized = false;

	public SunJreJdkLocationInput() {
		super(Messages.sun_jre_jdk_location_panel_title);
		super.setDescription(Messages.sun_jre_jdk_location_panel_discription);
	}

	@Override
	public void createControl(Composite parent) {
		Logger.getGlobalLogger().debug(getClass().getName() + " - createControl()");
		// Must be set before createPanelControl, which creates its composites, labels and buttons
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
		// Re-evaluates with both fields holding their defaults, so the completion flag and profile
		// data match the prefilled paths before any edit.
		verifyComplete();
	}

	private void createPanelControl(Composite parent) {
		Composite comp = null;
		Label labelDesc = null;
		GridData layoutForFormComp = null;
		// Create a component composite for the panel body.
		GridLayout formLayout = new GridLayout(1, false);
		formLayout.verticalSpacing = 5;
		layoutForFormComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp = toolkit.createComposite(parent);
		comp.setLayout(formLayout);
		comp.setLayoutData(layoutForFormComp);

		// Add the panel description.
		GridData layoutForLabel = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		layoutForLabel.minimumWidth = 500;
		layoutForLabel.widthHint = 550;
		labelDesc = toolkit.createLabel(comp, Messages.sun_jre_jdk_location_label, SWT.LEFT | SWT.WRAP);
		labelDesc.setLayoutData(layoutForLabel);

		// Create a container for jdk/jre input.
		final Composite selectComp = toolkit.createComposite(comp);
		// Three columns, so each row takes exactly three children in order: label, text field,
		// Browse button.
		GridLayout gLayout = new GridLayout(3, false);
		selectComp.setLayout(gLayout);
		GridData layoutForComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutForComp.verticalIndent = 5;
		selectComp.setLayoutData(layoutForComp);

		// SUN Jre
		labelDesc = toolkit.createLabel(selectComp, Messages.sun_jre_location_field, SWT.LEFT);

		GridData layoutForTxtDir = new GridData();
		layoutForTxtDir.widthHint = 150;
		layoutForTxtDir.verticalIndent = 5;

		txtSunJreLocation = new Text(selectComp, SWT.SINGLE | SWT.BORDER);
		txtSunJreLocation.setLayoutData(layoutForTxtDir);

		// Add the "Browse" button to search the JAVA_HOME.
		GridData layoutForButton = new GridData();
		layoutForButton.verticalIndent = 5;

		buttonBrowseSunJreLocation = toolkit.createButton(selectComp, Messages.sun_jre_location_browse_button, SWT.PUSH | SWT.LEFT);
		buttonBrowseSunJreLocation.setLayoutData(layoutForButton);
		buttonBrowseSunJreLocation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Starts the chooser at the current text when there is any; an empty field leaves
				// the dialog at its own default start folder.
				DirectoryDialog dialog = new DirectoryDialog(selectComp.getShell(), SWT.NONE);
				if (txtSunJreLocation.getText().length() > 0) {
					dialog.setFilterPath(txtSunJreLocation.getText());
				}
				// open returns null when the user cancels, leaving the field unchanged; a chosen
				// path is written into the field, which fires its modify listener and so
				// revalidates.
				String selectedDir = dialog.open();
				if (selectedDir != null) {
					Logger.getGlobalLogger().debug(
							getClass().getName() + " - createPanelControl() - Browse SUN Jre location to: " + selectedDir);
					txtSunJreLocation.setText(selectedDir);
				}
			}
		});

		// Registered before the default is written, so the setText below triggers it;
		// txtSunJdkLocation is still null then, so that call stops at verifyComplete's null check.
		txtSunJreLocation.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				Logger.getGlobalLogger().debug(
						getClass().getName() + " - createPanelControl() - SUN Jre location is modified");
				verifyComplete();
			}
		});

		// Empty when the registry yields no acceptable version or the lookup fails, so the field
		// then starts blank.
		txtSunJreLocation.setText(getDefaultSunJreLocation());

		// SUN JDK
		labelDesc = toolkit.createLabel(selectComp, Messages.sun_jdk_location_field, SWT.LEFT);

		GridData layoutForTxtDir1 = new GridData();
		layoutForTxtDir1.widthHint = 150;
		layoutForTxtDir1.verticalIndent = 5;

		txtSunJdkLocation = new Text(selectComp, SWT.SINGLE | SWT.BORDER);
		txtSunJdkLocation.setLayoutData(layoutForTxtDir1);

		GridData layoutForButton1 = new GridData();
		layoutForButton1.verticalIndent = 5;

		buttonBrowseSunJdkLocation = toolkit.createButton(selectComp, Messages.sun_jdk_location_browse_button, SWT.PUSH | SWT.LEFT);
		buttonBrowseSunJdkLocation.setLayoutData(layoutForButton1);
		buttonBrowseSunJdkLocation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dialog = new DirectoryDialog(selectComp.getShell(), SWT.NONE);
				if (txtSunJdkLocation.getText().length() > 0) {
					dialog.setFilterPath(txtSunJdkLocation.getText());
				}
				String selectedDir = dialog.open();
				if (selectedDir != null) {
					Logger.getGlobalLogger().debug(
							getClass().getName() + " - createPanelControl() - Browse SUN Jdk location to: " + selectedDir);
					txtSunJdkLocation.setText(selectedDir);
				}
			}
		});

		txtSunJdkLocation.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				Logger.getGlobalLogger().debug(
						getClass().getName() + " - createPanelControl() - SUN Jdk location is modified");
				verifyComplete();
			}
		});

		String sunJdkLocation = getDefaultSunJdkLocation();
		Logger.getGlobalLogger().debug(getClass().getName() + " - setSunJDKLocation to : " + sunJdkLocation);
		// Both fields exist now, so this setText fires the first full validation.
		txtSunJdkLocation.setText(sunJdkLocation);
	}

	@Override
	public IStatus performFinish(IProgressMonitor monitor) {
		return null;
	}

	@Override
	public boolean shouldSkip() {
		// Called before createControl, this finds null fields and does nothing but set the flag.
		// Always returns false, so the panel is never skipped.
		if (!isInitialized) {
			Logger.getGlobalLogger().debug(getClass().getName() + " - shouldSkip() calls verifyComplete().");
			verifyComplete();
			isInitialized = true;
		}
		return false;
	}

	private boolean verifyComplete() {
		if (txtSunJreLocation == null || txtSunJdkLocation == null) {
			return false;
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - verifyComplete()");
		IAgentJob[] jobs = getInitializationData().getAdapter(IAgentJob[].class);
		// Expects at least one job from the adapter; the profile is taken from the first.
		profile = jobs[0].getAssociatedProfile();
		String profileid = profile.getProfileKind();
		if (!profileid.equals("product")) {
			// Only a product profile can complete this page.
			setPageComplete(false);
			return false;
		}

		// Validation sees the untrimmed text, while the stored values below are trimmed; a null
		// message means both paths passed.
		SunJreJdkLocationValidation validation = new SunJreJdkLocationValidation(txtSunJreLocation.getText(),
				txtSunJdkLocation.getText());
		String message = validation.verify();
		if (message != null) {
			setPageComplete(false);
			setErrorMessage(message);
			Logger.getGlobalLogger().debug(getClass().getName() + " - SunJreJdkLocationValidation failed.");
			return false;
		} else {
			setPageComplete(true);
			setErrorMessage(null);

			// Sets an instance-specific data property on a profile.
			profile.setUserData(Utils.S_KEY_SUN_JRE_LOCATION, txtSunJreLocation.getText().trim());
			profile.setUserData(Utils.S_KEY_SUN_JDK_LOCATION, txtSunJdkLocation.getText().trim());

			Logger.getGlobalLogger().debug(
					getClass().getName() + " - setUserData : " + Utils.S_KEY_SUN_JRE_LOCATION + "="
							+ profile.getUserData(Utils.S_KEY_SUN_JRE_LOCATION));
			Logger.getGlobalLogger().debug(
					getClass().getName() + " - setUserData : " + Utils.S_KEY_SUN_JDK_LOCATION + "="
							+ profile.getUserData(Utils.S_KEY_SUN_JDK_LOCATION));

		}
		return true;
	}

	private String getDefaultSunJreLocation() {
		String sunJreLocation = "";
		try {
			Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJreLocation entering.");
			// getJVMKey returns an empty key when no subkey name passes, and getJavaHome turns an
			// empty key into an empty result without reading the registry.
			sunJreLocation = getJavaHome(getJVMKey(SUN_JRE_KEY, SunJreJdkLocationValidation.MINIMUM_JRE_VERSION_SUPPORTED));
		} catch (Exception e) {
			Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJreLocation throws exception: " + e.getMessage());
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJreLocation exiting.");
		return sunJreLocation;
	}

	@SuppressWarnings("restriction")
	private String getDefaultSunJdkLocation() {
		String sunJdkLocation = "";
		try {
			Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJdkLocation entering.");
			// Same lookup as the JRE default but under the JDK key group, checked against the same
			// minimum version constant.
			sunJdkLocation = getJavaHome(getJVMKey(SUN_JDK_KEY, SunJreJdkLocationValidation.MINIMUM_JRE_VERSION_SUPPORTED));
		} catch (Exception e) {
			Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJdkLocation throws exception: " + e.getMessage());
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - getDefaultSunJdkLocation exiting.");
		return sunJdkLocation;
	}

	@SuppressWarnings("restriction")
	private String getJVMKey(final String keyGroup, final String minVersion) throws CoreException {
		boolean isFound = false;
		String key = "";
		String[] vendors = new String[0];

		if (keyGroup != null && keyGroup.length() > 0) {
			// First attempt in the default registry view; the fallbacks below run only when this
			// returns no subkey names at all.
			vendors = PlatformOperationsProvider.getProvider().regGetSubkeys(keyGroup, 1);
			Logger.getGlobalLogger().debug(getClass().getName() + " - getJVMKey uses default key.");

			if (vendors.length == 0) {
				// Retry in the 32-bit registry view.
				vendors = PlatformOperationsProvider.getProvider().regGetSubkeys(keyGroup, 1, 512);
				Logger.getGlobalLogger().debug(getClass().getName() + " - getJVMKey uses wow64_32 key.");

				if (vendors.length == 0) {
					// Retry in the 64-bit registry view.
					vendors = PlatformOperationsProvider.getProvider().regGetSubkeys(keyGroup, 1, 256);
					Logger.getGlobalLogger().debug(getClass().getName() + " - getJVMKey uses wow64_64 key.");
				}
			}

			// use the first valid JVM version.
			for (int i = 0; i < vendors.length && !isFound; i++) {
				if (SunJreJdkLocationValidation.isValidJreVersion(vendors[i])) {
					isFound = true;
					key = keyGroup + KEY_SEP + vendors[i];
				}
			}
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - getJVMKey returns: " + key + ".");
		return key;
	}

	@SuppressWarnings("restriction")
	private String getJavaHome(final String jreKey) throws CoreException {
		String sunHome = "";
		// An empty key, as getJVMKey gives when no version matched, skips every registry read and
		// returns the empty string.
		if (jreKey != null && jreKey.length() > 0) {
			String javaHomeKey = jreKey + KEY_SEP + JAVA_HOME_KEY;
			sunHome = PlatformOperationsProvider.getProvider().regRead(javaHomeKey);
			Logger.getGlobalLogger().debug(getClass().getName() + " - getJavaHomeKey uses default key.");
			// Only a null result triggers the fallbacks; an empty string from the first read is
			// returned as is.
			if (sunHome == null) {
				// Retry in the 32-bit registry view, then the 64-bit one.
				sunHome = PlatformOperationsProvider.getProvider().regRead(javaHomeKey, 512);
				Logger.getGlobalLogger().debug(getClass().getName() + " - getJavaHomeKey uses wow64_32 key.");
				if (sunHome == null) {
					sunHome = PlatformOperationsProvider.getProvider().regRead(javaHomeKey, 256);
					Logger.getGlobalLogger().debug(getClass().getName() + " - getJavaHomeKey uses wow64_64 key.");
				}
				// Turns a miss in all three views into the empty string, so this method never
				// returns null.
				if (sunHome == null) {
					sunHome = "";
				}
			}
		}
		Logger.getGlobalLogger().debug(getClass().getName() + " - getJavaHome returns: " + sunHome + ".");
		return sunHome;
	}
}
