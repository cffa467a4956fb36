/*
 * Returns one shared instance from getInstance; it is made on first use and only offers the
 * inherited URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaOperationApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaOperationApi INSTANCE = new MinaOperationApi();
    }

    public static MinaOperationApi getInstance() {
        return MinaOperationApi.SingletonHolder.INSTANCE;
    }

    private MinaOperationApi() {
    }


}
