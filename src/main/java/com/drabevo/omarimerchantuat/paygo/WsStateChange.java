package com.drabevo.omarimerchantuat.paygo;

/**
 * Receives "ONLINE" or "OFFLINE" from WsListener.
 */
public interface WsStateChange {
    /**
     * WS STATE is changed from onOpen , onClosed ,onClosing ,onFailure on WsListener
     *
     * @param state new state
     */
    void stateChanged(String state);
}
