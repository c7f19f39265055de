/*
 * Holds a face code paired with its int drawable resource id.
 */
package com.calbedor.mainhd.ui.club.entity;

public class FaceEntity {
	public int resId;
	public String faceCode;
	
	public FaceEntity(String faceCode, int resId){
		this.resId = resId;
		this.faceCode = faceCode;
	}
}
