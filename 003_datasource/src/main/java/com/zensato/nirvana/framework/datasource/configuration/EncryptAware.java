package com.zensato.nirvana.framework.datasource.configuration;

/**
 * @description: 数据源密码加密解密接口 (注意: Bean类型的容器对象)
 */
public interface EncryptAware {
    /**
     * 加密方法
     *
     * @param password
     * @return
     */
    String encode(String password);

    /**
     * 解密方法
     *
     * @param password
     * @return
     */
    String decode(String password);
}
