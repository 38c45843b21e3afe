/*
 * A string-keyed HashMap used as a row object. Data columns share the map with two control keys:
 * the update flag, and the SQL id, which the insert and update helpers use as the table name and
 * skip when copying columns.
 */
package com.cn.allenix.db;

import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;

import java.io.Serializable;
import java.util.HashMap;

public class DTOBase extends HashMap<String, Object> implements Serializable{
	public static final long serialVersionUID = 1L;
	
	private static final String UPDATE_FLAG = "UPDATE_FLAG";
	
	public DTOBase()
	{
		setUpdateFlag(false);
	}
	
	public Object getValue(String key)
	{
		return super.get(key);
	}
	
	public void setValue(String key, Object value)
	{
		super.put(key, value);
	}
	
	/**
	 * 返回更新标志
	 */
	public boolean getUpdateFlag()
	{
		// The unboxing relies on the constructor having stored the flag.
		return (Boolean)super.get(UPDATE_FLAG);
	}
	
	public void setUpdateFlag(boolean value)
	{
		super.put(UPDATE_FLAG, value);
	}
	
	/**
	 * 根据key值，返回字符串
	 */
	public String getString(String key)
	{
		return CommonUtil.objToString(super.get(key));
	}
	
	/**
	 * 返回本对象的sqlid
	 */
	public Object getSQLID()
	{
		return super.get(Constant.SQL_ID);
	}
	
	/**
	 * 设置本对象的sqlid
	 */
	public void setSQLID(Object value){
		super.put(Constant.SQL_ID, value);
	}
}
