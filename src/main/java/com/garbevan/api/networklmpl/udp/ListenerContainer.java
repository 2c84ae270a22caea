/*
 * Holds one listener plus a flag recording whether onAvailable reached it.
 */
package com.garbevan.api.networklmpl.udp;

class ListenerContainer {
    boolean available;
    UDPConnectionServiceListener listener;
}
