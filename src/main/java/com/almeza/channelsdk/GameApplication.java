/*
 * Empty application subclass; every member is inherited from UnlockGameApplication.
 */
package com.almeza.channelsdk;

import com.welnemex.sdk.unlockgame.UnlockGameApplication;

public class GameApplication extends UnlockGameApplication {}
