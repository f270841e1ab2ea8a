// Stand-in for Tencent Mobile Manager's tmsecurelite SDK (com.tencent.tmsecurelite.commom.DataEntity):
// one result record of the manager's service, a JSON object.
package com.tencent.tmsecurelite.commom;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEntity extends JSONObject {
	public DataEntity() {
	}

	public DataEntity(String json) throws JSONException {
		super(json);
	}
}
