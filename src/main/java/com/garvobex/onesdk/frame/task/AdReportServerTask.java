/*
 * A lazily created singleton that posts an event-reduction request to the config endpoint on the
 * ad-report host. The response is parsed and handed to the caller's callback. The request is
 * turned into JSON with Gson and sent through OkHttpUtil, and the result comes back only through
 * the OkHttpCallBack.
 */
package com.garvobex.onesdk.frame.task;

import android.content.Context;

import com.jalsania.sdk.common.utils.net.model.Result;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.nettask.EventReductionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.EventReductionRespData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AdReportServerTask {
    /**
     * volatile lets other threads see the fully constructed instance under the double-checked
     * locking in getInstance.
     */
    private static volatile AdReportServerTask instance;
    private final Context context;

    private AdReportServerTask(){
        context = ContextUtil2.getInstance().getApplicationContext();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static AdReportServerTask getInstance() {
        if(instance == null)
        {
            synchronized (AdReportServerTask.class)
            {
                if(instance == null)
                {
                    instance = new AdReportServerTask();
                }
            }
        }
        return instance;
    }

    public void getReportConfig(EventReductionReqData reqData, OkHttpCallBack okHttpCallBack){
        String reportConfigUrl = HostUtil.getInstance().getAdReportUrl(AdReportRequestName.REPORT_CONFIG);
        Gson gson = new Gson();
        String data = gson.toJson(reqData);
        // An anonymous TypeToken subclass keeps the generic argument, so the reply parses as a
        // Result wrapping EventReductionRespData, which a plain class literal cannot express
        // because of erasure.
        Type type =  new TypeToken<Result<EventReductionRespData>>(){}.getType();
        LogUtil.p("getReportConfig url="+reportConfigUrl+", data="+data);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(reportConfigUrl,data,okHttpCallBack, type);
    }
}
