package jaldalix.common.host;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

/**
 * Base of the interceptors that the network stack loads: each request passes prepareRequest before
 * it is sent, and each response passes handleResponse.
 */
public abstract class SsInterceptorBase implements Interceptor {

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = prepareRequest(chain.request());
        if (request == null) {
            request = chain.request();
        }
        SsResponse response = chain.proceed(request);
        handleResponse(request, response);
        return response;
    }

    protected Request prepareRequest(Request request) {
        return request;
    }

    protected void handleResponse(Request request, SsResponse ssResponse) {
    }
}
