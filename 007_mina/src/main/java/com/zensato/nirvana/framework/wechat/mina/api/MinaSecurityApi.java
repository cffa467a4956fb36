/*
 * Exposes a single instance through getInstance; it keeps no state and adds no calls to the
 * inherited URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaSecurityApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaSecurityApi INSTANCE = new MinaSecurityApi();
    }

    public static MinaSecurityApi getInstance() {
        return MinaSecurityApi.SingletonHolder.INSTANCE;
    }

    private MinaSecurityApi() {
    }


}
