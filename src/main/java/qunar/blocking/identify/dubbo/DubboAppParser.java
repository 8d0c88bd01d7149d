/*
 * Identify for Dubbo invocations whose getId always returns null, so a CompositeParser appends
 * nothing for it.
 */
package qunar.blocking.identify.dubbo;

import com.alibaba.dubbo.rpc.Invocation;

import qunar.blocking.base.Identify;

public class DubboAppParser implements Identify<Invocation> {

    public static final DubboAppParser PARSER = new DubboAppParser();

    private DubboAppParser() {}

    @Override
    public String getId(Invocation request) {
        return null;
    }
}
