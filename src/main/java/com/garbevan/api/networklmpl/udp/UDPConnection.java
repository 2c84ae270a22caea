package com.garbevan.api.networklmpl.udp;

import com.garbevan.api.networklmpl.udp.lib.UDPPacket;

/**
 * ＵＤＰソケット接続の抽象インターフェイス。
 */
public interface UDPConnection {

    public static final int DEFAULT_TTL = 64;

    /**
     * 到達距離を短く抑えるためのＴＴＬ値。
     */
    public static final int LOW_TTL = 3;

    /**
     * サーバーにメッセージ（文字列）を送る。
     * @param message　送出メッセージ
     */
    void sendMessageToServer(String message);

    /**
     * パケットを送る。
     * 送り先はパケット内に明記されていること。
     * 送信動作は非同期。
     * @param udpPacket 送り出すパケット
     */
    void sendUDPPacket(UDPPacket udpPacket);

    /**
     * パケットを送る。
     * @param udpPacket 送り出すパケット
     * @param ttl 相手に到達するまでの距離
     */
    void sendUDPPacket(UDPPacket udpPacket, int ttl);

    /**
     * このデバイスのIPアドレスを取得する。
     * @return IPアドレス
     */
    String getLocalIPv4();

    /**
     * このデバイスの使用ポートを取得する。
     * @return ポート番号
     */
    int getLocalPort();

}
