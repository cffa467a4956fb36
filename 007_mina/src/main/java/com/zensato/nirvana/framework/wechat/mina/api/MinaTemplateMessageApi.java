/*
 * Shares one stateless instance, built on first access by SingletonHolder; no methods are declared
 * beyond those inherited for GET URL building.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaTemplateMessageApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaTemplateMessageApi INSTANCE = new MinaTemplateMessageApi();
    }

    public static MinaTemplateMessageApi getInstance() {
        return MinaTemplateMessageApi.SingletonHolder.INSTANCE;
    }

    private MinaTemplateMessageApi() {
    }


}
