/*
 * One instance, reached through getInstance and created lazily; only the inherited GET URL builder
 * is available on it.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaSoterApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaSoterApi INSTANCE = new MinaSoterApi();
    }

    public static MinaSoterApi getInstance() {
        return MinaSoterApi.SingletonHolder.INSTANCE;
    }

    private MinaSoterApi() {
    }
}
