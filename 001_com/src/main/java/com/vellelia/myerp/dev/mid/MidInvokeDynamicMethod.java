/*
 * Compiles Java extension sources found under each configuration's Module/Scm/Java/source folder,
 * packs the classes into a per-configuration jar, and later loads classes from those jars so the
 * middle tier can call their methods. compiler() handles the main server configuration first and
 * then every additional configuration. For each one it strips a three-byte file header from the
 * .java files, runs the system Java compiler with a class path built from the running class
 * loaders and the configuration's jar folders, and archives the classes folder. getClassLoader()
 * builds one shared loader over the resulting jars and the server-side third-party jars recorded
 * during compilation, so those jars are included only if compilation ran first in the same
 * process. invokeMethod resolves a short or dotted method name against instances of the loaded
 * classes and calls it, optionally through the Java debug agent.
 */
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillDocumentArray;
import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.io.FilePathIngoreCase;
import com.vellelia.myerp.common.io.FileUtil;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.dev.URLClassLoaderWithTag;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.debug.TempBreakPoint;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData;
import com.vellelia.myerp.mid.cache.SPM;
import com.vellelia.myerp.uicontroldesign.debug.JavaDebugAgent;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;

public class MidInvokeDynamicMethod {
	
	/**
	 * Scratch list that getThridJarFile refills for each jar folder it scans; the filled list is
	 * then stored in one of the two maps below.
	 */
	private static ArrayList<File> thirdJarFiles ; 

	/**
	 * Client-side third-party jars per configuration name, with "" for the main configuration; an
	 * entry exists only after getThridJarFile ran for that name.
	 */
	private static HashMap<String,ArrayList<File>> thirdClientJarFiles = new HashMap<String,ArrayList<File>>();
	
	/**
	 * Server-side third-party jars per configuration name; getUIls adds them to the class loader
	 * only next to an existing dynamic jar.
	 */
	private static HashMap<String,ArrayList<File>> thirdServerJarFiles = new HashMap<String,ArrayList<File>>();
	
	/**
	 * Jars from the server bin folder, gathered once on first need and then reused for every
	 * configuration's class path.
	 */
	private static ArrayList<File> binJarFiles ; 
	
	/**
	 * Cached loader for the compiled extension classes; getClassLoader builds it only while this
	 * is null.
	 */
	public static ClassLoader clzLoader ;
	
	/**
	 * Starts false and is set to false again on failure, so the block of fixed platform classes in
	 * getMidDynamicClsInstance runs only if this is set to true.
	 */
	private static boolean hasYigoJar=false;
	
	
	/**
	 * Bill context handed to every created extension instance through a new MidContext.
	 */
	private MBillContext _context = null;

	public static String compiler() {
		// Collects the error text of every configuration, so one failing configuration does not
		// stop the others from being compiled.
		String compileError = "";
		
		// The main configuration goes first under the name "", so its map-dynamic.jar is rebuilt
		// before additional configurations, whose class path refers to it.
		String tmp = compiler("",SPM.getServerConfigPath());
		if(!tmp.equals("success")){
			compileError = compileError + tmp + "\n";
		}
		
		HashMap<String,String> additionConfigMap = SPM.getAdditionalConfigMap();

		Iterator<String> it = additionConfigMap.keySet().iterator();
		while(it.hasNext()){
			String configName = it.next();
			String configPath = additionConfigMap.get(configName);
			String tmp2 = compiler(configName,configPath);
			if(!tmp2.equals("success")){
				compileError = compileError + tmp2 + "\n";
			}
		}
		
		// Example: if two additional configurations fail, both compiler outputs are returned, each
		// followed by a newline, under one heading; with no errors the literal "success" is
		// returned.
		return compileError.length()==0?"success":"二次开发编译错误:\n"+compileError;
	}
	
	/**
	 * 对路径下all 开发代码进行更新编译，并重新归档
	 */
	private static String compiler(String configName,String configPath) {		
		// The source folder is resolved through FilePathIngoreCase, so Module/Scm/Java/source
		// matches whatever letter case exists on disk.
		String javaPath = FilePathIngoreCase.getPath(configPath + File.separator +
				"Module" + File.separator + "Scm" + File.separator + "Java" + File.separator  + "source") ;
		File file = new File(javaPath);
		
		//源代码目录不存在时,不存在编译了,直接忽略错误
		if(!file.exists()){			
			DebugUtil.debug("javaSrcPath 目录不存在 ："+ javaPath);
			return "success";
		}
		
		// 1. 删除 utf8头
		ArrayList<File> javaSrcFiles = new ArrayList<File>();
		// Visits every file under the source folder; only .java files that could be read end up in
		// javaSrcFiles.
		clearUTF8BOM(file,javaSrcFiles);
		// With no .java files, nothing is compiled and an existing jar for this configuration is
		// left as it is.
		if(javaSrcFiles!=null&&javaSrcFiles.size()>0){
			// 2. 调用动态编译
			String result = dynamicCompile(configName,configPath,file,javaSrcFiles);	
			// On a failed compile the jar is not rebuilt; since dynamicCompile already deleted the
			// old jar, this configuration then has no dynamic jar.
			if(!result.equals("success")) return result;
			// 3. 并进行归档
			makeJarFile(configName,configPath);
		}
		return "success";
	}
	
