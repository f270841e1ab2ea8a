package com.ixlavik.android.noui.bean;

/**
 * 道具信息（UserLoginPlugin 只声明了它的列表，没有读取任何字段）
 */
public class Item {
}
