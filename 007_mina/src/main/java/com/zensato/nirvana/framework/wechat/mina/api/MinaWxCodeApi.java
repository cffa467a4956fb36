/*
 * Offers a single lazily built instance via getInstance and only the inherited GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaWxCodeApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaWxCodeApi INSTANCE = new MinaWxCodeApi();
    }

    public static MinaWxCodeApi getInstance() {
        return MinaWxCodeApi.SingletonHolder.INSTANCE;
    }

    private MinaWxCodeApi() {
    }

}
