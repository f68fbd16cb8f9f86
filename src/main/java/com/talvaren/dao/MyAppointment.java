/*
 * Mutable holder pairing a customer id with a detail id, the two columns MyAppointmentDao writes
 * to the myappointment table.
 */
package com.talvaren.dao;

public class MyAppointment {
	private Integer customerid;
	private Integer detailid;
	
	public void setDetailid(Integer detailid){
		this.detailid = detailid;
	}
	
	public Integer getDetailid(){
		return detailid;
	}
	
	public void setCustomerid(Integer customerid){
		this.customerid = customerid;
	}
	
	public Integer getCustomerid(){
		return customerid;
	}
	
}
