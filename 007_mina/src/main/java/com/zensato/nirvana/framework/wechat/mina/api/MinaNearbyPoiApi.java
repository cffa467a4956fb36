/*
 * Provides one instance through a lazily loaded holder class and adds nothing to the inherited GET
 * URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaNearbyPoiApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaNearbyPoiApi INSTANCE = new MinaNearbyPoiApi();
    }

    public static MinaNearbyPoiApi getInstance() {
        return MinaNearbyPoiApi.SingletonHolder.INSTANCE;
    }

    private MinaNearbyPoiApi() {
    }


}
