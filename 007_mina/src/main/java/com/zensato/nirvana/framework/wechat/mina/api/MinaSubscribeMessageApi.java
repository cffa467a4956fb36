/*
 * Makes one instance on the first getInstance call through the nested holder; callers get just the
 * inherited GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaSubscribeMessageApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaSubscribeMessageApi INSTANCE = new MinaSubscribeMessageApi();
    }

    public static MinaSubscribeMessageApi getInstance() {
        return MinaSubscribeMessageApi.SingletonHolder.INSTANCE;
    }

    private MinaSubscribeMessageApi() {
    }


}
