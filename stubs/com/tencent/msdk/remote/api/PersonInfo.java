// Stand-in for Tencent MSDK's PersonInfo (outside SDK): one profile of a RelationRet.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
}
