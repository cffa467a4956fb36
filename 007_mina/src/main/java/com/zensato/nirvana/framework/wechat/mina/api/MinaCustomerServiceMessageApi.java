/*
 * Exposes one instance, built on the first getInstance call through the nested holder; it adds no
 * methods beyond the inherited GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaCustomerServiceMessageApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaCustomerServiceMessageApi INSTANCE = new MinaCustomerServiceMessageApi();
    }

    public static MinaCustomerServiceMessageApi getInstance() {
        return MinaCustomerServiceMessageApi.SingletonHolder.INSTANCE;
    }

    private MinaCustomerServiceMessageApi() {
    }


}
