/*
 * Listener that names its channel and receives messages through execute.
 */
package com.vellelia.myerp.soa.ed;

public interface IEDConsumerListener {
    
    String getChannel();
    
    void execute(Object message) throws Throwable;

}
