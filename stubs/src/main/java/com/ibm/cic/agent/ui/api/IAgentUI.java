// Stands in for IBM Installation Manager: the wizard's user interface, as the plug-ins call it.
package com.ibm.cic.agent.ui.api;

import org.eclipse.ui.forms.widgets.FormToolkit;

public interface IAgentUI {
	FormToolkit getFormToolkit();
}
