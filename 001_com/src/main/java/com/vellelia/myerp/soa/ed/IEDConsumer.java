/*
 * Consumer that accepts listeners and runs through execute, which may throw anything.
 */
package com.vellelia.myerp.soa.ed;

public interface IEDConsumer {
    
    void addEDListener(IEDConsumerListener listener);
    
    void execute() throws Throwable;

}
