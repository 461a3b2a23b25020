package com.welnemex.sdk.core.data.net.role;

import android.content.Context;

import com.welnemex.sdk.core.data.model.RoleVipManager;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.data.net.base.RoleVipQuery;
import com.welnemex.sdk.frame.IConfig;

/**
 * 查询当前角色VIP状态: the session's user and the role the game last reported. The server answers
 * state 1 when that role is VIP.
 */
public class RoleVipRequest extends RoleVipQuery {

    public RoleVipRequest(Context ctx) {
        super(ctx);
        userId = UserSession.getInstance().getUserId();
        serverId = RoleVipManager.getInstance().getServerId();
        roleId = RoleVipManager.getInstance().getRoleId();
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "index.php?ct=role&ac=vip";
    }
}
