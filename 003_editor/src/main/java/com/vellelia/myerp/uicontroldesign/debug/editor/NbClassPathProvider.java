/*
 * Supplies the Java source and boot class paths the NetBeans editor asks for, from static settings
 * shared by the whole process. Callers set a source directory and a ';'-separated library list.
 * findClassPath builds the SOURCE path from that directory on every call, and builds the BOOT path
 * from the running JDK's boot jars, tools.jar and the libraries, keeping it until the library list
 * changes. The static initializer locates the JDK once to derive tools.jar.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.platform.JavaPlatform;
import org.netbeans.modules.java.platform.classpath.PlatformClassPathProvider;
import org.netbeans.spi.java.classpath.support.ClassPathSupport;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Utilities;

public class NbClassPathProvider extends PlatformClassPathProvider
{
    private static String JAVAC_FILE_NAME;
    private static String TOOLS_JAR = "";
    
    private static String srcPath = null;
    private static String libPath = null;
    /**
     * Built BOOT path; null means it is rebuilt on the next BOOT query.
     */
    private static ClassPath bootClassPathCache = null;
    static
    {
    	// The executable name decides which file under bin marks a directory as a JDK.
    	if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
    		JAVAC_FILE_NAME = "javac.exe";
    	}
    	else
    		JAVAC_FILE_NAME = "javac";
    	// With no JDK found, TOOLS_JAR stays empty and the boot path gains only a trailing
    	// separator, which the tokenizer in toClassPath drops.
    	if (getJdkHome() != null)
    	{
	        TOOLS_JAR = getJdkHome() + File.separator + "lib" + File.separator + "tools.jar";
    	}
    	else
    	{
    		JOptionPane.showMessageDialog(null, "请安装java开发环境(jdk)，并设置JAVA_HOME环境变量。");
    	}
    }

    public static void setSrcPath(String path)
    {
    	srcPath = path;
    }

    public static String getSrcPath()
    {
    	return srcPath;
    }

    public static void setLibPath(String path)
    {
    	libPath = path;
    	// Dropping the cached BOOT path makes the next query include the new libraries; the source
    	// path needs no reset because it is rebuilt per call.
    	bootClassPathCache = null;
    }

    public static String getLibPath()
    {
    	return libPath;
    }
    
    @Override
    public ClassPath findClassPath(FileObject file, String type)
    {
        ClassPath cp = null;
        // Other class-path types yield null, and so does SOURCE when the directory is unset,
        // missing or not a directory.
        if (type.equals(ClassPath.SOURCE))
        {
            if (srcPath != null){
            	File f = new File(srcPath);
            	if (f.exists() && f.isDirectory()){
                    cp = ClassPathSupport.createClassPath(new FileObject[] {FileUtil.toFileObject(FileUtil.normalizeFile(f))});
            	}
            }
        }
        else if (type.equals(ClassPath.BOOT))
        {
        	if (bootClassPathCache != null)
        	{
        		cp = bootClassPathCache;
        	}
        	else
        	{
        		// If the property is absent, the path starts with the text "null", an entry
        		// toClassPath skips unless a file of that name exists.
        		String jarsPath = System.getProperty("sun.boot.class.path") + File.pathSeparatorChar + TOOLS_JAR;
        		if (libPath != null)
        			jarsPath += (File.pathSeparatorChar + libPath.replace(';', File.pathSeparatorChar));
        		cp = toClassPath(jarsPath);
        		if (System.getProperty("sun.boot.class.path") == null) // Java 9+: the JDK's classes are modules of the default platform
        			cp = ClassPathSupport.createProxyClassPath(JavaPlatform.getDefault().getBootstrapLibraries(), cp);
        		bootClassPathCache = cp;
        	}
        }
        return cp;
    }

    //缓存上一次获取
    private static String cacheString = null;
    private static ClassPath cacheClassPath = null;
    /**
     * Splits on the platform separator and skips entries that do not exist. It turns archive files
     * into archive-root URLs and directories into plain file URLs. Only the last input string is
     * remembered, so repeating it returns the same ClassPath object.
     */
    public static ClassPath toClassPath(String paths)
    {
        if (cacheString != null && cacheString.equals(paths))
            return cacheClassPath;
        List<URL> roots = new ArrayList<URL>();
        StringTokenizer tok = new StringTokenizer(paths, File.pathSeparatorChar + "");
        while (tok.hasMoreTokens())
        {
            File f = new File(tok.nextToken());
            if (!f.exists())
                continue;
            URL u;
            try
            {
                u = Utilities.toURI(f).toURL();
            }
            catch (MalformedURLException x)
            {
                throw new AssertionError(x);
            }
            if (FileUtil.isArchiveFile(u))
            {
                u = FileUtil.getArchiveRoot(u);
            }
            roots.add(u);
        }
        cacheString = paths;
        cacheClassPath = ClassPathSupport.createClassPath(roots.toArray(new URL[roots.size()]));
        return cacheClassPath;
    }
    
    /**
     * Tries java.home first, then JAVA_HOME on Windows or Linux, and on Linux finally the location
     * of javac on the PATH; on any other system it returns null unless java.home is a JDK.
     */
    public static String getJdkHome()
    {
    	String JDK_HOME = null;
        String home = System.getProperty("java.home");
        JDK_HOME = isJdkHome(home);
        if (JDK_HOME != null)
        	return JDK_HOME;
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
    		//Windows下的检查方法,读环境变量
        	String javaHome = System.getenv("JAVA_HOME");
        	if (javaHome != null && new File(javaHome).exists())
        	{
        		JDK_HOME = isJdkHome(javaHome);
        	}
    	}else if (System.getProperty("os.name").toUpperCase().contains("LINUX")){
    		//Linux下的JDK查找方法
    		String javaHome = System.getenv("JAVA_HOME");
        	if (javaHome != null && new File(javaHome).exists())
        	{
        		JDK_HOME = isJdkHome(javaHome);
        	}
        	if (JDK_HOME == null)
        	{
        		try
        		{
	        		//从javac查找
	        		Process p = Runtime.getRuntime().exec("which javac");
	        		InputStream is = p.getInputStream();
	        		try
	        		{
		        		byte[] buffer = new byte[1024];
		        		// One read of up to 1024 bytes; trimming drops the trailing newline.
		        		is.read(buffer);
		        		javaHome = new String(buffer).trim();
	        		}
	        		finally
	        		{
	        			is.close();
	        			p.getErrorStream().close();
	        			p.getOutputStream().close();
	        			p.destroy();
	        		}
        		}
        		catch(IOException ex)
        		{
        			ex.printStackTrace();
        		}
        		if (javaHome != null && new File(javaHome).exists())
        		{
        			// Goes two levels up from javac: /opt/jdk/bin/javac gives /opt/jdk, and
        			// /usr/bin/javac gives /usr, which passes because /usr/bin/javac exists.
        			JDK_HOME = isJdkHome(new File(javaHome).getParentFile().getParent());
        		}
        	}
    	}
    	return JDK_HOME;
    }
    
    /**
     * Returns path if bin/javac is under it, else its parent if the parent has bin/javac, else
     * null: /opt/jdk/jre yields /opt/jdk when only /opt/jdk/bin/javac exists.
     */
    public static String isJdkHome(String path)
    {
        File f = new File(path);
        if (f.exists() && f.isDirectory())
        {
        	File javacFile = new File(path + File.separator + "bin" + File.separator + JAVAC_FILE_NAME);
            if (!javacFile.exists())
            {
            	if (new File(f.getParent() + File.separator + "bin" + File.separator + JAVAC_FILE_NAME).exists())
        			return f.getParent();
            	else 
            		return null;
            }
            else
            	return path;
        }
        return null;
    }
}
