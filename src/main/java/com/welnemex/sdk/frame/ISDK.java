package com.welnemex.sdk.frame;

import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

/**
 * The SDK's callback types.
 */
public interface ISDK {

    /**
     * The answer of an SDK call: exactly one of the three is called.
     */
    interface Callback<T> {
        void onSuccess(T t);

        void onCancel();

        void onError(ErrorInfo error);
    }

    /**
     * 接入方实现: returns the order of a CP trade number, or null when there is none.
     */
    interface SubmitCpTradeSnListener {
        OrderInfo submitRequestSync(String cpTradeSn);
    }
}
