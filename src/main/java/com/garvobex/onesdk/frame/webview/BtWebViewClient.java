package com.garvobex.onesdk.frame.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.webview.listener.WebViewClientListener;

/**
 * 封装WebViewClient方法，回调与android框架本身保持一致
 */
public class BtWebViewClient extends WebViewClient {

    private final WebViewClientListener clientListener;

    public BtWebViewClient(WebViewClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * 给定URL即将由WebView加载，让主机应用程序有机会接管加载。
     * 监听器返回非 null 时使用其结果，否则走默认行为。
     *
     * @param view The WebView
     * @param url  即将加载的URL
     * @return {@code true} 表示由主机应用程序处理该URL，{@code false} 表示由WebView继续加载
     * @see #shouldOverrideUrlLoading(WebView, WebResourceRequest)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("shouldOverrideUrlLoading " + view + ", url = " + url);
        if (clientListener != null) {
            // The listener returns a Boolean so that null can mean no decision. Only then does the
            // framework default apply.
            Boolean override = clientListener.shouldOverrideUrlLoading(view, url);
            if (override != null) {
                return override;
            }
        }
        // The framework default lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 给定请求即将由WebView加载，让主机应用程序有机会接管加载。
     * 监听器返回非 null 时使用其结果，否则走默认行为。
     *
     * @param view    The WebView
     * @param request 包含请求细节的对象
     * @return {@code true} 取消加载，{@code false} 继续加载
     * @see #shouldOverrideUrlLoading(WebView, String)
     * @see WebResourceRequest
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request is assumed to be non-null because toString() is called on it directly.
        LogUtil.d("shouldOverrideUrlLoading " + view + ", WebResourceRequest = " + request.toString());
        if (clientListener != null) {
            Boolean override = clientListener.shouldOverrideUrlLoading(view, request);
            if (override != null) {
                return override;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 通知主机应用程序WebView将请求资源。
     * 监听器返回非 null 的响应时直接使用，否则走默认行为。
     *
     * @param view    WebView的实例
     * @param request 包含请求细节的对象
     * @return null或{@link WebResourceResponse}
     * @see WebResourceRequest
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        LogUtil.d("shouldInterceptRequest " + view + ", WebResourceRequest = " + request.toString());
        if (clientListener != null) {
            // A null response from the listener falls through to super. Because the framework
            // default returns null, the WebView then loads the resource normally.
            WebResourceResponse response = clientListener.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 通知主机应用程序页面开始加载
     *
     * @param view    The WebView
     * @param url     开始加载的URL
     * @param favicon 页面的图标
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d("onPageStarted " + view + ", url = " + url);
        if (clientListener != null) {
            // Page events are only forwarded; nothing is done here without a listener.
            clientListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * 通知主机应用程序页面加载已结束
     *
     * @param view 这个WebView 实例
     * @param url 已加载的URL
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d("onPageFinished " + view + ", url = " + url);
        if (clientListener != null) {
            clientListener.onPageFinished(view, url);
        }
    }

    /**
     * 加载资源出错时回调
     *
     * @param view The WebView
     * @param request 数据对象 {@link WebResourceRequest}
     * @param error 错误信息 {@link WebResourceError}
     * @see WebResourceRequest
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtil.d("onReceivedError " + view + ", WebResourceRequest=" + request.toString() + ", WebResourceError=" + error.toString());
        if (clientListener != null) {
            // super is not called, so the framework's default forwarding to the legacy overload
            // below does not happen from here.
            clientListener.onReceivedError(view, request, error);
        }
    }

    /**
     * @param view 这个WebView。
     * @param errorCode 错误代码
     * @param description 错误的描述
     * @param failingUrl 当前请求的url
     * @see WebResourceError
     * @see #onReceivedError(WebView, WebResourceRequest, WebResourceError)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.d("onReceivedError " + view + ", errorCode=" + errorCode + ", desc=" + description + ", url=" + failingUrl);
        if (clientListener != null) {
            clientListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * @param view 这个WebView
     * @param request 数据对象 {@link WebResourceRequest}
     * @param response 接收到的响应的数据 {@link WebResourceResponse}
     * @see WebResourceRequest
     * @see WebResourceResponse
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        LogUtil.d("onReceivedHttpError " + view + ", WebResourceRequest=" + request.toString() +", WebResourceResponse=" + response.toString());
        if (clientListener != null) {
            clientListener.onReceivedHttpError(view, request, response);
        }
    }

    /**
     * @param view 这个WebView
     * @param url 将要加载的资源URL
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        LogUtil.d("onLoadResource " + view + ", url=" + url);
        if (clientListener != null) {
            clientListener.onLoadResource(view, url);
        }
    }

    /**
     * 表单重复提交时，直接重新发送
     *
     * @param view         The WebView that sent this request.
     * @param dontResend   The message to send if the browser should not resend
     * @param resend       消息发送，如果浏览器应该重新发送
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Both messages are assumed non-null because toString() is called on them.
        LogUtil.d("onFormResubmission" + view + ", dontResend=" + dontResend.toString() + ", resend=" + resend.toString());
        // The form is always resent before the listener is told. A listener cannot choose
        // dontResend; it only sees both messages.
        resend.sendToTarget();
        if (clientListener != null) {
            clientListener.onFormResubmission(view, dontResend, resend);
        }
    }

    /**
     * 允许主机应用程序同步处理按键事件。
     * 监听器返回非 null 时使用其结果，否则走默认行为。
     *
     * @param view 这个 WebView.
     * @param event 用户输入
     * @return {@code true} 表示由主机应用程序处理该事件，{@code false} 表示由WebView处理
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        LogUtil.d("shouldOverrideKeyEvent " + view + ", event=" + event.toString());
        if (clientListener != null) {
            // Same rule as URL overriding: null from the listener defers to the framework default.
            Boolean override = clientListener.shouldOverrideKeyEvent(view, event);
            if (override != null) {
                return override;
            }
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * SSL 错误时交由默认处理（取消连接）
     *
     * @param view  WebView 收到ssl错误
     * @param handler  SslErrorHandler
     * @param error  SslError 错误信息
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super runs first and cancels the load. The listener is never told about SSL errors; they
        // are only logged.
        super.onReceivedSslError(view, handler, error);
        LogUtil.d("onReceivedSslError " + view + ", SslErrorHandler=" + handler.toString() + ", SslError=" + error.toString());
    }
}