	/**
	 * Walks the tree depth first; the file filter is used only as a visitor and always returns
	 * false, so the array listFiles returns is discarded.
	 */
	private static void clearUTF8BOM(File file,final ArrayList<File> javaSrcFiles){
		if(file.isDirectory()){
			file.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					try {
						clearUTF8BOM(pathname,javaSrcFiles);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			
		}else if(file.isFile()){		
			try {
				if(clearUTF8BOMFile(file)){
					javaSrcFiles.add(file);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 清除UTF8的文件头
	 * @param file
	 * @throws Throwable 
	 */
	private static boolean clearUTF8BOMFile(File file) throws Throwable{
		// Non-.java files return false and are never opened.
		if(!file.getName().endsWith(".java"))return false;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			
			byte[] b = new byte[3];
			// Reads at most three bytes; count==3 keeps files shorter than three bytes from being
			// checked or cut.
			int count = in.read(b);
			// The bytes are compared as signed Java byte values.
			if (count==3 && (b[0] == -17 && b[1] == -69 && b[2] == -65)) {

				// The whole file is read again through FileUtils and written back without its
				// first three bytes; the small read stream is only used for the check.
				byte[] fileContent = FileUtils.readFileToByteArray(file);
				
				byte[] newFileContent = new byte[fileContent.length - 3];
				
				System.arraycopy(fileContent, 3, newFileContent, 0, fileContent.length - 3);
				
				FileUtils.writeByteArrayToFile(file, newFileContent);
				
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		// Every .java file that could be read returns true, whether or not a header was removed,
		// so it is added to the compile list.
		return true;
	}
	
	
	
	/**
	 * 动态编译指定目录
	 * @param configName
	 * @param configPath
	 * @param srcFile
	 * @param javaSrcFiles
	 * @return
	 */
	public static String dynamicCompile(String configName,String configPath,File srcFile,ArrayList<File> javaSrcFiles){
		// The jar is named map-dynamic.jar for the main configuration and
		// <configName>_map-dynamic.jar otherwise, the same rule used by makeJarFile and getUIls.
		String dynamicmapJar = FilePathIngoreCase.getPath(configPath +
				File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "jar" + File.separator
				+ (StringUtil.isBlankOrNull(configName) ? "map-dynamic.jar" : configName + "_map-dynamic.jar"));
		File mapDynamic = new File(dynamicmapJar);
		// The old jar is removed before compiling, so a failed compile leaves no outdated jar for
		// getUIls to load.
		if(mapDynamic.exists())mapDynamic.delete();//如果文件存在,先删除文件
		
		JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
		// getSystemJavaCompiler returns null when running on a runtime without the compiler, which
		// stops compilation here with an explanatory exception.
		if(javaCompiler==null){
			String path = System.getProperty("java.home");
			throw new RuntimeException("Java自动编译出错，JavaCompiler为null,"+
					"%JAVA_HOME% 应使用 jdk,而不是jre."+
					"当前使用的"+" java_home 为"+
					 path + ",检查在"+ path +"\\lib目录下是否存在tools.jar");
		}
		
		  

		StandardJavaFileManager javaFileManager = javaCompiler.getStandardFileManager(null, null, null);
		
		// The class path is built before the output folder is reset; it also records this
		// configuration's third-party jars, which getClassLoader reads later.
		String classPath = getDependClassPath(configName,configPath);
		Iterable<? extends JavaFileObject> it = javaFileManager
				.getJavaFileObjectsFromFiles(javaSrcFiles);
		
		
		String javaClsPath = FilePathIngoreCase.getPath(configPath +
				File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "classes");
		File clsDir = new File(javaClsPath);
		// The classes folder is deleted and recreated so classes of removed sources do not end up
		// in the new jar; mkdir needs the Java parent folder, which exists because the source
		// folder sits in it.
		if(clsDir.exists()){
			FileUtil.deleteFile(clsDir);
		}
		clsDir.mkdir();
		
		// The compiler's diagnostics are written as text into this writer and returned as the
		// error message on failure.
		StringWriter writer = new StringWriter();
		
		
		JavaCompiler.CompilationTask task = javaCompiler.getTask(writer,
				javaFileManager, null,
				Arrays.asList("-encoding", "UTF-8","-sourcepath",srcFile.getPath(),"-classpath",classPath,"-d",clsDir.getPath(),"-g"), null,
				it);
		boolean result;
		try {
			result = task.call();
		} finally {
			// The file manager is closed even if the compile throws.
			try {
				javaFileManager.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!result) {
			String error = writer.getBuffer().toString();
			System.err.println(error);
			DebugUtil.error(error);
			DebugUtil.error("Java代码自动编译出错");
			return error;
		}	
		
		return "success";
	}
	/**
	 * Standalone compile run over fixed folders and a colon-separated class path; it collects
	 * diagnostics but only logs a general error on failure.
	 */
	public static void main_20130807(String[] args) {
		
		File srcFile = new File("/home/devuser/src/o9_scm/eapconfig/Module/SCM/Java/source1");
		
		ArrayList<File> javaSrcFiles = new ArrayList<File>();
		clearUTF8BOM(srcFile,javaSrcFiles);
		if(javaSrcFiles.size()==0)return;
		
		
		JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
		if(javaCompiler==null){
			String path = System.getProperty("java.home");
			throw new RuntimeException("Java自动编译出错，JavaCompiler为null,"+
					"%JAVA_HOME% 应使用 jdk,而不是jre."+
					"当前使用的"+" java_home 为"+
					 path + ",检查在"+ path +"\\lib目录下是否存在tools.jar");
		}
		
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		  

		// The file manager reports to the same collector as the task.
		StandardJavaFileManager javaFileManager = javaCompiler.getStandardFileManager(diagnostics, null, null);
		
		String classPath = "/home/devuser/src/map/MyERP_Core/trunk/trunk_1_6/yigo/WEB-INF/lib/yigo-dev.jar";
		classPath = "/home/devuser/src/map/MyERP_Core/trunk/trunk_1_6/yigo/bin/map-start.jar"+":"+classPath;
		Iterable<? extends JavaFileObject> it = javaFileManager
				.getJavaFileObjectsFromFiles(javaSrcFiles);
		
		
		String javaClsPath = "/home/devuser/src/o9_scm/eapconfig/Module/SCM/Java/classes";
		File clsDir = new File(javaClsPath);
		if(clsDir.exists()){
			FileUtil.deleteFile(clsDir);
		}
		clsDir.mkdir();
		
		JavaCompiler.CompilationTask task = javaCompiler.getTask(null,
				javaFileManager, diagnostics,
				Arrays.asList("-encoding", "UTF-8","-sourcepath",srcFile.getPath(),"-classpath",classPath,"-d",clsDir.getPath(),"-g"), null,
				it);
		boolean result = task.call();

		if (!result) {
			DebugUtil.error("Java代码自动编译出错");
			return;
		}	
		
	}
	
	/**
	 * 动态编译指定目录
	 */
	public static void main(String[] args) throws IOException {
		
		File srcFile = new File("/home/devuser/src/o9_scm/eapconfig/Module/SCM/Java/source1");
				
		ArrayList<File> javaSrcFiles = new ArrayList<File>();
		clearUTF8BOM(srcFile,javaSrcFiles);
		if(javaSrcFiles.size()==0)return;
		
		JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
		if(javaCompiler==null){
			String path = System.getProperty("java.home");
			throw new RuntimeException("Java自动编译出错，JavaCompiler为null,"+
					"%JAVA_HOME% 应使用 jdk,而不是jre."+
					"当前使用的"+" java_home 为"+
					 path + ",检查在"+ path +"\\lib目录下是否存在tools.jar");
		}
		
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		  

		StandardJavaFileManager javaFileManager = javaCompiler.getStandardFileManager(diagnostics, null, null);
		
		String classPath = "/home/devuser/src/map/MyERP_Core/trunk/trunk_1_6/yigo/WEB-INF/lib/yigo-dev.jar"; 
		classPath = "/home/devuser/src/map/MyERP_Core/trunk/trunk_1_6/yigo/bin/map-start.jar"+":"+classPath;
		Iterable<? extends JavaFileObject> it = javaFileManager
				.getJavaFileObjectsFromFiles(javaSrcFiles);
		
		
		String javaClsPath = "/home/devuser/src/o9_scm/eapconfig/Module/SCM/Java/classes1";
		File clsDir = new File(javaClsPath);
		// Unlike dynamicCompile, the existing output folder is kept, so earlier classes stay next
		// to the new ones.
		if(!clsDir.exists()){
			clsDir.mkdir();
		}
		javaFileManager.setLocation(StandardLocation.CLASS_OUTPUT, Collections.singleton(clsDir));
		
		// The existing map-dynamic.jar is placed first on the class path.
		classPath = "/home/devuser/src/o9_scm/eapconfig/Module/SCM/Java/jar/map-dynamic.jar"+":"+classPath;
		
		
		JavaCompiler.CompilationTask task = javaCompiler.getTask(null,
				javaFileManager, diagnostics,
				Arrays.asList("-encoding", "UTF-8","-sourcepath",srcFile.getPath(),"-classpath",classPath,"-g","-nowarn"), null,
				it);
		boolean result = task.call();

		if (!result) {
			for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
				System.out.printf("Code: %s%n" + "Kind: %s%n" + "Position: %s%n"
						+ "Start Position: %s%n" + "End Position: %s%n"
						+ "Source: %s%n" + "Message: %s%n", diagnostic.getCode(),
						diagnostic.getKind(), diagnostic.getPosition(), diagnostic
								.getStartPosition(), diagnostic.getEndPosition(),
						diagnostic.getSource(), diagnostic.getMessage(null));
			}

			DebugUtil.error("Java代码自动编译出错");
			return;
		}	
		System.out.println("编译成功");
	}
	
	/**
	 * Joins URL paths with sep; each entry is prefixed with sep, and StringUtil.mid with the
	 * separator length is applied to drop that leading separator, so {a,b} with ":" gives "a:b".
	 */
	private static String getUrlName(URL[] urls,String sep){
		StringBuffer fileNames = new StringBuffer();
		for(int index = 0 ; index < urls.length ; index ++){
			fileNames.append(sep);
			try {
				fileNames.append(urls[index].getPath());
			} catch (Throwable e) {
				// BKException.dealEx turns the failure into an exception that is thrown.
				throw BKException.dealEx(e);
			}
		}
		String fileNameStr = fileNames.toString();
		if (fileNameStr.length() > 0) {
			fileNameStr = StringUtil.mid(fileNameStr, sep.length());
		}
		return fileNameStr;
	}

	/**
	 * Class path order: the URL loaders from the context loader up its parents, then bin jars,
	 * client jars and server jars of this configuration, then the main dynamic jar for additional
	 * configurations.
	 */
	public static String getDependClassPath(String configName,String configPath) {
		// File.pathSeparator is ":" on Unix-like systems and ";" on Windows, matching what
		// -classpath expects.
		String temp = File.pathSeparator;
		String depentClassPath = "";
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		
		while (classLoader != null) {
			if (classLoader instanceof URLClassLoader) {
				// getUrlName returns its list already joined, so one separator is put in front of
				// each loader's block.
				depentClassPath += temp+getUrlName(((URLClassLoader)classLoader).getURLs(),temp);
			}
			classLoader = classLoader.getParent();
		}
		// Since Java 9 the application class loader is no URLClassLoader: add java.class.path.
		if (!(ClassLoader.getSystemClassLoader() instanceof URLClassLoader)) {
			depentClassPath += temp + System.getProperty("java.class.path");
		}

		// Drops the separator that leads the string after the first block was appended.
		if (depentClassPath.length() > 0) {
			depentClassPath = StringUtil
					.mid(depentClassPath, temp.length());
		}
		
		
		//增加第三方的jar包依赖
		getThridJarFile(configName,configPath);
		String thirdClientJarFilesPath = getJarFileNames(thirdClientJarFiles.get(configName),temp);		
		String thirdServerJarFilesPath = getJarFileNames(thirdServerJarFiles.get(configName),temp);		
		String mapUIJars = getJarFileNames(binJarFiles,temp);
		if(mapUIJars.length()>0)depentClassPath += temp + mapUIJars; 
		
		if(thirdClientJarFilesPath.length()>0)depentClassPath += temp + thirdClientJarFilesPath; 
		if(thirdServerJarFilesPath.length()>0)depentClassPath += temp + thirdServerJarFilesPath; 
		
		// Additional configurations compile against the main configuration's map-dynamic.jar,
		// which compiler() has rebuilt just before.
		if(!configName.equals("")){
			String dynamicmapJarDir = FilePathIngoreCase.getPath(SPM.getServerConfigPath() +
					File.separator + "Module" + File.separator + "Scm" + File.separator
					+ "Java" + File.separator + "jar" + File.separator + "map-dynamic.jar");
			depentClassPath += temp + dynamicmapJarDir; 
		}
		return depentClassPath;
	}

	/**
	 * Uses canonical paths, so relative or linked paths are written resolved; an IOException is
	 * rethrown through BKException.dealEx.
	 */
	private static String getJarFileNames(ArrayList<File> jarFiles , String sep) {
		StringBuffer fileNames = new StringBuffer();
		for(int index = 0 ; index < jarFiles.size() ; index ++){
			fileNames.append(sep);
			try {
				fileNames.append(jarFiles.get(index).getCanonicalPath());
			} catch (Throwable e) {
				throw BKException.dealEx(e);
			}
		}
		String fileNameStr = fileNames.toString();
		if (fileNameStr.length() > 0) {
			fileNameStr = StringUtil.mid(fileNameStr, sep.length());
		}
		return fileNameStr;
	}

	/**
	 * The filter adds each .jar directly to binJarFiles, which the caller must have created first.
	 */
	private static void getBinJarFile() {
		

		File file = new File(FilePathIngoreCase.getPath(SPM.getServerPath() +File.separator + "bin" + File.separator));
		file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.getName().endsWith(".jar")){
					binJarFiles.add(pathname);
					return true;		
				}	
				return false;
			}
		});
	}
	
	/**
	 * 取得第三方包
	 * @param configName
	 * @param configPath
	 */
	private static void getThridJarFile(String configName,String configPath) {
		
		File file = new File(FilePathIngoreCase.getPath(configPath +File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "jar" + File.separator + "clientJars"));
		// A new list is created before each scan, so the client and server maps never share a
		// list.
		thirdJarFiles = new ArrayList<File>();
		file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.getName().endsWith(".jar")){
					thirdJarFiles.add(pathname);
					return true;		
				}	
				return false;
			}
		});
		// A later call for the same configuration name replaces its earlier lists.
		thirdClientJarFiles.put(configName,thirdJarFiles);
		
		file = new File(FilePathIngoreCase.getPath(configPath +File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "jar" + File.separator + "ServerJars"));
		thirdJarFiles = new ArrayList<File>();
		file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.getName().endsWith(".jar")){
					thirdJarFiles.add(pathname);
					return true;		
				}	
				return false;
			}
		});
		thirdServerJarFiles.put(configName,thirdJarFiles);
		
		// The bin folder is scanned only on the first call in the process; later calls reuse
		// binJarFiles.
		if(binJarFiles==null){
			binJarFiles = new ArrayList<File>();
			getBinJarFile();
		}
	}
	
	/**
	 * 将目录归档为jar包
	 * @param configName
	 * @param configPath
	 */
	public static void makeJarFile(String configName,String configPath) {
		
		//1.归档目录
		String dynamicmapJarDir = FilePathIngoreCase.getPath(configPath +
				File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "jar");
		
		File jarDir = new File(dynamicmapJarDir);
		if(!jarDir.exists()){
			// mkdir creates only the last folder, so the Java parent folder must already exist.
			jarDir.mkdir();
		}
		
		//2. 归档的文件名
		String dynamicmapJar = FilePathIngoreCase.getPath(dynamicmapJarDir+
						File.separator + (StringUtil.isBlankOrNull(configName) ? "map-dynamic.jar" : configName + "_map-dynamic.jar"));

		//3. 编译后的类文件路径
		String javaClsPath = FilePathIngoreCase.getPath(configPath +
				File.separator + "Module" + File.separator + "Scm" + File.separator
				+ "Java" + File.separator + "classes");
		try {
			JarOutputStream out = new JarOutputStream(new FileOutputStream(
					dynamicmapJar));
			try {
				// Starts with an empty base so entry names are relative to the classes folder.
				makeJarFile(out, new File(javaClsPath), "");
			} finally {
				// Closing the stream writes the jar's central directory; without it the jar would
				// be unreadable.
				out.close();
			}
		} catch (Throwable e) {
			DebugUtil.error(new RuntimeException("自动编译后生成jar文件出错",e));
		}
	}
	
	/**
	 * 递归归档目录
	 * @param out
	 * @param f
	 * @param base
	 * @throws Throwable
	 */
	private static void makeJarFile(JarOutputStream out, File f, String base)
			throws Throwable {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			// Example: classes/com/a/B.class gives base "" for classes, then "com", then "com/" +
			// "a", then "com/a/" + "B.class", so the entry is com/a/B.class.
			base = base.length() == 0 ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				makeJarFile(out, fl[i], base + fl[i].getName());
			}
		} else {
			JarEntry je = new JarEntry(base);
			out.putNextEntry(je);
			// The entry's bytes are copied in 1024-byte blocks until read returns -1.
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] buffer = new byte[1024];
				int n = in.read(buffer);
				while (n != -1) {
					out.write(buffer, 0, n);
					n = in.read(buffer);
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Synchronized so concurrent first callers build only one loader; later calls return the
	 * cached one while clzLoader stays set.
	 */
	public static synchronized ClassLoader getClassLoader() {
		if (clzLoader == null) {	
			
			RefParameter<ArrayList<URL>> refUrlList = new RefParameter<ArrayList<URL>>();
			
			//MAP工程的classloader	
			getUIls(refUrlList,"",SPM.getServerConfigPath());
			
			//工程下的各扩展工程的classloader
			HashMap<String,String> additionHashMap = SPM.getAdditionalConfigMap();
			
			Iterator<String> it = additionHashMap.keySet().iterator();
			while(it.hasNext()){
				String configName = it.next();
				String configPath = additionHashMap.get(configName);
				getUIls(refUrlList,configName,configPath);
			}
			
			ArrayList<URL> urlList = refUrlList.getValue();
			
			
			//如果有额外的jar包
			if(urlList != null ){	
				URL[] urls = getURLArray(urlList);
				// The context loader is the parent, so a class it can load is taken from it before
				// the dynamic jars.
				clzLoader = new URLClassLoaderWithTag(urls, Thread
						.currentThread().getContextClassLoader());
			}else{
				clzLoader = Thread.currentThread().getContextClassLoader();
			}
		}

		return clzLoader;
	}
	
	/**
	 * 收集动态jar包及第三方服务端jar包的URL
	 * @param refUrls
	 * @param configName
	 * @param configPath
	 */
	private static  void getUIls(RefParameter<ArrayList<URL>> refUrls,String configName,String configPath){
		File dynamicMapJar ;
		ArrayList<File> serverJarFiles;
	
		ArrayList<URL> urls = refUrls.getValue();

		try {
			String dynamicmapJar = FilePathIngoreCase.getPath(configPath +
					File.separator + "Module" + File.separator + "Scm" + File.separator
					+ "Java" + File.separator + "jar" + File.separator
					+ (StringUtil.isBlankOrNull(configName) ? "map-dynamic.jar" : configName + "_map-dynamic.jar"));
			dynamicMapJar = new File(dynamicmapJar);
			
			if (dynamicMapJar.exists()) {
				if (urls == null)
					urls = new ArrayList<URL>();
				
				urls.add(dynamicMapJar.toURI().toURL());
				//如果存在此动态dynamcMapJar 文件,说明此目录下 存在\map-dynamic.jar,且用到第三方的jar包编译动态Jar进行代码扩展	
				
				serverJarFiles = thirdServerJarFiles.get(configName);
				if(serverJarFiles!=null){
					for (int index = 0; index < serverJarFiles.size(); index ++) {
						urls.add(serverJarFiles.get(index).toURI().toURL());
					}
				}
				
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw BKException.dealEx(e);
		}
		refUrls.setValue(urls);
	}
	
	/**
	 * Each instance serves one bill context, which every extension object it creates receives.
	 */
	public MidInvokeDynamicMethod(MBillContext context) {
		_context = context;
	}

	

	/**
	 * 取得中间层的所有实例,存放于map中 
	 * @return
	 * @throws Throwable
	 */
	public HashMap<String, Object> getMidDynamicClsInstance()  throws Throwable{
		
       		HashMap<String, Object>  dynamicClsInstance =  new HashMap<String, Object>();
    		
    		//加载中间层Java类
    		BillDocument doc = _context.getBillDoc();
    		
    		String[] globalJavaFiles;
    		// Without a bill document the global class list comes from the shared bill metadata;
    		// with one, from the document's parent metadata.
    		if(doc == null){
    			globalJavaFiles = MBillMetaData.getBillMetaData().getMidJavaFiles();
    		}else{
    			globalJavaFiles = doc.getMetaTable().getParentMetaData().getMidJavaFiles();
    		}
    		for (int index1 = 0; globalJavaFiles != null && index1 < globalJavaFiles.length; index1++) {
    			String className = globalJavaFiles[index1];
    			Object instance = getClsInstance(className);
    			// Classes that cannot be loaded, created or that fail the interface check give
    			// null and are left out of the map.
    			if(instance!=null){
    				dynamicClsInstance.put(className, instance);
    			}
    		}
    		
    		if(doc != null){
        		BillMetaLinkedTable table = doc.getMetaTable();
        		String[] javaFiles = table.MIDJavaFiles;
        		if (javaFiles != null) {
        			for (int index1 = 0; index1 < javaFiles.length; index1++) {
        				String className = javaFiles[index1];
        				Object instance = getClsInstance(className);
        				if(instance!=null){
        					dynamicClsInstance.put(className, instance);
        				}      				
        			}
        		}  			
    		}
    		
    		try{
    			if(hasYigoJar){
    				dynamicClsInstance.put("com.vellelia.yigo.mid.MidFunction", getClsInstance("com.vellelia.yigo.mid.MidFunction",false));
    				dynamicClsInstance.put("com.vellelia.yigo.common.BillMetaTableFunction", getClsInstance("com.vellelia.yigo.common.BillMetaTableFunction",false));
    				dynamicClsInstance.put("com.vellelia.yigo.common.CommonFunction", getClsInstance("com.vellelia.yigo.common.CommonFunction",false));
    				dynamicClsInstance.put("com.vellelia.yigo.common.ConvertFunction", getClsInstance("com.vellelia.yigo.common.ConvertFunction",false));
    				dynamicClsInstance.put("com.vellelia.yigo.common.DateFunction", getClsInstance("com.vellelia.yigo.common.DateFunction",false));
    				dynamicClsInstance.put("com.vellelia.yigo.common.DocumentFunction", getClsInstance("com.vellelia.yigo.common.DocumentFunction",false));
    			}
    		}catch(Throwable e){
    			DebugUtil.error("不存在平台默认的公式jar包。");
    			hasYigoJar = false;
    		}
    		
		return dynamicClsInstance;
	}
	/**
	 * 取得指定类名的实例
	 * @param className
	 * @return
	 * @throws Throwable
	 */
	private Object getClsInstance(String className) throws Throwable{
		return getClsInstance(className,true);
	}
	
	/**
	 * 取得指定类名的实例
	 * @param className
	 * @return 实例
	 * @throws Throwable
	 */
	private Object getClsInstance(String className,boolean bShowError) throws Throwable{
		
		//取得动态编译类的ClassLoader
		ClassLoader cl = getClassLoader();
		
		
		Class<?> c = null;
		try {
			c = cl.loadClass(className);
		} catch (ClassNotFoundException e) {
			if(bShowError){
				DebugUtil.debug("不存在" + className + "类");
			}
		}

		if(c!=null){
			Object clsIns = null;
			
			try {
				// Any failure, such as a missing public no-argument constructor, gives null
				// instead of throwing.
				clsIns = c.newInstance();
			} catch (Throwable e) {
				if(bShowError){
					DebugUtil.debug(className + "类创建失败,可能是编译不通过.");	
				}
				return null;
			}
			
			// isImpCCA is checked only when the object does not extend
			// AbstractCustomContextAction; at least one must hold, otherwise the object is dropped
			// with an error.
			boolean isExtendCCA,isImpCCA = false;
			isExtendCCA = clsIns instanceof AbstractCustomContextAction;
			if(!isExtendCCA) isImpCCA = isImpICustomContextAction(c);
			
			if(!isExtendCCA && !isImpCCA){
				DebugUtil.error(className + "没有实现ICustomContextAction 接口或者继承AbstractCustomContextAction 类，请检查" );
				return null;
			}
			
			// Every instance gets a new MidContext over the same bill context.
			MidContext mid = new MidContext(_context);
			if(isExtendCCA){
				AbstractCustomContextAction cca = (AbstractCustomContextAction) clsIns;
				cca.setMidContext(mid);
			}else if(isImpCCA){
				ICustomContextAction ica = (ICustomContextAction) clsIns;
				ica.setMidContext(mid);
			}
						
			return clsIns;			
		}
		return null;
	}
	
	/**
	 * 方法名是否存在
	 * @param methodName
	 * @param paras
	 * @return
	 * @throws Throwable
	 */
	public  Boolean isMethod(String methodName,Object[] paras) throws Throwable {
		RefParameter<Object> refClsInstance = new RefParameter<Object>();
		Method method  =  getMethod(methodName,paras,refClsInstance);
		if(method !=null){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * 取得指定方法名的方法
	 * 为兼容公式,公式调用时长方法名形式为  className.methodName
	 * @param methodName
	 * @param paras
	 * @param refClsInstance
	 * @return
	 * @throws Throwable
	 */
	private  Method getMethod(String methodName, Object[] paras,RefParameter<Object> refClsInstance) throws Throwable {
		
		HashMap<String, Object> dynamicClsInstance = _context.getMidDynamicClsInstance();
		
		if (methodName.lastIndexOf(".") > 0) {//若方法名为长名字
			return getMethod_longMethodName(methodName,paras,dynamicClsInstance,refClsInstance);
		}else{ //若方法名为短名字
			if(dynamicClsInstance==null||dynamicClsInstance.size()==0){
				return null;
			}else{
				//先从当前表的类中查找此方法,再从全局类中查找
				BillDocument doc = _context.getBillDoc();
				// Short names need a bill document, since the search order comes from its metadata
				// table.
				if(doc==null)return null;
				
				BillMetaLinkedTable metaTable = doc.getMetaTable();
				if(metaTable!=null&&metaTable.MIDJavaFiles!=null){
					// The table's own classes are searched first, then the global ones; the first
					// class with a matching method wins and its instance is returned through
					// refClsInstance.
					for (String key : metaTable.MIDJavaFiles) {
						
						Object clsInstance = dynamicClsInstance.get(key);
						if(clsInstance!=null){
							Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
							if(method!=null){
								refClsInstance.setValue(clsInstance);
								return method;
							}
						}
						
					}
				}

				if(metaTable!=null&&metaTable.getParentMetaData().getMidJavaFiles()!=null){
					for (String key : metaTable.getParentMetaData().getMidJavaFiles()) {
						
						Object clsInstance = dynamicClsInstance.get(key);
						if(clsInstance!=null){
							Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
							if(method!=null){
								refClsInstance.setValue(clsInstance);
								return method;
							}
						}
						
					}
					return null;
				}else{
					return null;
				}
				
			}
		}
		
	}
	
	/**
	 * Example: "a.B.m" gives los 3, class "a.B" and method "m"; the class is loaded and put into
	 * the map passed in if it is missing.
	 */
	private  Method getMethod_longMethodName(String wholeMethodName,Object[] paras,HashMap<String,Object> dynamicClsInstance,RefParameter<Object> refClsInstance) throws Throwable {
			int los = wholeMethodName.lastIndexOf(".");
			String className = StringUtil.left(wholeMethodName, los);
			String methodName = StringUtil.right(wholeMethodName, wholeMethodName.length() - los - 1);
		
			// With no map from the context a local map is used, so the loaded instance is not kept
			// in the context.
			if(dynamicClsInstance==null)dynamicClsInstance = new HashMap<String,Object>();
			
			if(!dynamicClsInstance.containsKey(className)){//若不包含此类实例
				Object clsInstance = getClsInstance(className);
				
				if(clsInstance!=null)dynamicClsInstance.put(className, clsInstance);
			}			
			
			if(dynamicClsInstance.containsKey(className)){
				// A new instance is created here for the call, rather than reading the one in the
				// map.
				Object clsInstance = getClsInstance(className);
				Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
				if(method!=null){
					refClsInstance.setValue(clsInstance);
					return method;
				}
			}	
		
		return null;		
	}
	
	@SuppressWarnings("unused")
	private  Method getMethod_shortMethodName(String methodName,Object[] paras,HashMap<String,Object> dynamicClsInstance,RefParameter<Object> refClsInstance) throws Throwable {
		if(dynamicClsInstance==null||dynamicClsInstance.size()==0){
			return null;
		}
		
		
		//从所有类中查找 此方法名的定义	
		Set<String> keys = dynamicClsInstance.keySet();
		
		for (String key : keys) {	

			Object clsInstance = dynamicClsInstance.get(key);
			if(clsInstance!=null){
				Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
				if(method!=null){
					refClsInstance.setValue(clsInstance);
					return method;
				}
			}
		}
		
		return null;	
	}
	
	/**
	 * 执行此公式		
	 * @param methodName 方法名
	 * @param paras 参数
	 * @return 方法结果
	 * @throws Throwable
	 */
	public  Object invokeMethod(String methodName,Object[] paras) throws Throwable {
		
		try {
			// A missing method is reported as BKError with the method name, before any argument
			// conversion.
			if(!isMethod(methodName,paras)){
				throw new BKError(12345, "", "中间层不存在  '" + methodName + "' 方法");
			}
			
			RefParameter<Object> refClsInstance = new RefParameter<Object>();
					
			Method method = getMethod(methodName,paras,refClsInstance);
			Object clsInstance = refClsInstance.getValue();
			
			//转换参数类型

			Class[] paraTypes = method.getParameterTypes();

			// Arguments are converted to the method's declared parameter types before the call.
			paras = VariantConvertor.toParameterTypes(paras, paraTypes);
			



			// With the new designer, a call is routed through the Java debug agent only when the
			// declaring class has known source and a debug thread is active.
			if(DataConstant.isNewDesigner){
				if(!JavaSourceManager.instance.hasJavaSource(method.getDeclaringClass().getName())){
					return method.invoke(clsInstance, paras);
				}
				
				DebugThread debugThread = DebugThreadManager.instance.getDebugThread();
				if(debugThread!=null){
					return JavaDebugAgent.instance.invokeInJavaFrame(getClassLoader(),method,clsInstance,paras,TempBreakPoint.isStepInto);
				}else{
					return method.invoke(clsInstance, paras);
				}
			}else{
				return method.invoke(clsInstance, paras);
			}
		} catch (Throwable e) {
			//InvocationTargetException进行二次处理一下,取出真实的异常
			if (e instanceof InvocationTargetException) {
				//将提示信息转交给调用方
				throw ((InvocationTargetException)e).getTargetException();
			}
			// 其它异常直接抛出
			throw e;
		}
		
	} 
	
	/**
	 * 判断Class 是不是实现ICustomContextAction 接口
	 * @param c
	 * @return
	 */
	private boolean isImpICustomContextAction(Class<?> c) {
		while (c != null) {
			Class[] it = c.getInterfaces();

			for (int index = 0; index < it.length; index++) {
				Class interfaceClass = it[index];

				if (interfaceClass.getName().equals(
						ICustomContextAction.class.getName())) {

					return true;
				}
			}

			c = c.getSuperclass();
		}

		return false;
	}
	
	/**
	 * 直接执行中间层的逻辑
	 * @param context
	 * @param sDoc
	 * @param midMethod
	 * @param paras
	 * @return
	 * @throws Throwable
	 */
	public static Object callMethod(MBillContext context,RefParameter<String> sDoc,
			String midMethod, Object[] paras) throws Throwable {
		BillDocument oDoc = new BillDocument(context.getEnv());
		// The document is rebuilt from its string form in sDoc and becomes the context's current
		// document.
		oDoc.loadFromStr(context.getBillMetaData(), sDoc.getValue());
		context.setBillDoc(oDoc);
		// 上下文中没有单据数组时,用当前单据构造一个
		if (context.getBillDocArray() == null) {
			BillDocumentArray docArry = new BillDocumentArray(context.getEnv());
			docArry.setDocument(0, oDoc);
			context.setBillDocArray(docArry);
		}
		com.vellelia.myerp.dev.mid.MidInvokeDynamicMethod midDynamicMethod = new com.vellelia.myerp.dev.mid.MidInvokeDynamicMethod(context);
		// 前两个参数不传给中间层方法
		Object[] methodParas = new Object[paras.length - 2];
		for (int i = 2; i < paras.length; i++) {
			methodParas[i - 2] = paras[i];
		}
		// 执行逻辑后重新取出上下文中的单据对象
		Object ret = midDynamicMethod.invokeMethod(midMethod, methodParas);
		oDoc = context.getBillDoc();
		sDoc.setValue(oDoc.saveToStr());
		//空值转为特殊字符串返回
		if (Exp.getNull() == ret) {
			ret = Exp.getNull().toSpecialString();
		}
		return ret;
	}
	
	
	/**
	 * 取得第三方的ClientJar包名
	 * @param configName
	 * @return
	 */
	public static String[] getDynamicThirdClientJarNames(String configName){
		ArrayList<File> clientJarFiles = thirdClientJarFiles.get(configName);

		String[] clientJarNames = null;
		if(clientJarFiles!=null){
			int size = clientJarFiles.size();
			clientJarNames = new String[size];
			
			for (int index = 0; index < clientJarFiles.size(); index ++) {
				clientJarNames[index] = clientJarFiles.get(index).getName();
			}			
			return clientJarNames;
		}
		return clientJarNames;
	}
	/**
	 * 取得 所有  jar包的 URL数组
	 * 含map_dynamic Jar包
	 * @param urlList
	 * @return
	 */
	private static URL[] getURLArray(ArrayList<URL> urlList) {
		int size = urlList.size();
		URL[] urls = new URL[size];
		for(int index = 0 ; index < size ; index ++ ){
			urls[index] = urlList.get(index);
		}
		return urls;
	}

	

}
