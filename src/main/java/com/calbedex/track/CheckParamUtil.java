/*
 * Validates event parameter maps before they are reported. Each public entry point rejects a null
 * map and otherwise passes the map to checkValid with the definition class for its event; session
 * start and register share one definition class. checkValid walks that class's declared fields and
 * matches each field name to a map key. For each key it applies a type check and the non-empty and
 * length rules from the CheckField annotation. The first failure stops the scan, is logged, and is
 * returned in a CheckResult.
 */
package com.calbedex.track;

import android.text.TextUtils;

import com.calbedex.track.annotation.CheckField;
import com.calbedex.track.config.SDKConfig;
import com.calbedex.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Map;

class CheckParamUtil {

    public static CheckResult checkSessionStartParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        // A null map fails with an empty errorMsg. The result built here is used only in this
        // case, because checkValid creates its own.
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(LoginDefBean.class,kvData);
    }

    public static CheckResult checkRegisterParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(LoginDefBean.class,kvData);
    }

    public static CheckResult checkConsumeParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(ConsumeDefBean.class,kvData);
    }

    public static CheckResult checkRechargeParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(RechargeDefBean.class,kvData);
    }

    public static CheckResult checkSessionEndParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(QuitDefBean.class,kvData);
    }

    public static CheckResult checkReportParams(Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        if(kvData==null){
            result.result = false;
            return result;
        }

        return checkValid(ReportDefBean.class,kvData);
    }

    private static CheckResult checkValid(Class<? extends DefBean> defClass,Map<String, Object> kvData){
        CheckResult result = new CheckResult();
        try{
            //1，验证参数类型
            Field[] fields = defClass.getDeclaredFields();
            for(Field field : fields){
                // The field type and the value's class are compared by identity, so the value's
                // class must be exactly the declared type. An absent or null key skips this test,
                // and map keys with no matching field are never examined.
                if(kvData.get(field.getName())!=null && field.getGenericType()!=kvData.get(field.getName()).getClass()){
                    result.result = false;
                    result.errorMsg = field.getName() +"  type wrong  ";
                    LogUtil.e(SDKConfig.TAG,result.errorMsg);
                    return result;
                }
                CheckField checkField = field.getAnnotation(CheckField.class);

                if(checkField!=null){
                    //验证参数是否不为非空
                    if(checkField.notNull()){
                        if(kvData.get(field.getName())==null) {
                            result.result = false;
                            result.errorMsg = field.getName() + "  is null  ";
                            LogUtil.e(SDKConfig.TAG, result.errorMsg);
                            return result;
                        }else if(kvData.get(field.getName()) instanceof String && TextUtils.isEmpty((String)kvData.get(field.getName()))){
                            result.result = false;
                            result.errorMsg = field.getName() + "  is null  ";
                            LogUtil.e(SDKConfig.TAG, result.errorMsg);
                            return result;
                        }
                    }
                    //验证参数字符串长度过长
                    if(checkField.maxLength()>0){

                        int maxLength = checkField.maxLength();
                        Object obj = kvData.get(field.getName());
                        if(obj!=null && obj instanceof String && !TextUtils.isEmpty((String)obj)) {
                            // The test is >=, so the longest accepted string is maxLength - 1.
                            // With maxLength 32, a 31-character value passes and a 32-character
                            // value fails. Null and empty strings skip this test.
                            if (((String) obj).length() >= maxLength) {
                                result.result = false;
                                result.errorMsg = " the length of" + field.getName() + " must  less than  " + maxLength;
                                LogUtil.e(SDKConfig.TAG, result.errorMsg);
                                return result;
                            }
                        }
                    }
                }
            }
            return result;
        }catch(Exception e){}
        return result;
    }

    public static class CheckResult{
        /**
         * The defaults describe a passing check. Only a failed rule sets result to false and fills
         * errorMsg.
         */
        boolean result = true;
        String errorMsg = "";
    }
}
