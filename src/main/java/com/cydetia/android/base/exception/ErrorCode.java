package com.cydetia.android.base.exception;

/**
 * Error codes of the app and of the server (MError.errorCode), with the text shown to the user.
 */
public enum ErrorCode {
    e1001(1001, "用户名或密码错误"),
    e1002(1002, "缺少必要的参数"),
    e1003(1003, "登录已过期，请重新登录"),
    e1004(1004, "内容不存在"),
    e3000(3000, "程序出现异常"),
    e3006(3006, "当前版本过低，请更新后使用"),
    e8000(8000, "网络不可用，请检查网络"),
    e9000(9000, "服务器连接失败，请稍后再试");

    private final int code;
    private final String content;

    ErrorCode(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int code() {
        return code;
    }

    public String content() {
        return content;
    }

    public String desc() {
        return content;
    }

    /**
     * The text of a known code; an unknown one is shown with its number.
     */
    public static String desc(int code) {
        for (ErrorCode e : values()) {
            if (e.code == code) {
                return e.content;
            }
        }
        return "操作失败(" + code + ")";
    }
}
