/*
 * Gives out one instance, made when SingletonHolder is first loaded by getInstance, and declares
 * nothing beyond the inherited GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaUpdatableMessageApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaUpdatableMessageApi INSTANCE = new MinaUpdatableMessageApi();
    }

    public static MinaUpdatableMessageApi getInstance() {
        return MinaUpdatableMessageApi.SingletonHolder.INSTANCE;
    }

    private MinaUpdatableMessageApi() {
    }


}
