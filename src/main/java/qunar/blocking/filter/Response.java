/*
 * Holder for a Dubbo RPC Result, reachable through the public field or the setter.
 */
package qunar.blocking.filter;

import com.alibaba.dubbo.rpc.Result;

public class Response {
    public Result ret;
    public void setRet(Result ret) {
        this.ret = ret;
    }
}
