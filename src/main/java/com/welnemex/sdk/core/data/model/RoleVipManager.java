/*
 * Process-wide singleton holding the server and role the game last reported, plus a VIP flag set
 * on its own. Every method locks the instance, so setRole's nested setServer call and readers on
 * other threads see one consistent state. Changing server clears the role and VIP; changing role
 * on the same server keeps the server and clears VIP.
 */
package com.welnemex.sdk.core.data.model;

import android.text.TextUtils;

/**
 * The game's current server and role, as the game reported them, and whether that role is VIP.
 */
public class RoleVipManager {
    private static RoleVipManager instance;

    private String gameName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private boolean vip;

    public static synchronized RoleVipManager getInstance() {
        if (instance == null) {
            instance = new RoleVipManager();
        }
        return instance;
    }

    /**
     * The game entered a server: a role kept from another server is dropped.
     */
    public synchronized void setServer(String gameName, String serverId, String serverName) {
        // TextUtils.equals counts two nulls as equal; for example, S1 then S2 clears the role and
        // VIP, while S1 then S1 keeps them.
        if (!TextUtils.equals(this.serverId, serverId)) {
            roleId = null;
            roleName = null;
            roleLevel = null;
            vip = false;
        }
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public synchronized void setRole(String gameName, String serverId, String serverName, String roleId,
                                     String roleName, String roleLevel) {
        setServer(gameName, serverId, serverName);
        // Runs after setServer, which may already have cleared roleId; on server S1, switching
        // R1001 to R1002 resets VIP, while reporting R1001 again at a new level keeps it.
        if (!TextUtils.equals(this.roleId, roleId)) {
            vip = false;
        }
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public synchronized void clear() {
        gameName = null;
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
        vip = false;
    }

    public synchronized String getGameName() {
        return gameName;
    }

    public synchronized String getServerId() {
        return serverId;
    }

    public synchronized String getServerName() {
        return serverName;
    }

    public synchronized String getRoleId() {
        return roleId;
    }

    public synchronized String getRoleName() {
        return roleName;
    }

    public synchronized String getRoleLevel() {
        return roleLevel;
    }

    public synchronized boolean isAllDataNotEmpty() {
        // gameName and serverName are not checked.
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId)
                && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(roleLevel);
    }

    public synchronized void setVip(boolean vip) {
        this.vip = vip;
    }

    public synchronized boolean isVip() {
        return vip;
    }
}
