// Stands in for IBM Installation Manager: a page of its install wizard, written from the plug-ins' calls.
package com.ibm.cic.agent.ui.extensions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class CustomPanel {
	private final String title;
	private String description;
	private IAdaptable initializationData;
	private Control control;
	private boolean pageComplete;
	private String errorMessage;

	public CustomPanel(String title) {
		this.title = title;
	}

	public abstract void createControl(Composite parent);

	public IStatus performFinish(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}

	public boolean shouldSkip() {
		return false;
	}

	/** Shows the page's state as the wizard's Next button would. */
	public void updateButtons() {
		System.out.println("Page complete: " + pageComplete);
	}

	public void setPageComplete(boolean complete) {
		pageComplete = complete;
		updateButtons();
	}

	/** Shows the message as the wizard's message area would. */
	public void setErrorMessage(String message) {
		errorMessage = message;
		if (message != null) {
			System.out.println("Error: " + message);
		}
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IAdaptable getInitializationData() {
		return initializationData;
	}

	public void setInitializationData(IAdaptable data) {
		initializationData = data;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPageComplete() {
		return pageComplete;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
