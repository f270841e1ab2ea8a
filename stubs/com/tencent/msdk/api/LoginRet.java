// Stand-in for Tencent MSDK's LoginRet (outside SDK): the signed-in user and its tokens.
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String user_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();

    public String getTokenByType(int type) {
        for (TokenRet t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }
}
