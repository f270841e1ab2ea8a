package com.calbedex.utils;

/**
 * 本地调试配置(config.data)的解密。该文件由统计后台的配置工具加密, 其算法不在本工程中,
 * 因此这里不解密: decrypt 总是抛出异常, SDKConfig.checkConfig 随之按官方模式初始化。
 */
public class CryptUtils {

    public CryptUtils(String key) {
    }

    public String decrypt(String cipherText) throws Exception {
        throw new UnsupportedOperationException("config.data cipher is not available");
    }
}
