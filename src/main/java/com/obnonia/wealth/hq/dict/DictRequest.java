/*
 * Carries one market's dictionary request, filled by DictManager.buildDictRequest and sent by
 * DictEventHandler.requestDict.
 */
package com.obnonia.wealth.hq.dict;

import java.util.Arrays;

/**
 * 功能描述：字典请求
 */
public class DictRequest {

	//请求的市场
	public byte market;
	
	//客户端保存的字典md5校验码，为空时请求完整字典数据
	public String md5Flag;
	
	//客户端数据更新类型
	public byte updateFlag;
	
	//需要更新的列表
	public byte[] fileList;

	//字典协议版本
	public byte protocolVersion = 1;
	
	@Override
	public String toString() {
		return "market:"+market + " md5Flag:"+md5Flag+"  updateFlag:"+updateFlag+" filedList:"+ Arrays.toString(fileList);
	}
}
