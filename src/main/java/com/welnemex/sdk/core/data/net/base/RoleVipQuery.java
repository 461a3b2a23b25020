/*
 * Base for requests about one role: subclasses fill the protected userId, serverId and roleId, and
 * buildRequestParams adds them to the base request's params.
 */
package com.welnemex.sdk.core.data.net.base;

import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * 角色VIP查询: a request about one role of one user on one server.
 */
public abstract class RoleVipQuery extends BaseEntity.Request {
    protected String userId;
    protected String serverId;
    protected String roleId;

    public RoleVipQuery(Context ctx) {
        super(ctx);
    }

    /**
     * Lets a caller skip the request while no user id is set; empty and null both count as
     * missing.
     */
    public boolean isHaveUserId() {
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        map.put(_USER_ID, userId);
        map.put(_SERVER_ID, serverId);
        map.put(_ROLE_ID, roleId);
        return map;
    }
}
