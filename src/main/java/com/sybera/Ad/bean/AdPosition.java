/*
 * One ad slot: its type name, the list row it goes in and the id of the ad shown there, set once
 * in the constructor.
 */
package com.sybera.Ad.bean;

/**
 * 广告位：类型、在列表中的行号、该位置显示的广告 id。
 */
public class AdPosition {
	private String positionType;
	private int positionIndex;
	private String positionShowAdId;

	public AdPosition(String positionType, int positionIndex, String positionShowAdId) {
		this.positionType = positionType;
		this.positionIndex = positionIndex;
		this.positionShowAdId = positionShowAdId;
	}

	public String getPositionType() {
		return positionType;
	}

	public int getPositionIndex() {
		return positionIndex;
	}

	public String getPositionShowAdId() {
		return positionShowAdId;
	}
}
