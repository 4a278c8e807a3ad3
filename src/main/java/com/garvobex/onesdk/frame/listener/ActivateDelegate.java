package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;

/**
 * Receives the activation code entered in ActivateDialog, with the session cached there.
 */
public interface ActivateDelegate {

    void onActivateCommit(String code, SessionRespData data);

    void onActivateCancel();
}
