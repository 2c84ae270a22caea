package com.garbevan.api.networklmpl.udp;

import android.util.Pair;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * I implemented a little fire-wall on application program, not network level.<br>
 */
public class FireWall {

	static private HashMap clientiptable = new HashMap();
    static private HashMap serveriptable = new HashMap();
	
	/**
     * <span class="ja">
     * クライアントIPを登録する（IPパケットDoS攻撃の回避）
     * </span>
     * <span class="en">
     * Register the clients. (for anti IP-packet DoS attak)
     * </span>
     * @param ip IP address
     * @param port Port number
     */
    static public void registerClientAddress(InetAddress ip, int port)
    {
    	clientiptable.put(Pair.create(port, ip), Boolean.TRUE);
    }
    
    /**
     * <span class="ja">サーバーIPを登録する</span>
     * <span class="en">Register the servers</span>
     * @param ip IP address
     */
    static public void registerServerIP(InetAddress ip)
    {
    	serveriptable.put(ip, Boolean.TRUE);
    }
    
    /**
     * <span class="ja">クライアントIPを削除する</span>
     * <span class="en">Remove the client</span>
     * @param ip IP address
     * @param port Port number
     */
    static public void removeCilentIP(InetAddress ip, int port)
    {
    	clientiptable.remove(Pair.create(port, ip));
    }

	/**
	 * <span class="ja">指定したIPがHandshakeで接続してきたクライアントであるかどうかを検査する</span>
	 * <span class="en">Check the IP whether the client is registered as a handshaked one.</span>
	 * 
	 * @param ip IP address
	 * @param port Port number
	 * @return true : allowed, false : not allowed
	 */
	static public boolean isAllowedAddress(InetAddress ip, int port)
	{
		return clientiptable.containsKey(Pair.create(port, ip));
	}

	/**
	 * <span class="ja">指定したアドレスがサーバーのものかどうかを判定する</span>
	 * <span class="en">Check whether the IP address is that of the server or not.</span>
	 * @param ip  IP address
	 * @return true : allowed, false : not allowed
	 */
	static public boolean isServerIP(InetAddress ip)
	{
		return serveriptable.containsKey(ip);
	}
}
