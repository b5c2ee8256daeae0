/*
 * Runs one chat-server request per call. publicWeakRequest captures the current listener, builds
 * an IoHandlerAdapter that forwards replies to it, and calls SendServices.sendRequest on a new
 * thread. The singleton from getInstance holds only the most recently set listener, and only
 * weakly.
 */
package com.ixtaro.newtennis.client;

import android.app.Activity;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 向聊天服务器发请求（SendServices）。发送在后台线程进行；回应交给 setResponseListener 设置的监听，
 * 监听只被弱引用，页面关闭后不会因连接而无法回收。
 */
public class RequestUtil {

    private static RequestUtil instance;
    private WeakReference<ResponseListener> listenerRef;

    public static synchronized RequestUtil getInstance() {
        if (instance == null) {
            instance = new RequestUtil();
        }
        return instance;
    }

    public RequestUtil setResponseListener(ResponseListener listener) {
        this.listenerRef = new WeakReference<>(listener);
        return this;
    }

    /**
     * 发送一个请求：bigType/type 为业务类型，json 为参数，text 为文字内容，voice/image 为语音、图片数据，
     * contentType 为内容类型。发送失败时回调 onResponseFail，发送结束回调 onAfter。
     */
    public void publicWeakRequest(Activity activity, final String bigType, final String type, final String json,
                                  final String text, final byte[] voice, final byte[] image, final String contentType) {
        // The listener is captured now, so a later setResponseListener from another page does not
        // redirect this request's replies.
        final WeakReference<ResponseListener> ref = listenerRef;
        // Only the application context is handed to the worker thread, so the thread does not keep
        // the Activity alive.
        final android.content.Context context = activity.getApplicationContext();
        final IoHandlerAdapter handler = new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                ResponseListener listener = ref == null ? null : ref.get();
                if (listener != null) {
                    // A null message is passed on as an empty string.
                    listener.onResponseSuccess(session, message == null ? "" : message.toString());
                }
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
                ResponseListener listener = ref == null ? null : ref.get();
                if (listener != null) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of failing.
                    listener.onResponseFail(String.valueOf(cause.getMessage()));
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> result = SendServices.sendRequest(context, bigType, type, json, text,
                        voice, image, contentType, handler);
                // If the listener was collected in the meantime, neither onResponseFail nor
                // onAfter is called.
                ResponseListener listener = ref == null ? null : ref.get();
                if (listener != null) {
                    // Anything other than Boolean.TRUE at index 1 of the result, including null,
                    // counts as a failed send.
                    if (!Boolean.TRUE.equals(result.get(1))) {
                        listener.onResponseFail("发送失败");
                    }
                    listener.onAfter();
                }
            }
        }).start();
    }
}
