/*
 * Mutable holder for one byte array, stored and returned as the same reference.
 */
package com.alnolin.commonbase.bean;

public class ByteData {
	private byte[] data;

	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public byte[] getData() {
		return data;
	}
}
