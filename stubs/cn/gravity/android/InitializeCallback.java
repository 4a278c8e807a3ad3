// Stand-in for the Gravity Engine SDK's initialize callback.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onFailed(String errorMsg, JSONObject responseJson);

    void onSuccess(JSONObject responseJson, JSONObject extraJson);
}
