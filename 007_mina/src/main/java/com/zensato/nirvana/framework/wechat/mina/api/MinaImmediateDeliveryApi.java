/*
 * Holds a single instance, created when getInstance first loads SingletonHolder; no request
 * methods are defined here beyond the inherited URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaImmediateDeliveryApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaImmediateDeliveryApi INSTANCE = new MinaImmediateDeliveryApi();
    }

    public static MinaImmediateDeliveryApi getInstance() {
        return MinaImmediateDeliveryApi.SingletonHolder.INSTANCE;
    }

    private MinaImmediateDeliveryApi() {
    }


}
