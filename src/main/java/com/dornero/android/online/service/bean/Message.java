/*
 * Serializable message record with public fields. The first constructor sets type and status, and
 * the second sets the isFrom flag; fields a constructor does not set keep Java defaults of 0 or
 * false.
 */
package com.dornero.android.online.service.bean;

import java.io.Serializable;

public class Message implements Serializable {

	private static final long serialVersionUID = 4320808606265891788L;
	public String id;
    public long time;
    public String content;
    public int type;
    public int status;
    public boolean isFrom;

    public Message(String id, long time, String content, int type, int status) {
        this.id = id;
        this.time = time;
        this.content = content;
        this.type = type;
        this.status = status;
    }
    
    public Message(String id, long time, String content, boolean isFrom){
    	this.id = id;
        this.time = time;
        this.content = content;
        this.isFrom = isFrom;
    }
}
