/*
 * Singleton carrying only the inherited GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaLogisticsApi extends BasicManaApi {

    private static class SingletonHolder {
        /**
         * Created once, when getInstance first touches SingletonHolder.
         */
        private static final MinaLogisticsApi INSTANCE = new MinaLogisticsApi();
    }

    public static MinaLogisticsApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MinaLogisticsApi() {
    }


}
