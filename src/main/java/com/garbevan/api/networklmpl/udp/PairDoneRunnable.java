/*
 * Completes a pairing for the opponent's public session while holding the controller's lock. It
 * looks the session up in the current internet room's pairing table. When the peer's endpoint is
 * not our own, it reports the peer to the pairing listener, starts heartbeats to it and removes it
 * from the controller on disconnect. A missing table entry reports failure, and a missing listener
 * shows an alert instead.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class PairDoneRunnable implements Runnable {
    PairDoneRunnable(UDPController udpcontroller, String publicSession) {
        controller = udpcontroller;
        opponentPublicSession = publicSession;
    }

    public void run() {
        synchronized (controller) {
            if (controller.mPairingListener != null) {
                Pairing pairing = GarbevanController.getInstance().getInternetMatchManager().currentRoom.getFromPairingTable(opponentPublicSession);
                if (pairing != null) {
                    InternetMatchManager.InternetPeer internetpeer = pairing.peer;
                    // Two endpoints count as the same only when both port and address match; such
                    // a match is dropped silently, with no callback.
                    InternetMatchManager.InternetPeer selfpeer = UDPController.getSelfPeer();
                    // Only pair with a peer whose endpoint differs from our own
                    if (selfpeer.getUdpPort() != internetpeer.getUdpPort() || !selfpeer.getAddress().equals(internetpeer.getAddress())) {
                        PNLog.d(LogFilter.PAIRING, (new StringBuilder("found pair. ")).append(internetpeer.toString()).toString());
                        controller.mIsPairingTimeout = false;
                        controller.mPairingListener.onDone(internetpeer);
                        // A new heartbeat listener is registered on each successful pair; on
                        // disconnect it removes that peer from the controller.
                        GarbevanController.getInstance().getHeartBeatManager().registerHeartbeatManagerListener(new HeartbeatManager.HeartbeatManagerListener() {
                            public void onDisconnect(InternetMatchManager.InternetPeer peer) {
                                controller.removePeer(peer);
                            }
                        });
                        GarbevanController.getInstance().getHeartBeatManager().startHeartBeatWithHost(internetpeer.getAddress(), internetpeer.getUdpPort(), 1000);
                    }
                } else {
                    PNLog.e((new StringBuilder(String.valueOf(getClass().toString()))).append(". not content same publicSession in pairing table. ").append(opponentPublicSession).toString());
                    // A session absent from the table ends in failure, after the session is
                    // logged.
                    controller.mPairingListener.onFailure("Pairing failed.");
                }
            } else {
                PNLog.e((new StringBuilder(String.valueOf(getClass().toString()))).append(" pairingListener = null!!!!!!").toString());
                // With no listener there is nobody to call back, so the user is shown an alert
                // instead.
                GarbevanController.getInstance().showAlertDialog("Pairing failed.", "Pairing failed.");
            }
            return;
        }
    }

    final UDPController controller;
    final private String opponentPublicSession;
}
