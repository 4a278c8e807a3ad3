/*
 * Response type for a role upload; it declares no fields at all.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class RoleUploadRespData {
}
