/*
 * Offers one shared instance through getInstance and defines no methods beyond the inherited GET
 * URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaImgApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaImgApi INSTANCE = new MinaImgApi();
    }

    public static MinaImgApi getInstance() {
        return MinaImgApi.SingletonHolder.INSTANCE;
    }

    private MinaImgApi() {
    }


}
