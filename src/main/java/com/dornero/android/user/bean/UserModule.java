package com.dornero.android.user.bean;

/**
 * 用户模块实体
 */
public class UserModule {

    /**
     * 标记模块id
     */
    public int moduleId;
    /**
     * 模块描述
     */
    public String description;
    /**
     * 是否需要初始化
     */
    public boolean init;
    /**
     * 完全修饰类名
     */
    public String className;
    /**
     * 用户的socia类型，例如QQ,人人网等
     */
    public int snsType;
    /**
     * 模块版本
     */
    public String version;
    /**
     * 资源路径
     */
    public String resourcePath;
    /**
     * 正常图片地址
     */
    public String iconNormal;
    /**
     * 按下后的图标地址
     */
    public String iconOnClick;

    /**
     * 模块标记
     */
    public int flag;


}
