/*
 * One lazily created instance via getInstance, holding no state and offering only the inherited
 * GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaSearchApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaSearchApi INSTANCE = new MinaSearchApi();
    }

    public static MinaSearchApi getInstance() {
        return MinaSearchApi.SingletonHolder.INSTANCE;
    }

    private MinaSearchApi() {
    }


}
