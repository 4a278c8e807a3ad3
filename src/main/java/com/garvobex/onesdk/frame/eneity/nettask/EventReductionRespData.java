/*
 * Response of the event reduction call; adjustValue is boxed, so it may be null.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class EventReductionRespData {
    public boolean duplicate;
    public Double adjustValue;
}
