/*
 * Single instance, built lazily by the nested holder class.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaPluginManagerApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaPluginManagerApi INSTANCE = new MinaPluginManagerApi();
    }

    public static MinaPluginManagerApi getInstance() {
        return MinaPluginManagerApi.SingletonHolder.INSTANCE;
    }

    /**
     * Private, so only the holder creates an instance and INSTANCE stays the only object.
     */
    private MinaPluginManagerApi() {
    }


}
