/*
 * Embeds a NetBeans Java editor for one source file, or for a new temporary .java file, in a Swing
 * panel, and manages JPDA line breakpoints and the debugger's current-line marker in it. The
 * constructor calls the editor's non-public setup methods in a fixed order, then reads the pane,
 * document, undo manager and glyph gutter from that editor. Breakpoint state is not stored here:
 * each query reads the document's private annotation map by reflection and matches annotations by
 * zero-based line number. Add, remove and enable changes go through the debugger manager, and
 * registered listener objects are then told by calling methods named breakPointAdded,
 * breakPointRemoved or breakPointChanged on them by reflection. A toolkit-wide mouse listener,
 * active only while the panel is displayed, toggles a breakpoint when the gutter is clicked.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.undo.UndoManager;

import org.netbeans.api.debugger.Breakpoint;
import org.netbeans.api.debugger.DebuggerManager;
import org.netbeans.api.debugger.jpda.LineBreakpoint;
import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.GlyphGutter;
import org.netbeans.editor.MultiKeymap;
import org.netbeans.editor.Utilities;
import org.netbeans.modules.debugger.jpda.projectsui.DebuggerAnnotation;
import org.netbeans.modules.debugger.jpda.projectsui.DebuggerBreakpointAnnotation;
import org.netbeans.modules.debugger.jpda.ui.EditorContextBridge;
import org.netbeans.modules.editor.NbEditorDocument;
import org.netbeans.modules.editor.completion.CompletionImpl;
import org.netbeans.modules.editor.java.JavaKit;
import org.netbeans.modules.editor.settings.storage.EditorSettingsImpl;
import org.netbeans.spi.debugger.jpda.EditorContext;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.text.CloneableEditor;
import org.openide.text.CloneableEditorSupport;
import org.openide.text.Line;
import org.openide.text.NbDocument;

/**
 * All line numbers taken or returned by the breakpoint and current-line methods are zero-based,
 * the same numbering as Line.getLineNumber.
 */
public class NbSourceEditorImpl extends JPanel {
	
	private CloneableEditorSupport ces;
	private CloneableEditor editor;
	private FileObject fob;
	private DataObject dob;
	private JEditorPane editorPane;
	private NbEditorDocument doc;	
	private EditorUI editorUI;
	private GlyphGutter gutter;
	/**
	 * Taken from the editor support in the constructor and also stored on the document as its
	 * "undo-manager" property, so edits in the pane and getUndoManager share one manager.
	 */
	private UndoRedo.Manager undoManger;
	/**
	 * Plain objects with no common interface; each notification looks up the method on the
	 * listener's own class with getDeclaredMethod, so the method must be declared in that class
	 * and not inherited.
	 */
	private List<Object> listeners;
	private GutterMouseListener awtListener;
	
