/*
 * Holds a single instance, created lazily through the nested holder, with only the inherited GET
 * URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaAdvertisementApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaAdvertisementApi INSTANCE = new MinaAdvertisementApi();
    }

    public static MinaAdvertisementApi getInstance() {
        return MinaAdvertisementApi.SingletonHolder.INSTANCE;
    }

    private MinaAdvertisementApi() {
    }


}
