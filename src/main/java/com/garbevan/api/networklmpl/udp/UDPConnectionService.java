/*
 * Runs a single UDP socket that a worker thread gets ready by looking up the server host, sending
 * it a dummy packet and picking a local IPv4 address. It retries every two seconds until an
 * address is found, then marks the service available on the main thread and calls onAvailable on
 * listeners. Incoming packets are passed to FireWall: server packets go to onReceiveFromServer,
 * allowed peers to onReceiveFromPeer, and others are dropped. Listener changes are staged in
 * separate maps and merged into the table on each listeners() call, which hands back a copy.
 */
package com.garbevan.api.networklmpl.udp;

import static com.garbevan.devel.LogFilter.RAW_NETWORK;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garbevan.InternalSettings;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocket;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocketListener;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

/**
 * UDPConnectionのサービス実装
 */
public class UDPConnectionService implements UDPConnection, AsyncUdpSocketListener {

    /**
     * Created lazily by getInstance, so there is one per process.
     */
    private static UDPConnectionService connectionService;

    /**
     * Live listener table keyed by caller key; the code here writes it only in
     * refreshListenerTable.
     */
    HashMap<String, ListenerContainer> table = new HashMap<String, ListenerContainer>();

    /**
     * Registrations waiting to be merged into table on the next listeners() call.
     */
    private HashMap<String, ListenerContainer> addedListeners = new HashMap<String, ListenerContainer>();

    /**
     * Keys waiting to be removed from table, applied after additions. Registering A and then
     * unregistering A before a refresh leaves A out of table.
     */
    private HashSet<String> removedListenerKeys = new HashSet<String>();

    /**
     * Runs on the worker thread and posts itself again until a usable local address exists.
     */
    private Runnable referenceServerIP = new Runnable() {
        @Override
        public void run() {
            try {
                serverIPv4 = InetAddress.getByName(InternalSettings.mPrimaryHost);
                // This fixed port is the one sendMessageToServer uses.
                serverPort = 6603;

                // Send dummy packet to the server
                socket.sendDummy(InternalSettings.mPrimaryHost, 6603);

                // The local address and port are read after the dummy send, once per attempt.
                bindedIPv4 = getLocalAddress();
                bindedPort = socket.getPort();

                if (serverIPv4 != null) {
                    PNLog.i(RAW_NETWORK, "ServerIP:" + serverIPv4);
                }
                if(bindedIPv4 != null) {
                    PNLog.i(RAW_NETWORK, "LocalIP:" + bindedIPv4);
                }
                PNLog.i(RAW_NETWORK, "ServerPort:" + serverPort);
                PNLog.i(RAW_NETWORK, "LocalPort:" + bindedPort);
            } catch (UnknownHostException e) {
                // After a failed lookup, bindedIPv4 keeps its previous value (null on the first
                // try), so the length check below decides whether to retry.
                serverIPv4 = null;  //should be null
                PNLog.e(e);
            }
            if (bindedIPv4 == null || bindedIPv4.length() < 4) {
                // To wait network .
                workerHandler.postDelayed(this, 2000L);
            } else {
                mainHandler.post(notifyAvailable);
            }
        }
    };

    private Runnable notifyAvailable = new Runnable() {
        @Override
        public void run() {
            // Set first so that listeners registered from now on are notified directly by
            // registerListener.
            available = true;
            for (ListenerContainer listenerContainer : listeners()) {
                // Skips containers that registerListener already notified, so no listener gets
                // onAvailable twice.
                if (!listenerContainer.available) {
                    // Runs once for each listener not yet notified; if there is none, nothing is
                    // registered here.
                    FireWall.registerServerIP(serverIPv4);
                    listenerContainer.listener.onAvailable(UDPConnectionService.this);
                    listenerContainer.available = true;
                }
            }
        }
    };


    /**
     * The socket calls back into this service through onReceive and onFaild.
     */
    public AsyncUdpSocket socket = new AsyncUdpSocket(this);
    String bindedIPv4;
    int bindedPort;
    InetAddress serverIPv4;
    int serverPort;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;
    boolean available;

