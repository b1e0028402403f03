/*
 * Marker type for the expression null literal; toString gives "null" and toSpecialString gives a
 * separate fixed marker.
 */
package com.vellelia.myerp.exp;

public class Null {
  protected Null(){
	  
  }
  public String toString(){
	  return "null";
  }

  public static String value(){
	  return new Null().toString();
  }
  
  public String toSpecialString(){
	  return "boke special null";
  }

}
