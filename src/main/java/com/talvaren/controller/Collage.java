/*
 * One session of an activity, with an id, a name and start and end dates, that can be passed
 * through Android parcels. writeToParcel writes the id, the name and both dates as GMT strings,
 * and CREATOR reads them back in that same order.
 */
package com.talvaren.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Collage implements Parcelable{
	
	public final static Parcelable.Creator<Collage> CREATOR=new Creator<Collage>() {
		@Override
		public Collage[] newArray(int size){
			return new Collage[size];
		}
		
		@Override
		public Collage createFromParcel(Parcel parcel){
			// Reads in the exact order they were written; each date is rebuilt by parsing its GMT
			// text with the Date string constructor.
			return new Collage(parcel.readInt(),parcel.readString(),new Date(parcel.readString()),new Date(parcel.readString()));
		}
	};
	
	private int				id;
	private String			collageName;
    private Date			startDate;
    private Date			endDate;
    
    public Collage(int aId,String aCollageName,Date aStartDate,Date aEndDate){
    	id = aId;
    	collageName = aCollageName;
    	startDate = aStartDate;
    	endDate = aEndDate;
    }
    
    @Override
    public String toString(){
    	return collageName;
    }

	public String getCollageName() {
		return collageName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		parcel.writeInt(id);
		parcel.writeString(collageName);
		// Both dates must be set, or this call throws.
		parcel.writeString(startDate.toGMTString());
		parcel.writeString(endDate.toGMTString());
	}
	
}
