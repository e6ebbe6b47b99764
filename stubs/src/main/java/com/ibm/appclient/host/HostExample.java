// Stands in for IBM Installation Manager, the host that loads these plug-ins: it loads one wizard panel
// or silent check by class name and runs it, as the installer would.
// Arguments: [-silent] <class name> [key=value ...], the pairs being the profile's user data.
package com.ibm.appclient.host;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class HostExample {

	public static void main(String[] args) throws Exception {
		// As the Eclipse launcher does: the command line, one argument a line.
		System.setProperty("eclipse.commands", String.join("\n", args));
		Profile profile = new Profile("product");
		String className = null;
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (arg.startsWith("-")) {
				continue;
			} else if (className == null) {
				className = arg;
			} else if (eq > 0) {
				profile.setUserData(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
		if (plugin instanceof CustomPanel) {
			CustomPanel panel = (CustomPanel) plugin;
			Display display = new Display();
			Shell shell = open(panel, display, profile);
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			panel.performFinish(new NullProgressMonitor());
			display.dispose();
			System.out.println("Profile user data: " + profile.userData);
		} else {
			IStatus status = evaluate((ISelectionExpression) plugin, profile);
			System.out.println(status.isOK() ? "OK" : "ERROR: " + status.getMessage());
			if (!status.isOK()) {
				System.exit(1);
			}
		}
	}

	/** Opens a window on the panel, handing it the agent's UI and one job on the profile. */
	public static Shell open(CustomPanel panel, Display display, IProfile profile) {
		Shell shell = new Shell(display);
		shell.setText(panel.getTitle());
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.WRAP).setText(panel.getDescription());
		FormToolkit toolkit = new FormToolkit(display);
		IAgentUI ui = () -> toolkit;
		IAgentJob[] jobs = { () -> profile };
		panel.setInitializationData(new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> type) {
				return type.cast(type == IAgentUI.class ? ui : type == IAgentJob[].class ? jobs : null);
			}
		});
		panel.shouldSkip();
		panel.createControl(shell);
		shell.pack();
		shell.open();
		return shell;
	}

	/** Evaluates the check in a context that hands it the profile. */
	public static IStatus evaluate(ISelectionExpression check, IProfile profile) {
		return check.evaluate(new Context() {
			@Override
			public <T> T getAdapter(Class<T> type) {
				return type.cast(type == IProfile.class ? profile : null);
			}
		});
	}

	private interface Context extends ISelectionExpression.EvaluationContext, IAdaptable {
	}

	/** A profile of the given kind whose user data live in memory. */
	public static class Profile implements IProfile {
		private final String kind;
		private final Map<String, String> userData = new TreeMap<String, String>();

		public Profile(String kind) {
			this.kind = kind;
		}

		@Override
		public String getProfileKind() {
			return kind;
		}

		@Override
		public void setUserData(String key, String value) {
			userData.put(key, value);
		}

		@Override
		public String getUserData(String key) {
			return userData.get(key);
		}
	}
}
