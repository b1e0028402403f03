/*
 * Remote interface reporting a server's CPU, memory, file system and network figures as maps or
 * lists of maps, plus execServer, which takes a data string.
 */
package com.vellelia.myerp.soa;

import java.rmi.Remote;
import java.util.List;
import java.util.Map;

// 远程服务器信息
public interface IServerInfo extends Remote {
	Map getOverview() throws Throwable ;

	Map getCpuOverall() throws Throwable ;

	List<Map> getCpuPerc() throws Throwable ;
 
	Map getMemoryInfo() throws Throwable ;

	long getMemoryTotal()   throws Throwable ;
 
	List<Map> getFileSystemInfo() throws Throwable ;
 
	Map getNetwork() throws Throwable ;

	Map getNetworkInfo() throws Throwable ;
	
	void execServer(String data) throws Throwable ;
}
