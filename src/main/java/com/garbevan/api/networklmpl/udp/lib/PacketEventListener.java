/*
 * Callback through which a packet handler reports an IOException.
 */
package com.garbevan.api.networklmpl.udp.lib;

import java.io.IOException;

interface PacketEventListener {
    public abstract void handleIOException(IOException ioexception);
}
