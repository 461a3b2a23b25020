package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;

public class RoleReportEntity {
    public static final String TYPE_CREATE = "create";
    public static final String TYPE_ENTER = "enter";
    public static final String TYPE_LEVEL_UP = "levelup";
    public static final String TYPE_QUIT = "quit";
    public static final String TYPE_SERVER = "server";

    /**
     * The server's answer carries no data, so BaseEntity.Response reads it.
     */
    public static class Request extends BaseEntity.Request {
        private final String userId;
        private final String type;
        private final String gameName;
        private final String serverId;
        private final String serverName;
        private final String roleId;
        private final String roleName;
        private final String roleLevel;

        /**
         * A server report passes null for the role; put() leaves null values out.
         */
        public Request(Context ctx, String userId, String type, String gameName, String serverId,
                       String serverName, String roleId, String roleName, String roleLevel) {
            super(ctx);
            this.userId = userId;
            this.type = type;
            this.gameName = gameName;
            this.serverId = serverId;
            this.serverName = serverName;
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getApiHost() + "index.php?ct=role&ac=report";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_USER_ID, userId);
            map.put(_TYPE, type);
            map.put(_GAME_NAME, gameName);
            map.put(_SERVER_ID, serverId);
            map.put(_SERVER_NAME, serverName);
            map.put(_ROLE_ID, roleId);
            map.put(_ROLE_NAME, roleName);
            map.put(_ROLE_LEVEL, roleLevel);
            return map;
        }
    }
}
