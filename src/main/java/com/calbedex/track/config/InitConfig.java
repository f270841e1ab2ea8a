/*
 * Parses the debug config JSON into pf and debug. Absent keys, or text that fails to parse, leave
 * the defaults -1 and false.
 */
package com.calbedex.track.config;

import org.json.JSONObject;

/**
 * 本地调试配置: {"pf":模式,"debug":是否输出日志}
 */
public class InitConfig {

    public int pf = -1;
    public boolean debug = false;

    public InitConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            pf = object.optInt("pf", -1);
            debug = object.optBoolean("debug", false);
        } catch (Exception e) {
        }
    }
}
