/*
 * Adds factories for the plug-in's own failures, each with a fixed negative code: -1 for any
 * message, -2 for a failed init with the cause appended, -3 for a failed login and -4 for a failed
 * payment.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;

/**
 * Errors that the plug-in itself raises.
 */
public class SErrorPlatform extends SError {

    public SErrorPlatform(int code, String message) {
        super(code, message);
    }

    public static SErrorPlatform create(String message) {
        return new SErrorPlatform(-1, message);
    }

    public static SErrorPlatform initFailed(String message) {
        return new SErrorPlatform(-2, "初始化失败: " + message);
    }

    public static SErrorPlatform loginFailed() {
        return new SErrorPlatform(-3, "登录失败");
    }

    public static SErrorPlatform payFailed() {
        return new SErrorPlatform(-4, "支付失败");
    }
}
