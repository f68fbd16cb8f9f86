/*
 * An activity kind that adds nothing to the base class except its type.
 */
package com.talvaren.controller;

public class HotSellActivity extends ActivityBaseInfo{

	public HotSellActivity(int aId, String aName, String aSummary) {
		super(aId, aName, aSummary);
	}

}