	/**
	 * A null srcFile makes File.createTempFile create a fresh file named with the prefix "tmp" and
	 * the suffix ".java", so that the editor still resolves to the Java kit.
	 */
	NbSourceEditorImpl(String srcFile) {
		try {
			
			NbClassPathProvider prover = new NbClassPathProvider();
	    	// Registers the boot class path globally under "classpath/boot" on every construction,
	    	// which the Java editor uses for completion and parsing.
	    	GlobalPathRegistry.getDefault().register("classpath/boot", new ClassPath[]{ prover.findClassPath(null, "classpath/boot") });
	    	
    		String javaSourceFile = null;
    		
    		if (srcFile != null) {
				javaSourceFile = srcFile;
			} else {
				javaSourceFile = File.createTempFile("tmp", ".java").toString();
			}
    		
			File file = new File(javaSourceFile);
			// FileUtil.createData returns the existing file object, or creates the file on disk
			// when it does not exist yet.
			fob = FileUtil.createData(file);					
			dob = DataObject.find(fob);

	    	ces = dob.getLookup().lookup(CloneableEditorSupport.class);	    	

	    	editor = new CloneableEditor(ces);
	    	
	    	// initialize has to run, then componentOpened, before getEditorPane below; otherwise
	    	// the editor would have no pane to return.
	    	Method m = Class.forName("org.openide.text.CloneableEditor").getDeclaredMethod("initialize");
	    	m.setAccessible(true);
	    	m.invoke(editor);
	    	
	    	m = Class.forName("org.openide.text.CloneableEditor").getDeclaredMethod("componentOpened");
	    	m.setAccessible(true);
	    	m.invoke(editor);
	    	
		    editorPane = editor.getEditorPane();
	    	
	    	// The cast works only if the file resolved to the Java editor kit, which is why a
	    	// temporary file gets the .java suffix.
	    	JavaKit kit = (JavaKit)editorPane.getEditorKit();
	    	
	    	Action action = kit.getActionByName("all-completion-show");
	    	MultiKeymap mk = (MultiKeymap)editorPane.getKeymap();
	    	// Alt with the keypad divide key and Alt with the slash key both open the completion
	    	// popup.
	    	mk.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.ALT_DOWN_MASK), action);
	    	mk.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, KeyEvent.ALT_DOWN_MASK), action);
	    	
	    	doc = (NbEditorDocument)editorPane.getDocument();
	
	    	// getUndoRedo is not public, so it is called by reflection; the manager it returns
	    	// also receives every document edit.
	    	m = Class.forName("org.openide.text.CloneableEditorSupport").getDeclaredMethod("getUndoRedo");
	    	m.setAccessible(true);
	    	this.undoManger = (UndoRedo.Manager)m.invoke(ces);
	    	doc.putProperty("undo-manager", this.undoManger);
	    	// Called only for its side effect; the returned instance is not kept.
	    	CompletionImpl.get();
	    	
	    	editorUI = Utilities.getEditorUI(editorPane);	    
	    	gutter = editorUI.getGlyphGutter();
	    	
	    	// Taking the gutter off the shared tooltip manager means the gutter shows no tooltips.
	    	ToolTipManager.sharedInstance().unregisterComponent(this.gutter);

			// drop a gutter listener left over from an earlier editor on the same file
			for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners()) {
	        	if (l instanceof AWTEventListenerProxy) {
	        		AWTEventListenerProxy proxy = (AWTEventListenerProxy)l;
	        		EventListener listener = proxy.getListener();
	        		if (listener instanceof GutterMouseListener) {
	        			GutterMouseListener gml = (GutterMouseListener)listener;
	        			// Listeners are matched by the path string exactly as given, so a
	        			// different spelling of the same file is not treated as a match.
	        			if (gml.getSourceFile().equals(javaSourceFile)) {
	        				Toolkit.getDefaultToolkit().removeAWTEventListener((GutterMouseListener)listener);
	        				break;
	        			}
	        		} 
	        	}
	        }
	    	 
	        // The listener is registered on the whole toolkit, so it sees mouse events from every
	        // component in the application. addNotify registers it and removeNotify takes it off.
	        awtListener = new GutterMouseListener(javaSourceFile);

	        // These are the preferences for the whole Java MIME type, so hiding the text-limit
	        // line affects every Java editor in the process.
	        Preferences prefs = MimeLookup.getLookup("text/x-java").lookup(Preferences.class);
	    	prefs.putBoolean("text-limit-line-visible", false);
	    	
	    	this.setLayout(new BorderLayout());
	        // The ext component is the editor UI's wrapper around the pane, and it holds the glyph
	        // gutter that the mouse listener watches.
	        this.add(editorUI.getExtComponent(), BorderLayout.CENTER);

	        // If any step above throws, construction fails with an unchecked exception.
	        this.listeners = new ArrayList<>();
	        
		} catch (Exception ex) {
			// A failure in any step is printed and then rethrown unchecked, so no half-built panel
			// reaches the caller.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The toolkit holds the gutter listener, and through it this editor, only while the editor is
	 * shown.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	public void removeNotify() {
		// Removed before the superclass detaches the component, so no gutter click is handled
		// after the panel leaves the screen.
		Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
		super.removeNotify();
	}

	/**
	 * Gives the primary file's path in FileObject form, which may differ in spelling from the
	 * string passed to the constructor.
	 */
	public String getSrcFile() {
		if (dob != null) {
			return dob.getPrimaryFile().getPath();
		}
		return null;
	}
	
	/**
	 * Writes the document to its file through the editor support; an IOException is printed and
	 * rethrown unchecked.
	 */
	public void save() {		
		try {
			ces.saveDocument();
		} catch (IOException e) {			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public UndoManager getUndoManager() {
		return this.undoManger;
	}
	
	/**
	 * Scans every annotation key and returns the first breakpoint annotation whose line, read
	 * through the non-public getLine, equals line; null when none matches, when the map cannot be
	 * read, or when reflection fails.
	 */
	private DebuggerBreakpointAnnotation getBreakpointAnnotation(int line) {
		try {
    		HashMap annotationMap = getAnnotationMap();
    		if (annotationMap == null) {
    			return null;
    		}
    		for(Object obj : annotationMap.keySet()){ 
        		if (obj instanceof DebuggerBreakpointAnnotation) {
        			DebuggerBreakpointAnnotation anno = (DebuggerBreakpointAnnotation)obj;
        			 Method m = Class.forName("org.netbeans.modules.debugger.jpda.projectsui.DebuggerBreakpointAnnotation").getDeclaredMethod("getLine");
                     m.setAccessible(true);
                     Line li = (Line)m.invoke(obj);
                     if (li.getLineNumber() == line) {
            			 return anno;
                     }
        		} 
        	} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	return null;
	}
	
	/**
	 * Reads NbEditorDocument's private annoMap field, whose keys are the document's annotation
	 * objects; a reflection failure is printed and returns null, and every caller treats null as
	 * having no annotations.
	 */
	private HashMap getAnnotationMap(){
		try {			
			Field f = Class.forName("org.netbeans.modules.editor.NbEditorDocument").getDeclaredField("annoMap");
			f.setAccessible(true);
			return (HashMap)f.get(doc);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	protected void addBreakPointChangeListener(Object l) {
		this.listeners.add(l);
	}
	
	protected void removeBreakPointChangeListener(Object l) {
		this.listeners.remove(l);
	}
	
    protected void addBreakPoint(int line, boolean fireEvent) {
    	addBreakPoint(line, fireEvent, true);
    }

	/**
	 * Does nothing when the line already has a breakpoint annotation, so repeated calls for one
	 * line add only one breakpoint.
	 */
	protected void addBreakPoint(int line, boolean fireEvent, boolean enable) {
    	try {
    		DebuggerBreakpointAnnotation anno = getBreakpointAnnotation(line); 
    		if(anno != null) {//存在断点则退出
    			return;
    		} 
    		
    		LineBreakpoint lb = LineBreakpoint.create(this.fob.toURL().toString(), line + 1);
    		DebuggerManager.getDebuggerManager().addBreakpoint(lb);  
    		if (enable) {
    			lb.enable();
    		} else {
    			lb.disable();
    		}
    					
    		// Added after the initial enable or disable, so that first state is not reported;
    		// later "enabled" changes call breakPointChanged with the new value, but only when
    		// fireEvent was true when the breakpoint was added.
    		lb.addPropertyChangeListener(new PropertyChangeListener() {    			
    		    @Override
    		    public void propertyChange(PropertyChangeEvent evt) {
    		    	if(evt.getPropertyName().equals("enabled") && fireEvent) {
    		    		try {
    		    			for (Object l : listeners) {
    		    				Method m = l.getClass().getDeclaredMethod("breakPointChanged",
	    	    						new Class[] {int.class, boolean.class});
    	    		            m.setAccessible(true);
    	    		            m.invoke(l, line, ((Boolean)evt.getNewValue()).booleanValue());
    	    		        }
    		    		} catch(Exception ex) {
    	    				ex.printStackTrace();
    	    			}
    		    	}
    		    }
    		});
    		// An exception from one listener stops the loop, so the listeners after it do not hear
    		// about the new breakpoint.
    		if (fireEvent) {
	    		try {
					for (Object l : listeners) {
						Method m = l.getClass().getDeclaredMethod("breakPointAdded", int.class);
				        m.setAccessible(true);
				        m.invoke(l, line);
				    }
				}catch(Exception ex) {
					ex.printStackTrace();
				}    			
    		}
    		
    	} catch(Exception ex) {
			ex.printStackTrace();
		}
    }
	
	/**
	 * Expects a breakpoint annotation on line; without one the NullPointerException from detach is
	 * caught and printed, and nothing is removed or reported.
	 */
	protected void removeBreakPoint(int line, boolean fireEvent) {
		try {
    		DebuggerBreakpointAnnotation anno = getBreakpointAnnotation(line);    
    		// The annotation is detached first, then its breakpoint is removed from the debugger
    		// manager, and each listener then gets breakPointRemoved.
    		anno.detach();
    		DebuggerManager.getDebuggerManager().removeBreakpoint(anno.getBreakpoint());
    		
    		for (Object l : listeners) {
    			Method m = l.getClass().getDeclaredMethod("breakPointRemoved", int.class);
		        m.setAccessible(true);
		        m.invoke(l, line);
			}    		
    	} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void setBreakPointEnable(int line, boolean enable) {
		DebuggerBreakpointAnnotation anno = getBreakpointAnnotation(line);
		if (anno == null) {
			return;
		}
		// When the breakpoint fires an "enabled" change, the listener installed by addBreakPoint
		// may report it as well, so a listener can receive breakPointChanged twice.
		Breakpoint lb = anno.getBreakpoint();
		if (enable) {
			lb.enable();
		} else {
			lb.disable();
		}
				
		try {
			for (Object l : listeners) {
				Method m = l.getClass().getDeclaredMethod("breakPointChanged", int.class, boolean.class);
		        m.setAccessible(true);
		        m.invoke(l, line, enable);
		    }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps each breakpoint's zero-based line to whether it is enabled; the result is empty when
	 * the annotation map cannot be read, and partial if reflection fails partway through.
	 */
	protected Hashtable<Integer, Boolean> getAllBreakPointLines() {
		Hashtable<Integer, Boolean> list = new Hashtable<Integer, Boolean>();		
		try {
    		HashMap annotationMap = getAnnotationMap();
    		if (annotationMap == null) {
    			return list;
    		}
    		
    		for(Object obj : annotationMap.keySet()) {       			
    			if (obj instanceof DebuggerBreakpointAnnotation) {
    				DebuggerBreakpointAnnotation anno = (DebuggerBreakpointAnnotation)obj;
    				Method m = Class.forName("org.netbeans.modules.debugger.jpda.projectsui.DebuggerBreakpointAnnotation").getDeclaredMethod("getLine");
	                m.setAccessible(true);
	                Line li = (Line)m.invoke(obj);
	                list.put(li.getLineNumber(), anno.getBreakpoint().isEnabled());
    			}
    		} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	public void removeAllBreakPoints() {
		HashMap annotationMap = getAnnotationMap();
		if (annotationMap == null) {
			return;
		}
		
		// Iterates over a copy of the keys, because removeBreakPoint detaches annotations and
		// changes the map while the loop is still running.
		for(Object obj : new HashSet<Object>(annotationMap.keySet())) {       			
			if (obj instanceof DebuggerBreakpointAnnotation) {
				try {
					Method m = Class.forName("org.netbeans.modules.debugger.jpda.projectsui.DebuggerBreakpointAnnotation").getDeclaredMethod("getLine");
					m.setAccessible(true);
					removeBreakPoint(((Line)m.invoke(obj)).getLineNumber(), true);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		} 
	}
	
	/**
	 * Removes every existing "CurrentPC" annotation first, so at most one current-line marker
	 * remains; a negative line only clears the marker.
	 */
	protected void setDebuggerCurrentLine(int line) {
		EditorContext context = EditorContextBridge.getContext();
		HashMap annotationMap = getAnnotationMap();
		if (annotationMap != null) {
			for(Object obj : new HashSet<Object>(annotationMap.keySet())) {      				
				if (obj instanceof DebuggerAnnotation) {
					DebuggerAnnotation anno = (DebuggerAnnotation)obj;
					if (anno.getAnnotationType().equals("CurrentPC")) {
						context.removeAnnotation(anno);
					}
				}
	    	} 
		}
		
		if (line >= 0) {
			line++;
			context.annotate(this.fob.toURL().toString(), line, "CurrentPC", null);
			try {
				int offset = NbDocument.findLineOffset(doc, line - 1);				
				editorPane.setCaretPosition(offset);
			} catch(Exception ex) {
				ex.printStackTrace();
			}		
		}
	}
	
	/**
	 * Returns the zero-based line of the first "CurrentPC" annotation found, or -1 when there is
	 * none or it cannot be read.
	 */
	protected int getDebuggerCurrentLine() {
		HashMap annotationMap = getAnnotationMap();
		if (annotationMap != null) {
	    	for(Object obj : annotationMap.keySet()) {      				
				if (obj instanceof DebuggerAnnotation) {
					DebuggerAnnotation anno = (DebuggerAnnotation)obj;
					if (anno.getAnnotationType().equals("CurrentPC")) {
			            try {
			                Method m = Class.forName("org.netbeans.modules.debugger.jpda.projectsui.DebuggerAnnotation").getDeclaredMethod("getLine");
			                m.setAccessible(true);
			                Line li = (Line)m.invoke(anno);
			                return li.getLineNumber();
			            } catch (Exception ex) {
			            	ex.printStackTrace();
			            }
					}
				}
			}
		}
		
		return -1;
 	}
	
	/**
	 * Toggles a breakpoint on a plain left-click release in this editor's glyph gutter. The line is computed
	 * from this editor's gutter.
	 */
	class GutterMouseListener implements AWTEventListener {
	    /**
	     * Used only to find and remove a stale listener for the same file when another editor is
	     * built.
	     */
	    private String sourceFile;
	    
	    public GutterMouseListener(String sourceFile) {
	    	this.sourceFile = sourceFile;
	    }
	    
	    public String getSourceFile() {
	    	return this.sourceFile;
	    }
	    
	    public void eventDispatched(final AWTEvent event) {
	        // Every mouse event in the application passes through here; only a release on this
	        // editor's gutter is acted on, and the work is deferred to a later event-queue turn.
	        if (event.getID() == MouseEvent.MOUSE_RELEASED && event.getSource() == editorUI.getGlyphGutter()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	if (editorUI == null) {
                        	return;
                        }
                        MouseEvent e = (MouseEvent) event;
                        // The modifiers must equal the left-button mask exactly, so a click with
                        // Shift, Ctrl or another button held does not toggle anything.
                        if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
	                        try {
	                            // The gutter's non-public getLineFromMouseEvent turns the click
	                            // position into the zero-based line used by the breakpoint
	                            // methods.
	                            Method m = Class.forName("org.netbeans.editor.GlyphGutter").getDeclaredMethod("getLineFromMouseEvent", new Class[] {MouseEvent.class});
	                            m.setAccessible(true);
	                            Integer line = (Integer)m.invoke(gutter, e);

	                            DebuggerBreakpointAnnotation anno = getBreakpointAnnotation(line);
								if (anno == null) {
									addBreakPoint(line, true);
								} else {
									removeBreakPoint(line, true);
								}								
	                        } catch (Exception ex) {
	                        	ex.printStackTrace();
	                        }	                    	
	                    }
	                }
                });
	        }
	    }
	}

 	static {
		// Runs once when the class loads and covers only the root handlers present at that moment:
		// records from org.netbeans loggers below WARNING are dropped, and all other records pass.
		Handler[] handlers = Logger.getLogger("").getHandlers();
		for (int index = 0; index < handlers.length; index++) {
			handlers[index].setFilter(new Filter() {
				@Override
				public boolean isLoggable(LogRecord record) {
					if (record.getLoggerName().startsWith("org.netbeans")
							&& record.getLevel().intValue() < Level.WARNING.intValue()) {
						return false;
					}
					return true;
				}
			});
		}
		
		// Switches the editor keymap profile to the one named Eclipse, for all editors in the
		// process.
		EditorSettingsImpl.getInstance().setCurrentKeyMapProfile("Eclipse");
 		System.setProperty("netbeans.modules.quiet", "true");
		System.setProperty("org.netbeans.modules.parsing.impl.TaskProcessor.compatMode", "true");
	}
	
 	/**
 	 * Set to false on the first paint, so the focus request below happens only once for this
 	 * panel.
 	 */
 	boolean firstShow = true;

	/**
	 * Focus is requested on a later event-queue turn after the first paint, when the editor
	 * component is already showing and can take keyboard focus.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if(firstShow==true) {
			firstShow = false;
			SwingUtilities.invokeLater(new Runnable() {
				 public void run() {
					 editor.getComponent().requestFocus();
				 }
			 });
		}
	}
 	
}
