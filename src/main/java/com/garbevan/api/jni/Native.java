/*
 * Loads the "plugins" native library once, on first use of the class, and declares the JNI entry
 * points for UDP sockets and device queries. isAvailable records whether loading succeeded, and
 * callers are expected to check it before calling any native method.
 */
package com.garbevan.api.jni;

import com.garbevan.api.jni.socket.NativePacketStructure;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

public class Native {
    private static final String NATIVELIBRARY = "plugins";
    public static boolean isAvailable = false;

    public static native int Bind(byte[] address, int port, int socketfd);

    public static native int Close(int socketfd);

    public static native int CreateSymLinkJNI(String path, String name);

    public static native String GetLocalAddress(int fd);

    public static native int GetLocalPort(int socketfd);

    public static native String GetMacAddress();

    public static native boolean NativeInitialize();

    public static native int OpenDatagramSocket();

    public static native int RecvFrom(NativePacketStructure packet, int socketfd);

    public static native int SendTo(int ttl, byte[] address, int port, byte[] data, int length, int socketfd);

    public static native String UDPSendAndRecvTest();

    /**
     * A load failure is only logged and leaves isAvailable false; catching Throwable also covers
     * UnsatisfiedLinkError, which is an Error rather than an Exception.
     */
    public static synchronized void initialize() {
        if (!isAvailable) {
            String property = System.getProperty("os.arch");
            PNLog.i(LogFilter.UDP, "CPU Architecture is " + property);


            try {
                System.loadLibrary(NATIVELIBRARY);
                isAvailable = true;
            } catch (Throwable e) {
                //failed to load library
                PNLog.e(e.toString());
                PNLog.e("Could not load library. Invalid CPU architecture.");
            }
            PNLog.i(LogFilter.UDP, "Load native library : " + NATIVELIBRARY);
        }
    }

    static {
        initialize();

        // Native setup runs only after a successful load, and a false result aborts class
        // initialization with an exception.
        if (isAvailable && !NativeInitialize()) {
            throw new RuntimeException("native init failed");
        }
    }

}
