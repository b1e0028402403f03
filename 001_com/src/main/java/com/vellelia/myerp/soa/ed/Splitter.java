/*
 * No-op default splitter: setup and cleanup do nothing, and split returns null rather than an
 * empty list.
 */
package com.vellelia.myerp.soa.ed;

import java.io.Serializable;
import java.util.List;

public class Splitter implements ISplitter {
   public void setup(JobExecContext jec) throws Throwable{
       
   }
   public List<Serializable> split(JobExecContext jec){
       return null;
   }
   public void cleanup(JobExecContext jec) throws Throwable{
       
   }
}
