/*
 * Holds an integer result code paired with a result string, both exposed through plain getters and
 * setters.
 */
package com.ixleria.android.kooreader.fhfy;

public class ResultInfo {

	private int ResultCode;
	private String Result;
	public int getResultCode() {
		return ResultCode;
	}
	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	
}
