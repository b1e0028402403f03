/*
 * Singleton debugger panel that shows the expression a debug thread stopped in, the step's node
 * path and the last result for that expression. showStep and setStepResult change the state under
 * the instance lock, then refresh. Refresh formats a snapshot under the same lock and passes only
 * setText to the Swing dispatch thread, so any thread may call in. A stored result belongs to the
 * shown expression: switching expressions clears it.
 */
package com.vellelia.myerp.uicontroldesign.debug;

import com.vellelia.myerp.exp.debug.Expression;
import com.vellelia.myerp.uicontroldesign.DesignerUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The expression debugger window: the expression a debug thread is stopped in, the node path of
 * the step, and the result of the last step of that expression.
 */
public class ExpDebugger extends JPanel {

	private static final long serialVersionUID = 1L;

	private static ExpDebugger instance;

	public static synchronized ExpDebugger getInstance() {
		if (instance == null) {
			instance = new ExpDebugger();
		}
		return instance;
	}

	private final JTextArea textArea = new JTextArea();

	private Expression stepExpression;
	private String stepNodePath;
	private String resultNodePath;
	private Object result;

	private ExpDebugger() {
		super(new BorderLayout());
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void showStep(Expression expression, String nodePath) {
		synchronized (this) {
			// This is a reference comparison. Only a different Expression object resets the
			// result; a new step inside the same expression keeps the last result on screen.
			if (expression != stepExpression) {
				resultNodePath = null;
				result = null;
			}
			stepExpression = expression;
			stepNodePath = nodePath;
		}
		refresh();
	}

	/**
	 * Results of other expressions than the one shown are not displayed.
	 */
	public void setStepResult(Expression expression, String nodePath, Object result) {
		synchronized (this) {
			if (expression != stepExpression) {
				return;
			}
			this.resultNodePath = nodePath;
			this.result = result;
		}
		refresh();
	}

	public synchronized Expression getStepExpression() {
		return stepExpression;
	}

	public synchronized String getStepNodePath() {
		return stepNodePath;
	}

	public synchronized String getResultNodePath() {
		return resultNodePath;
	}

	public synchronized Object getResult() {
		return result;
	}

	private void refresh() {
		// The text is built under the lock so the runnable on the dispatch thread uses a fixed
		// copy, not fields that another step may change in the meantime.
		final StringBuilder sb = new StringBuilder();
		synchronized (this) {
			if (stepExpression != null) {
				sb.append(stepExpression.expression).append("\n");
				sb.append("步骤: ").append(stepNodePath).append("\n");
				if (resultNodePath != null) {
					// With node path "a.b" and result 3, this line reads "结果: a.b = 3". A null
					// result prints as null.
					sb.append("结果: ").append(resultNodePath).append(" = ").append(result).append("\n");
				}
			}
		}
		DesignerUtil.runInDispatchThread(new Runnable() {
			@Override
			public void run() {
				textArea.setText(sb.toString());
			}
		});
	}
}
