/*
 * Runs SDK HTTP requests on one cached thread pool, held by a lazily made singleton. The
 * worker-thread send makes the call through NetUtil.access and reports either the body or the
 * IOException. The activity overload wraps the caller's callback so that both answers are posted
 * to the activity's UI thread.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.NetUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends SDK requests off the calling thread.
 */
public class HttpRequester {
    private static HttpRequester instance;

    /**
     * A cached pool runs each request at once on an idle or new thread, so concurrent requests do
     * not queue behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    /**
     * Answers on the activity's UI thread: the body to onSuccess, a failed call to onError.
     */
    public void send(final Activity act, final BaseEntity.Request request, final ISDK.Callback<String> callback) {
        send(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(final String body) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }

            @Override
            public void onCancel() {
                // A request is never cancelled.
            }

            @Override
            public void onError(final ErrorInfo error) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Answers on the worker thread: the body to onSuccess, a failed call to onError.
     */
    public void send(final BaseEntity.Request request, final ISDK.Callback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = NetUtil.access(request);
                } catch (IOException e) {
                    // Only an IOException from access becomes onError, carrying STATE_FAIL and the
                    // exception's text; onSuccess is called outside the try, so an exception it
                    // throws is not turned into onError.
                    callback.onError(new ErrorInfo(BaseEntity.Response.STATE_FAIL, e.toString()));
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }
}
