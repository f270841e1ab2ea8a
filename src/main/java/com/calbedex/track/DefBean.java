package com.calbedex.track;

/**
 * 事件参数定义的基类: 子类声明的字段名即参数名, 字段类型即参数类型
 */
abstract class DefBean {
}
