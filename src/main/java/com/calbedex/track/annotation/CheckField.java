package com.calbedex.track.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件参数校验规则, CheckParamUtil 在运行时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CheckField {
    //参数不可为空
    boolean notNull() default false;
    //字符串长度上限(不含), 0为不限
    int maxLength() default 0;
}
