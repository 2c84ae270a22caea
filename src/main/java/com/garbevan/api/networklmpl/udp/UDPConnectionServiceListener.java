package com.garbevan.api.networklmpl.udp;

import com.garbevan.api.networklmpl.udp.lib.UDPPacket;

/**
 * UDPConnectionのサービス実装通知リスナー
 */
public interface UDPConnectionServiceListener {

    /**
     * I/Fが有効になった時の通知。
     * ここで無効通知に関する復帰手続きを行うと良い。
     *
     * @param service 有効になった接続
     */
    public void onAvailable(UDPConnection service);

    /**
     * 異常発生を通知する。
     * 以下のいずれかの問題ではあるが、もっと広いエラーを補足する可能性が大いにある。
     * ・メッセージの送信失敗
     * ・メッセージの受信待機に失敗
     *
     * @param error 発生した例外。
     */
    void onError(Exception error);

    /**
     * サーバー以外からメッセージが届いた。
     *
     * @param packet      受け取ったパケットそのもの
     */
    public void onReceiveFromPeer(UDPPacket packet, UDPConnection unregisterAction);

    /**
     * サーバーからメッセージが届いた。
     *
     * @param packet      受け取ったパケットそのもの
     */
    public void onReceiveFromServer(UDPPacket packet, final UDPConnection unregisterAction);

}
