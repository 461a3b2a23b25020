package com.almeza.android;

/**
 * Outcome of the expansion file (OBB) check.
 */
public interface ObbListener {

    /**
     * The OBB is unpacked; the game can start.
     */
    void ObbCallBack();

    /**
     * The OBB could not be checked or unpacked.
     */
    void ObbFailCallBack();

    /**
     * The OBB download has finished.
     */
    void ObbDownFinishCallBack();
}
