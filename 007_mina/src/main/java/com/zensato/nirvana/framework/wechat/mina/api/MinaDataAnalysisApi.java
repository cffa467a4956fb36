/*
 * Single lazily built instance with only the inherited URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaDataAnalysisApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaDataAnalysisApi INSTANCE = new MinaDataAnalysisApi();
    }

    public static MinaDataAnalysisApi getInstance() {
        return MinaDataAnalysisApi.SingletonHolder.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE is the only object made.
     */
    private MinaDataAnalysisApi() {
    }


}