    /**
     * Starts the worker thread and queues the first address lookup right away.
     */
    private UDPConnectionService() {
        HandlerThread workerThread = new HandlerThread("UDPConnectionService");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(referenceServerIP);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UDPConnectionService getInstance() {
        if (connectionService == null) {
            connectionService = new UDPConnectionService();
        }
        return connectionService;
    }

    final String getLocalAddress() {
        Enumeration<NetworkInterface> ifaces;
        String ipAddress = null;
        try {
            ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                if (iface != null) {
                    PNLog.i(RAW_NETWORK, "Network I/F: " + iface.getName());
                    Enumeration<InetAddress> iaddresses = iface.getInetAddresses();
                    if (iaddresses != null) {
                        while (iaddresses.hasMoreElements()) {
                            InetAddress iaddress = iaddresses.nextElement();
                            String address = iaddress.getHostAddress();
                            if (address.equals("127.0.0.1") || address.contains("::1")) {
                                PNLog.w("LoopBack Address... " + iface.getName() + ":" + address);
                                continue;
                            }
                            ipAddress = address;
                            if (ipAddress.equals("0.0.0.0")) {
                                PNLog.w("Invalid Address... " + iface.getName() + ":" + address);
                            } else if (ipAddress.contains(":")) {
                                PNLog.w("Invalid Address... " + iface.getName() + ":" + address);
                            } else {
                                PNLog.i(RAW_NETWORK, "Choose:" + iface.getName() +":" + ipAddress);
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            PNLog.e(e);
        }
        // Reached only when no address passed the checks, so ipAddress is the last skipped
        // candidate.
        if (ipAddress != null) {
            PNLog.i(RAW_NETWORK, "Choose:" + ipAddress);
        }
        return ipAddress;
    }

    /**
     * Has to run under the instance lock, which listeners() holds. Additions are merged before
     * removals.
     */
    final void refreshListenerTable() {
        table.putAll(addedListeners);
        addedListeners.clear();
        for (String key : removedListenerKeys) {
            table.remove(key);
        }
        removedListenerKeys.clear();
    }

    /**
     * Hands back a copy, so callbacks that register or unregister don't disturb the loop that is
     * running; their changes apply on the next call.
     */
    private synchronized Collection<ListenerContainer> listeners() {
        refreshListenerTable();
        return new ArrayList<ListenerContainer>(table.values());
    }


    /**
     * このデバイスのIPアドレスを取得する。
     *
     * @return IPアドレス
     */
    public synchronized String getLocalIPv4() {
        PNLog.i(RAW_NETWORK, "UDPConnectionService::getLocalIPv4()");
        return bindedIPv4;
    }

    /**
     * このデバイスの使用ポートを取得する。
     *
     * @return ポート番号
     */
    public synchronized int getLocalPort() {
        PNLog.i(RAW_NETWORK, "UDPConnectionService::getLocalPort()");
        return bindedPort;
    }

    /**
     * このソケットが使用可能であるか否かを返す。
     * ローカルアドレスの取得が完了するまでは使用可能にならない。
     *
     * @return 使用可能な場合はtrue/使用不能の場合はfalse
     */
    public boolean isAvailable() {
        // Not synchronized; it reads the flag that notifyAvailable sets on the main thread.
        return available;
    }

    @Override
    public void onFaild(Exception error, AsyncUdpSocket socket) {
        PNLog.i(RAW_NETWORK, "UDPConnectionService::onFaild(Exception exp, AsyncUdpSocket socket)");
        for (ListenerContainer listenerContainer : listeners()) {
            listenerContainer.listener.onError(error);
        }
    }

    @Override
    public void onReceive(UDPPacket packet, AsyncUdpSocket socket) {
        try {
            // Server packets skip the peer check and reach only onReceiveFromServer.
            if (FireWall.isServerIP(packet.ipv4)) {
                for (ListenerContainer listenerContainer : listeners()) {
                    listenerContainer.listener.onReceiveFromServer(packet, this);
                }
                return;
            }

            if (FireWall.isAllowedAddress(packet.ipv4, packet.port)) {
                for (ListenerContainer listenerContainer : listeners()) {
                    listenerContainer.listener.onReceiveFromPeer(packet, this);
                }
            } else {
                // Rejected packets are dropped and logged only when RAW_NETWORK logging is
                // enabled.
                if( RAW_NETWORK.IsEnabled() ) {
                    PNLog.e("Invalid packet. Not allowed and port " + packet.ipv4 + ":" + packet.port);
                }
            }
        } catch (Throwable e) {
            // Any exception from FireWall or from a listener stops here and does not go back into
            // the socket.
            PNLog.e(e);
        }
    }

    public synchronized void registerListener(String key, UDPConnectionServiceListener listener) {
        ListenerContainer container = new ListenerContainer();
        container.listener = listener;
        // Registering again cancels a pending removal of the same key, and put replaces an earlier
        // staged container.
        removedListenerKeys.remove(key);
        addedListeners.put(key, container);
        // If the service is already available, the listener is notified at once and marked so that
        // notifyAvailable skips it.
        if (available) {
            container.available = true;
            container.listener.onAvailable(this);
        }
    }

    public synchronized void sendMessageToServer(String message) {
        PNLog.i(RAW_NETWORK, message);
        // Uses serverIPv4 and serverPort set by referenceServerIP; before the first lookup
        // succeeds, these are null and 0.
        socket.send(message, serverIPv4, serverPort);
    }

    public void sendPacketToServer(String message, InetAddress hostAddress, int port, int ttl) {
        socket.send(message, hostAddress, port, ttl);
    }

    public synchronized void sendUDPPacket(final UDPPacket packet) {
        if( RAW_NETWORK.IsEnabled() ) {
            PNLog.i(RAW_NETWORK, "To " + packet.ipv4 + ":" + packet.port + " size:" + packet.length );
        }
        socket.send(packet);
    }

    public synchronized void sendUDPPacket(UDPPacket packet, int ttl) {
        if( RAW_NETWORK.IsEnabled() ) {
            PNLog.i(RAW_NETWORK, "To " + packet.ipv4 + ":" + packet.port + " ttl:" + ttl + " size:" + packet.length );
        }
        // Writes the TTL into the caller's packet before sending it.
        packet.ttl = ttl;
        socket.send(packet);
    }

    public synchronized UDPConnectionServiceListener unregisterListener(String key) {
        // Checks the live table first, then staged additions.
        ListenerContainer container = table.get(key);
        if (container == null) {
            container = addedListeners.get(key);
        }
        if (container != null) {
            addedListeners.remove(key);
            // The removal is only staged. The listener stays in table until the next listeners()
            // call, and a dispatch already under way over a copy still reaches it.
            removedListenerKeys.add(key);
            return container.listener;
        }
        // Unknown keys give null.
        return null;
    }

}
