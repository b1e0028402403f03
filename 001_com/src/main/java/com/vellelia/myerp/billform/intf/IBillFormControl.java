package com.vellelia.myerp.billform.intf;

/**
 * A control of a bill form (a head field's control unit).
 */
public interface IBillFormControl {
}
