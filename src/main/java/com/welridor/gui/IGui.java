/*
 * Hook methods that Gui calls by name through reflection, each given the shared request map.
 * Before hooks can read or replace "SQL" (null skips a save, update or delete), and after hooks
 * see "RESULT". Gui never casts to this type, so implementing it is what guarantees every name
 * exists; a missing method is only printed and skipped.
 */
package com.welridor.gui;

import java.util.Map;

/**
 * 	<br/><br/><br/>
 * =========================================================================
 * @ClassName IGui	
 * @description 实现增、删、改、查前后端接口
 */
public interface IGui {
	//接口方法	
	public void saveBefore(Map<String,Object> map);//保存前端接口
	public void saveSubsetBefore(Map<String,Object> map);//子集保存前端接口
	public void updateBefore(Map<String,Object> map);//编辑前端接口
	public void updateSubsetBefore(Map<String,Object> map);//子集编辑前端接口
	public void delBefore(Map<String,Object> map);//删除前端接口
	public void delSubsetBefore(Map<String,Object> map);//子集删除前端接口
	public void listBefore(Map<String,Object> map);//列表显示前端接口
	public void listSubsetBefore(Map<String,Object> map);//子集列表显示前端接口
	/**
	 * Used by getSelectData, which runs a query only when this hook, or its subset form, puts
	 * non-empty "SQL" and comma-separated "fields" into the map.
	 */
	public void selectBefore(Map<String,Object> map);//查询前端接口
	public void selectSubsetBefore(Map<String,Object> map);//子集查询前端接口
	public void saveAfter(Map<String,Object> map);//保存后端接口
	public void saveSubsetAfter(Map<String,Object> map);//子集保存后端接口
	public void updateAfter(Map<String,Object> map);//编辑后端接口
	public void updateSubsetAfter(Map<String,Object> map);//子集编辑后端接口
	public void delAfter(Map<String,Object> map);//删除后端接口
	public void delSubsetAfter(Map<String,Object> map);//子集删除后端接口
	public void listAfter(Map<String,Object> map);//列表显示后端接口
	public void listSubsetAfter(Map<String,Object> map);//子集列表显示后端接口
	public void selectAfter(Map<String,Object> map);//查询后端接口
	public void selectSubsetAfter(Map<String,Object> map);//子查询后端接口
	/**
	 * Receives "exception" and "methods", the failed operation's name, such as "save", "update",
	 * "del", "getListData" or "getSelectData".
	 */
	public void exeException(Map<String,Object> map);//出现异常时
}
