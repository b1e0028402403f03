/*
 * Adds nothing to VariableFacade; the same static methods are reached through this name.
 */
package com.vellelia.myerp.common;

public class VarFacade extends VariableFacade {

}
