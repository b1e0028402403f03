/*
 * Facade over the editor implementation class. On a 1.7.0 runtime it constructs and calls that
 * class directly; on any other runtime it loads the class through a dedicated class loader and
 * reaches each method by reflection, by name and parameter types. Static path setters forward in
 * the same way to the class-path provider. Reflection failures are printed and turned into null,
 * -1, false or a no-op, so a broken setup shows up as missing results rather than exceptions.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

public class NbSourceEditor
{
	public static final String SOURCE_EDITOR_IMPL_CLASS = "com.vellelia.myerp.uicontroldesign.debug.editor.NbSourceEditorImpl";

	public static final String CLASS_PATH_PROVIDER_CLASS = "com.vellelia.myerp.uicontroldesign.debug.editor.NbClassPathProvider";
	
	/**
	 * Instance of the implementation class, held as Object because in the reflective branch its
	 * class comes from ccl; null if construction failed.
	 */
	private Object editorImpl;
	
	private static NbClassLoader ccl;
	static{
		// Created with the system class loader as parent; outside Java 7, both the editor
		// implementation and the class-path provider are loaded through it.
		ccl = new NbClassLoader(ClassLoader.getSystemClassLoader());
	}

	public static boolean isJava7 = false;
	static
	{
		// Only versions starting with 1.7.0 take the direct-call branch; 1.8 and 11 both go
		// reflective.
		isJava7 = System.getProperty("java.version").startsWith("1.7.0");
	}
	
    public NbSourceEditor(String srcFile)
    {
        this.init(srcFile, null, null);
    }
    
    private void init(String srcFile, String srcBaseDir, String libPath)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		// The thread's context loader is switched to ccl and stays that way after init
	    		// returns, so later lookups through the context loader on this thread go to ccl.
	    		Thread.currentThread().setContextClassLoader(ccl);
	    		Class clazz = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
	    		Constructor con = clazz.getDeclaredConstructor(String.class);
	    		// Allows the constructor taking the file path to be called even when it is not
	    		// public.
	    		con.setAccessible(true);
	    		// Any failure here leaves editorImpl null, which getEditor reports as null and the
	    		// other methods treat as an absent editor.
	    		editorImpl = con.newInstance(srcFile);
	    	}
	    	catch(ClassNotFoundException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	catch(InstantiationException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	catch(IllegalAccessException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	catch(SecurityException ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	catch(InvocationTargetException ex)
	    	{
	    		ex.printStackTrace();
	    	}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
    	}
		else
		{
			editorImpl = new NbSourceEditorImpl(srcFile);
		}
    }
    
    /**
     * Null when construction failed or the implementation is not a JPanel.
     */
    public JPanel getEditor()
    {
    	if (editorImpl instanceof JPanel)
    		return (JPanel) editorImpl;
    	else
    		return null;
    }

    public JEditorPane getEditorPane()
    {
        JPanel p = getEditor();
        // With a null panel the search returns null, so this returns null rather than throwing.
        return (JEditorPane) findFirstComponentOfType(p, JEditorPane.class);
    }

	/**
	 * Depth-first, pre-order search that returns comp itself if it matches, else the first match
	 * among its children in index order. For a panel holding a scroll pane whose viewport holds
	 * the editor pane, the editor pane is found at depth three.
	 */
	public static Component findFirstComponentOfType(Component comp, Class c)
	{
	    if(c.isInstance(comp))
	        return comp;
	    if(comp instanceof Container)
	    {
	        Container container = (Container)comp;
	        Component comp2;
	        for(int i = 0; i < container.getComponentCount(); i++)
	            if((comp2 = findFirstComponentOfType(container.getComponent(i), c))
	                != null)
	                return comp2;
	
	    }
	    return null;
	}
    
    protected UndoManager getUndoManager()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl== null)
	    			return null;
				Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
				// Unlike most calls here this skips setAccessible, so the method must already be
				// accessible; otherwise the IllegalAccessException ends as a null result.
				return (UndoManager) c.getDeclaredMethod("getUndoManager").invoke(editorImpl);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
    	}
		else
			return ((NbSourceEditorImpl)editorImpl).getUndoManager();
    }
    
    public void save()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("save");
		    		m.setAccessible(true);
		    		m.invoke(editorImpl);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
    	else
    	{   
    		((NbSourceEditorImpl)editorImpl).save();
    	}
    }
    
    public void addBreakPointChangeListener(BreakPointChangeListener l)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		// The implementation's method is looked up with an Object parameter, so the
		    		// listener crosses the class-loader boundary untyped; a signature mismatch
		    		// only prints a NoSuchMethodException.
		    		Method m = c.getDeclaredMethod("addBreakPointChangeListener", Object.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, l);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
    	else
    	{    	
    		((NbSourceEditorImpl)editorImpl).addBreakPointChangeListener(l);
    	}
    }
    
    public void removeBreakPointChangeListener(BreakPointChangeListener l)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("removeBreakPointChangeListener", Object.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, l);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).removeBreakPointChangeListener(l);
    }
    
    public void addBreakPoint(int line, boolean fireEvent)
    {
    	// Defaults the new breakpoint to enabled.
    	addBreakPoint(line, fireEvent, true);
    }
    
    public void addBreakPoint(int line, boolean fireEvent, boolean enable)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("addBreakPoint", int.class, boolean.class, boolean.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, line, fireEvent, enable);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).addBreakPoint(line, fireEvent, enable);
    }
    
    public void removeBreakPoint(int line, boolean fireEvent)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("removeBreakPoint", int.class, boolean.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, line, fireEvent);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).removeBreakPoint(line, fireEvent);
    }
    
    @SuppressWarnings("unchecked")
	public Hashtable<Integer, Boolean> getAllBreakPointLines()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl == null)
	    			return null;
	    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
	    		Method m =  c.getDeclaredMethod("getAllBreakPointLines");
	    		m.setAccessible(true);
	    		// The unchecked cast relies on the implementation's return type; the result is
	    		// null when the implementation is missing or reflection fails.
	    		return (Hashtable<Integer, Boolean>)m.invoke(editorImpl);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
    	}
		else
			return ((NbSourceEditorImpl)editorImpl).getAllBreakPointLines();
    	
    }
    
    public void removeAllBreakPoints()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m =  c.getDeclaredMethod("removeAllBreakPoints");
		    		m.setAccessible(true);
		    		m.invoke(editorImpl);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).removeAllBreakPoints();
    }
    
    public void setBreakPointEnable(int line, boolean enable)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("setBreakPointEnable", int.class, boolean.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, line, enable);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).setBreakPointEnable(line, enable);
    }
    
    /**
     * 设置调试暂停的位置
     */
    public void setDebuggerCurrentLine(int line)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl != null)
	    		{
		    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
		    		Method m = c.getDeclaredMethod("setDebuggerCurrentLine", int.class);
		    		m.setAccessible(true);
		    		m.invoke(editorImpl, line);
	    		}
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			((NbSourceEditorImpl)editorImpl).setDebuggerCurrentLine(line);
    }
    
    /**
     * 获取调试暂停的位置
     * 
     * @return -1表示没有
     */
    public int getDebuggerCurrentLine()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		// -1 doubles as "no marker" and as the result when the implementation is missing
	    		// or the call fails.
	    		if (editorImpl == null)
	    			return -1;
	    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
	    		Method m = c.getDeclaredMethod("getDebuggerCurrentLine");
	    		m.setAccessible(true);
				// The reflective result arrives boxed and is unboxed here; a null return would
				// throw inside the try and also end as -1.
				return (Integer)m.invoke(editorImpl);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return -1;
			}
    	}
		else
			return ((NbSourceEditorImpl)editorImpl).getDebuggerCurrentLine();
    }
    
    public String getSrcFile()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		if (editorImpl == null)
	    			return null;
	    		Class c = ccl.loadClass(SOURCE_EDITOR_IMPL_CLASS);
				return (String) c.getDeclaredMethod("getSrcFile").invoke(editorImpl);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
    	}
		else
			return ((NbSourceEditorImpl)editorImpl).getSrcFile();
    }
    
    /**
     * Replaces the pane's whole document text; does nothing when no pane was found.
     */
    public void setText(String sourceText)
    {
        JEditorPane editorPane = getEditorPane();
        if (editorPane != null)
            editorPane.setText(sourceText);
    }

    public String getText()
    {
        JEditorPane editorPane = getEditorPane();
        return editorPane != null ? editorPane.getText() : null;
    }
    
    
    public static void setSrcBaseDir(String path)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		// Loaded through ccl, the same loader as the editor implementation, so the value
	    		// goes to the provider class as ccl resolves it.
	    		Class c = ccl.loadClass(CLASS_PATH_PROVIDER_CLASS);
    			c.getDeclaredMethod("setSrcPath", String.class).invoke(null, path);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			NbClassPathProvider.setSrcPath(path);
    }
    
    /**
     * Reads back through the same loader, so it returns what setSrcBaseDir stored on that branch.
     */
    public static String getSrcBaseDir()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		Class c = ccl.loadClass(CLASS_PATH_PROVIDER_CLASS);
	    		return (String) c.getDeclaredMethod("getSrcPath").invoke(null);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
    	}
		else
			return NbClassPathProvider.getSrcPath();
    }
    
    public static void setLibPath(String path)
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		Class c = ccl.loadClass(CLASS_PATH_PROVIDER_CLASS);
    			// The provider also drops its cached boot path here, so a changed library list
    			// takes effect on the next boot class-path query.
    			c.getDeclaredMethod("setLibPath", String.class).invoke(null, path);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
    	}
		else
			NbClassPathProvider.setLibPath(path);
    }
    
    public static String getLibPath()
    {
    	if (!isJava7)
    	{
	    	try
	    	{
	    		Class c = ccl.loadClass(CLASS_PATH_PROVIDER_CLASS);
	    		return (String) c.getDeclaredMethod("getLibPath").invoke(null);
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
    	}
		else
			return NbClassPathProvider.getLibPath();
    }
    


	/**
	 * Clears undo and redo history; does nothing when no undo manager is available.
	 */
	public void discardAllEdits() {
		UndoManager undoManager = getUndoManager();
		if (undoManager != null) {
			undoManager.discardAllEdits();
		}
	}
    /**
     * Each getUndoManager call repeats the reflective lookup, so this method does it twice.
     */
    public boolean canRedo(){
    	if(getUndoManager()!=null){
    	    return getUndoManager().canRedo();	
    	}
    	return false;
    }
    
    /**
     * Returns false when no undo manager is available, including after reflection failures.
     */
    public boolean canUndo(){
    	if(getUndoManager()!=null){
        return getUndoManager().canUndo();
    	}
    	return false;
    }
}
