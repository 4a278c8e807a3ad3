// Stand-in for the Weibo SDK's API factory (com.sina.weibo.sdk), which no registry serves as a
// plain jar. The Weibo app is not rebuilt: shareMessage records the message it is given, and the
// result comes back as the Weibo app would give it, through the activity result, whose int extra
// "errCode" is 0 (done), 1 (cancelled) or another code (failed, with "errMsg"); any other result
// is not a Weibo share result and is left unanswered.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;
import java.util.List;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Activity activity) {
        return new Api();
    }

    public static final class Api implements IWBAPI {
        private AuthInfo authInfo;
        private final List<WeiboMultiMessage> sharedMessages = new ArrayList<>();

        @Override
        public void registerApp(Context context, AuthInfo info) {
            authInfo = info;
        }

        @Override
        public void setLoggerEnable(boolean enable) {
        }

        @Override
        public synchronized void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (authInfo == null) {
                throw new IllegalStateException("registerApp not called");
            }
            sharedMessages.add(message);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || !data.hasExtra("errCode")) {
                return;
            }
            int code = data.getIntExtra("errCode", 1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra("errMsg"), null));
            }
        }

        public synchronized List<WeiboMultiMessage> sharedMessages() {
            return new ArrayList<>(sharedMessages);
        }
    }
}
