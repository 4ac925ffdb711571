// Stand-in for the JiGuang SDK's ErrorInfo (cn.jiguang.core): an error code filled in by the
// buffer readers.
package cn.jiguang.core;

public class ErrorInfo {
    public int code;

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + "}";
    }
}
