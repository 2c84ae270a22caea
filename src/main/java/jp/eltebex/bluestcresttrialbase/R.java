package jp.eltebex.bluestcresttrialbase;

public final class R {
}
