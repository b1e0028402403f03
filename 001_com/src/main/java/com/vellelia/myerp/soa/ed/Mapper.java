/*
 * No-op IMapper: setup and cleanup do nothing and map returns null.
 */
package com.vellelia.myerp.soa.ed;

public class Mapper implements IMapper {
   public void setup(Task t) throws Throwable{
       
   }
   public Object map(Task t) throws Throwable{
       return null;
   }
   public void cleanup(Task t) throws Throwable{
       
   }
}
