/*
 * Implements the IGui hooks for one form. Each before-hook prints the map's "SQL" entry and each
 * after-hook prints its "RESULT" entry, behind a label naming the operation. Only selectBefore
 * changes the map: it picks the dropdown query by "key" and sets the field list. exeException
 * prints the stack trace of the map's "exception" entry.
 */
package com.welridor.event;

import com.welridor.gui.IGui;

import java.util.Map;

public class LoginEvent implements IGui
{
	@Override
	public void delAfter(Map<String, Object> map)
	{
		// Each after-hook calls toString() on "RESULT", so a map without that key throws
		// NullPointerException.
		System.out.println("删除之后:" + map.get("RESULT").toString());
	}

	@Override
	public void delBefore(Map<String, Object> map)
	{
		// Before-hooks only print "SQL" and leave the map unchanged.
		System.out.println("删除之前:" + map.get("SQL").toString());
	}

	@Override
	public void listAfter(Map<String, Object> map)
	{
		System.out.println("获取列表之后:" + map.get("RESULT").toString());
	}

	@Override
	public void listBefore(Map<String, Object> map)
	{
		System.out.println("获取列表之前:" + map.get("SQL").toString());
	}

	@Override
	public void saveAfter(Map<String, Object> map)
	{
		System.out.println("保存之后:" + map.get("RESULT").toString());
	}

	@Override
	public void saveBefore(Map<String, Object> map)
	{
		System.out.println("保存之前:" + map.get("SQL").toString());
	}

	@Override
	public void selectAfter(Map<String, Object> map)
	{
		System.out.println("主表单下拉框取数据之后:" + map.get("RESULT").toString());
	}

	@Override
	public void selectBefore(Map<String, Object> map)
	{
		// The key picks the query that fills the dropdown; any other key keeps the SQL already in
		// the map, and a missing key throws NullPointerException.
		if (map.get("key").toString().equals("udp"))
			map.put("SQL", "Select id As value,dname As lable From udept where dstate = 1");
		else if (map.get("key").toString().equals("utp")) {
			map.put("SQL", "Select id As value,tname As lable From utype where tstate = 1");
		}
		// Set for every key; the names match the aliases value and lable used in both queries
		// above, in column order.
		map.put("fields", "value,lable");
		System.out.println("主表单下拉框取数据之前:" + map.get("SQL").toString());
	}

	@Override
	public void delSubsetAfter(Map<String, Object> map)
	{
		System.out.println("删除子集之后:" + map.get("RESULT").toString());
	}

	@Override
	public void delSubsetBefore(Map<String, Object> map)
	{
		System.out.println("删除子集之前:" + map.get("SQL").toString());
	}

	@Override
	public void listSubsetAfter(Map<String, Object> map)
	{
		System.out.println("子集列表之后:" + map.get("RESULT").toString());
	}

	@Override
	public void listSubsetBefore(Map<String, Object> map)
	{
		System.out.println("子集列表之前:" + map.get("SQL").toString());
	}

	@Override
	public void saveSubsetAfter(Map<String, Object> map)
	{
		System.out.println("保存子集之后:" + map.get("RESULT").toString());
	}

	@Override
	public void saveSubsetBefore(Map<String, Object> map)
	{
		System.out.println("保存子集之前:" + map.get("SQL").toString());
	}

	@Override
	public void selectSubsetAfter(Map<String, Object> map)
	{
		System.out.println("子集表单下拉框取数据之前:" + map.get("RESULT").toString());
	}

	@Override
	public void selectSubsetBefore(Map<String, Object> map)
	{
		System.out.println("子集表单下拉框取数据之前:" + map.get("SQL").toString());
	}

	@Override
	public void updateSubsetAfter(Map<String, Object> map)
	{
		System.out.println("子集更新之后:" + map.get("RESULT").toString());
	}

	@Override
	public void updateSubsetBefore(Map<String, Object> map)
	{
		System.out.println("子集更新之前:" + map.get("SQL").toString());
	}

	@Override
	public void updateAfter(Map<String, Object> map)
	{
		System.out.println("更新之后:" + map.get("RESULT").toString());
	}

	@Override
	public void updateBefore(Map<String, Object> map)
	{
		System.out.println("更新之前:" + map.get("SQL").toString());
	}

	@Override
	public void exeException(Map<String, Object> map)
	{
		// The map must hold an Exception under "exception"; a missing entry makes printStackTrace
		// throw NullPointerException.
		Exception e = (Exception)map.get("exception");
		System.out.println("异常处理:");
		e.printStackTrace();
	}
}
