/*
 * An activity with a stock count and an ordered list of sessions. Callers add sessions one at a
 * time, may trim the list when done, and then look sessions up by index for their names and date
 * ranges.
 */
package com.talvaren.controller;

import java.util.ArrayList;
import java.util.Date;

public class DiscountActivity extends ActivityBaseInfo{
	
	private int stock;
	private ArrayList<Collage> allCollages;

	public DiscountActivity(int aId, String aName, String aSummary) {
		super(aId, aName, aSummary);
		this.stock = 0;
		allCollages = new ArrayList<Collage>();
	}
	
	/*
	 * 剩余活动量，负数被忽略
	 */
	
	public void setStock(int aStock){
		// Negative values leave the stock unchanged; for example, setStock(-3) right after
		// construction keeps 0.
		if ( aStock>=0 )
			this.stock = aStock;
	}
	
	public int getStock() {
		return this.stock;
	}

	public void addCollage(Collage aCollage){
		allCollages.add(aCollage);
	}
	
	public void addCollageEnd(){
		allCollages.trimToSize();
	}

	/**
	 * 获取活动所有场次
	 * @return 活动所有场次
	 */
	public ArrayList<Collage> getActivityCollages(){
		// Returns the live list, so changes the caller makes also change this activity.
		return allCollages;
	}
	
	/**
	 * 获取本活动所有的场次名称列表.
	 * @return 返回场次名称列表
	 */
	public ArrayList<String> getAllCollageNames() {
	    ArrayList<String> nameStrings = new ArrayList<String>();
	    
	    for (Collage item:allCollages){
	    	nameStrings.add(item.getCollageName());
	    	
	    }
	    nameStrings.trimToSize();
	    
	    return nameStrings;
	}

	/*
	 * 根据某一场次获取对应活动时间，debutDate[0]为开始时间，debutDate[1]为结束时间
	 */
	public boolean getCollageActivityPeriod(int collageIndex,Date debutDate[]) {
		// With 2 sessions, index 2 or higher returns false and leaves the array untouched. The
		// array needs at least two slots.
		if (collageIndex >= allCollages.size() )
			return false;

		debutDate[0] = allCollages.get(collageIndex).getStartDate();
		debutDate[1] = allCollages.get(collageIndex).getEndDate();
		
		return true;
	}

	/*
	 * 获取活动所有场次的个数
	 */
	public int getCollageCnt() {
		return allCollages.size();
	}

}
