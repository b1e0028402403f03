/*
 * Standalone launcher that opens one source file in the editor inside a frame. It sets the
 * class-path statics first, binds F5 to move the debugger marker down one line, and prints
 * breakpoint events to standard output.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Main
{
	/**
	 * Last marker line read by the F5 action; it is a static field because an anonymous class
	 * cannot assign a captured local.
	 */
	static int l = 0;
    public static void main(String[] args) throws Exception
    {
        // Swing and the NetBeans editor are built on the event thread: off it, getEditorPane may
        // return the pane before its editor kit is set.
        SwingUtilities.invokeAndWait(() -> {
    	// Windows defaults: the library list is ';'-separated, which the class-path provider turns
    	// into the platform separator.
    	String libPath ="D:\\MobileDesigner\\forms-1.0.6.jar;D:\\src";
    	String srcPath="D:\\src\\";
    	String srcFile="D:\\src\\test\\tmp.java";
    	if (!System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
    		libPath = null;
        	srcPath = null;
        	srcFile = args.length > 0 ? args[0] : null; // unless a file is named on the command line
    	}
        JTabbedPane tabbedPane = new JTabbedPane();
        // Set through the editor's static forwarders, which reach the class-path provider through
        // the same loader the editor uses.
        NbSourceEditor.setLibPath(libPath);
        NbSourceEditor.setSrcBaseDir(srcPath);
        final NbSourceEditor editor = new NbSourceEditor(srcFile);
        tabbedPane.addTab("tmp.java", editor.getEditor());
        editor.getEditorPane().getActionMap().put("step", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Advances the marker by one: with the marker at 5 it moves to 6; with no marker
				// (-1) it moves to 0.
				l = editor.getDebuggerCurrentLine();
				l++;
				editor.setDebuggerCurrentLine(l);
			}
		});
        // getInputMap() is the focused-component map, so F5 without modifiers steps only while the
        // pane has focus.
        editor.getEditorPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "step");

        editor.addBreakPointChangeListener(new BreakPointChangeListener() {

			@Override
			public void breakPointAdded(int lineNumber) {
				System.out.println("breakPointAdded:"+lineNumber);
			}

			@Override
			public void breakPointRemoved(int lineNumber) {
				System.out.println("breakPointRemoved:"+lineNumber);
			}

			@Override
			public void breakPointChanged(int lineNumber, boolean b) {
				System.out.println("breakPointChanged:"+lineNumber+",enable="+b);
			}
		});
        JFrame frame = new JFrame();
        frame.setSize(800, 600);
        frame.setLocation(320, 150);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        frame.setVisible(true);
        });
    }
    
}
