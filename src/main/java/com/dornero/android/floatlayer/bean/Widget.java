/*
 * Holds the settings of one floating widget as WidgetParser reads them: a description, a delay, an
 * initial x and y position, and visibility and moveable flags. Unset fields keep Java defaults of
 * null, zero and false.
 */
package com.dornero.android.floatlayer.bean;

public class Widget {

	private String desc;
	private long delay;
	private int initX;
	private int initY;
	private boolean visibility;
	private boolean moveable;

	public Widget() {
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public int getInitX() {
		return initX;
	}

	public void setInitX(int initX) {
		this.initX = initX;
	}

	public int getInitY() {
		return initY;
	}

	public void setInitY(int initY) {
		this.initY = initY;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	public boolean isMoveable() {
		return moveable;
	}

	public void setMoveable(boolean moveable) {
		this.moveable = moveable;
	}

}
