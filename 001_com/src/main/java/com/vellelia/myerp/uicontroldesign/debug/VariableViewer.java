/*
 * Singleton panel listing the variables of the trace node a debug thread stopped at. showVariable
 * stores the node and its variable map under the instance lock and formats one line per entry. The
 * text is then set on the Swing dispatch thread, so any thread may call it. The getters return
 * what was stored last.
 */
package com.vellelia.myerp.uicontroldesign.debug;

import com.vellelia.myerp.uicontroldesign.DesignerUtil;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The variable window: the variables of the trace node a debug thread is stopped at, one
 * "name = value" line each.
 */
public class VariableViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private static VariableViewer instance;

	public static synchronized VariableViewer getInstance() {
		if (instance == null) {
			instance = new VariableViewer();
		}
		return instance;
	}

	private final JTextArea textArea = new JTextArea();

	private ITraceNode traceNode;
	private Map<String, Object> variables = new LinkedHashMap<String, Object>();

	private VariableViewer() {
		super(new BorderLayout());
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Null shows no variables.
	 */
	public void showVariable(ITraceNode node) {
		final StringBuilder sb = new StringBuilder();
		synchronized (this) {
			traceNode = node;
			// The node's map is kept as returned, without copying. A null node gets an empty map
			// and an empty text.
			variables = node == null ? new LinkedHashMap<String, Object>() : node.getVariables();
			for (Map.Entry<String, Object> entry : variables.entrySet()) {
				// For arguments x=1 and y="a", the text is "x = 1\ny = a\n", in the map's
				// iteration order.
				sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
			}
		}
		DesignerUtil.runInDispatchThread(new Runnable() {
			@Override
			public void run() {
				textArea.setText(sb.toString());
			}
		});
	}

	public synchronized ITraceNode getTraceNode() {
		return traceNode;
	}

	public synchronized Map<String, Object> getVariables() {
		return variables;
	}
}
