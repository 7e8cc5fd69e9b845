package com.jalrania.privacysupport;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of loading one protocol's content; getProtocolType chooses which one is
 * loaded.
 */
public interface ProtocolRequestCallback {

    /**
     * 协议已经关闭，无需展示
     */
    void onProtocolClose();

    /**
     * 拉取到协议内容
     *
     * @param result 协议内容
     */
    void onCallbackProtocolResult(@NonNull ProtocolResult result);

    /**
     * 请求错误
     *
     * @param code    错误码
     * @param message 错误描述
     */
    void onFail(int code, @NonNull String message);

    /**
     * 获取协议类型
     *
     * @return 协议类型
     */
    @NonNull
    String getProtocolType();
}
