// Stands in for IBM Installation Manager: a check that it evaluates, as the plug-ins implement it.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {
	IStatus evaluate(EvaluationContext context);

	interface EvaluationContext {
	}
}
