/*
 * Decides whether a UDP source may be accepted, using two tables held by one shared instance. The
 * dynamic table is keyed by address and port, the fixed one by address alone. A source passes when
 * either table maps it to a nonzero value, and only the fixed table marks server addresses.
 * Lookups and removals lock that instance.
 */
package com.garbevan.api.networklmpl.udp;

import java.util.HashMap;
import java.util.Map;

public class PacketFireWall {

    /**
     * With this set to true, every source is checked against the tables.
     */
    private static final boolean PACKET_FIREWALL_FUNCTION = true;
    
    private Map mDynamicIptables;
    private Map mFixedIptables;
    private static PacketFireWall mPacketFireWall;

    /**
     * Returns the map itself, not a copy, so entries put into it take effect in isIPv4Allowed.
     */
    public static Map getDynamicIptables() {
        return PacketFireWall.getInstance().mDynamicIptables;
    }
    
    public static PacketFireWall getInstance() {
        return getPacketFireWall();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance with both maps.
     */
    private static synchronized PacketFireWall getPacketFireWall() {
        if (mPacketFireWall == null) {
            mPacketFireWall = new PacketFireWall();
            mPacketFireWall.mDynamicIptables = new HashMap();
            mPacketFireWall.mFixedIptables = new HashMap();
        }

        return mPacketFireWall;
    }
        
    public static boolean isIPv4Allowed(String ipv4, int port) {
        if (PACKET_FIREWALL_FUNCTION == false) {
            return true;
        }
        else {
            PacketFireWall fireWall = PacketFireWall.getInstance();
            boolean result = false;

            synchronized (fireWall) {
                // A missing key counts as 0, meaning not allowed; a nonzero value in either the
                // dynamic entry for ipv4:port or the fixed entry for ipv4 admits the source.
                int port0 = fireWall.mDynamicIptables.containsKey(ipKey(ipv4, port)) ?
                        (Integer) fireWall.mDynamicIptables.get(ipKey(ipv4, port)) : 0; 

                int port1 = fireWall.mFixedIptables.containsKey(ipv4) ?
                        (Integer) fireWall.mFixedIptables.get(ipv4) : 0;
                
                if (port0 != 0) {
                    result = true;
                }
                else if (port1 != 0) {
                    result = true;
                }
            }
            
            return result;
        }
    }
    
    public static boolean isServerAddress(String ipv4) {
        PacketFireWall fireWall = PacketFireWall.getInstance();
        boolean result = false;

        synchronized (fireWall) {
            int port1 = fireWall.mFixedIptables.containsKey(ipv4) ?
                    (Integer) fireWall.mFixedIptables.get(ipv4) : 0;

            if (port1 != 0) {
                result = true;
            }
        }
        
        return result;
    }
    
    public static void removeIPv4(String ipv4, int port) {
        PacketFireWall fireWall = PacketFireWall.getInstance();
        
        synchronized (fireWall) {
            // Removes only the dynamic entry; a fixed entry for the same address keeps admitting
            // it.
            if(ipv4 != null){
                fireWall.mDynamicIptables.remove(ipKey(ipv4, port));
            }
        }
    }

    private static String ipKey(String ipv4, int port) {
        // Key of the dynamic table: address, colon, port, e.g. <ipv4>:4000 for port 4000.
        return String.format("%s:%d", ipv4, port);
    }
}
