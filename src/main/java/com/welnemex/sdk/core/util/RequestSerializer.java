package com.welnemex.sdk.core.util;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.util.NetUtil;

/**
 * Posts a request on the calling thread.
 */
public class RequestSerializer {

    /**
     * @return the raw answer, "" when the call failed
     */
    public static String postSync(BaseEntity.Request request) {
        return NetUtil.SynAccess(request).getRawResponse();
    }
}
