/*
 * Lazily built single instance with no state; it only inherits the GET URL builder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

public class MinaUniformMessageApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaUniformMessageApi INSTANCE = new MinaUniformMessageApi();
    }

    public static MinaUniformMessageApi getInstance() {
        return MinaUniformMessageApi.SingletonHolder.INSTANCE;
    }

    /**
     * Private, so only the holder creates an instance.
     */
    private MinaUniformMessageApi() {
    }


}
