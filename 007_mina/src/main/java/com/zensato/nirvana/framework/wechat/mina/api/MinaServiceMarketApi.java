/*
 * Provides a single instance, created the first time getInstance loads SingletonHolder, and
 * inherits its only behaviour, GET URL building.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaServiceMarketApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaServiceMarketApi INSTANCE = new MinaServiceMarketApi();
    }

    public static MinaServiceMarketApi getInstance() {
        return MinaServiceMarketApi.SingletonHolder.INSTANCE;
    }

    private MinaServiceMarketApi() {
    }


}
