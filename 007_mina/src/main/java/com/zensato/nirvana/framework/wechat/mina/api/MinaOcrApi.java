/*
 * Single shared instance from getInstance, with no methods of its own beyond inherited URL
 * building.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaOcrApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaOcrApi INSTANCE = new MinaOcrApi();
    }

    public static MinaOcrApi getInstance() {
        return MinaOcrApi.SingletonHolder.INSTANCE;
    }

    private MinaOcrApi() {
    }


}
