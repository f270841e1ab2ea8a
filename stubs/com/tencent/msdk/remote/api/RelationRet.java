// Stand-in for Tencent MSDK's RelationRet (outside SDK): the answer to a profile query.
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

import java.util.Vector;

public class RelationRet extends CallbackRet {
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
