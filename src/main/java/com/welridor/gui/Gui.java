/*
 * Builds SQL from a request parameter map for insert, update, list, select and delete, runs it
 * through Database, and returns the outcome as "T"/"F", an error text or a JavaScript-style
 * object-literal string. init must run first: it stores the map, creates the Database and loads or
 * reuses a hook object named by "classPath". Each operation writes its SQL into the map under
 * "SQL" and calls a before hook by reflection, which may rewrite it or set it to null. It then
 * runs the statement, stores the outcome under "RESULT" and calls an after hook. "TS" equal to "T"
 * selects the main-table hook names and any other value the subset names; failures call
 * exeException with "exception" and "methods" set.
 */
package com.welridor.gui;

import com.welridor.db.Database;
import com.welridor.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * 	<br/><br/><br/>
 * =========================================================================
 * @ClassName Gui	
 * @description 后台控制类，分析参数，调用实现接口实例
 */
public class Gui {
	/**
	 * Created anew by init and closed in the finally blocks of the database operations, so each
	 * request needs its own init call before an operation.
	 */
	private Database db = null;
	/**
	 * Shared by saveOrUpdate and executeDel and replaced for every statement they prepare.
	 */
	private PreparedStatement ps = null;
	private ResultSet rs = null;
	/**
	 * Map stored by init; exeMethod always hands this object to hooks, even when a public method
	 * was given a different map, so a hook's change to "SQL" is read back only when both are the
	 * same object.
	 */
	private Map<String, Object> map = null;
	/**
	 * Column-to-value pairs taken from the map by getSql; their iteration order fixes both the
	 * column order in the SQL and the parameter binding order in saveOrUpdate.
	 */
	private LinkedHashMap<String, String> fields = null;
	/**
	 * Hook class and instance, cached in the session under "CL_" and "OBJ_" plus the classPath;
	 * both stay null when no classPath is given or loading fails, and exeMethod then does nothing.
	 */
	private Class cl = null;
	private Object classObj = null;
	/**
	 * Parameter types for getMethod, so a hook is found only as a public method taking exactly one
	 * Map.
	 */
	private Class[] classList = { Map.class };
	public void init(Map<String, Object> map,HttpSession session) {
		System.out.println(session.getId());
		// 初始化
		this.map = map;
		db = new Database();
		Object obj = map.get("classPath");//获取当前使用过的对象是否已存在
		// The literal text "null" is treated like a missing classPath, as a request parameter can
		// arrive as that string.
		if(obj!=null && !obj.toString().equals("null")){
			// Reuses the instance already stored in this session, so one hook object, with any
			// state it holds, serves every request of the session for that classPath.
			if (session.getAttribute("OBJ_"+obj.toString()) != null){
				cl = (Class)session.getAttribute("CL_"+obj.toString());
				classObj = session.getAttribute("OBJ_"+obj.toString());
			}else{
				try {
					cl = new DynaLoadClass().loadClass(obj.toString());//动态加载类
					// newInstance needs a public no-argument constructor; any failure is only
					// printed and leaves classObj null, so the operation still runs without hooks.
					classObj = cl.newInstance();
					session.setAttribute("CL_"+obj.toString(), cl);
					session.setAttribute("OBJ_"+obj.toString(), classObj);
				} catch (Exception e) {
					System.out.println("找不到自定义拦截器类:"+obj.toString());
					e.printStackTrace();
				}
			}
		}else{
			System.out.println("没有自定义拦截器类!");
		}
	}

	/**
	 * 保存
	 */
	public String save() {
		// getSql calls toString on "pkName" and "tableName", so both must be present; it returns
		// null when "fields" is missing, which ends in "F" unless the hook supplies SQL.
		String sql = getSql("insert");
		map.put("SQL", sql);
		// A before hook cancels the save by setting "SQL" to null, which makes save return "F"
		// without touching the database.
		exeMethod(map.get("TS").toString().equals("T")?"saveBefore":"saveSubsetBefore");
		if(map.get("SQL")==null){
			return "F";
		}
		String msg = saveOrUpdate(map.get("SQL").toString(),false);
		map.put("RESULT", msg);
		exeMethod(map.get("TS").toString().equals("T")?"saveAfter":"saveSubsetAfter");
		return msg;
	}

	/**
	 * 编辑
	 */
	public String update() {
		String sql = getSql("update");
		map.put("SQL", sql);
		exeMethod(map.get("TS").toString().equals("T")?"updateBefore":"updateSubsetBefore");
		if(map.get("SQL")==null){
			return "F";
		}
		// true makes saveOrUpdate treat the first field as the primary key and bind it last,
		// matching the trailing Where clause from getSql.
		String msg = saveOrUpdate(map.get("SQL").toString(),true);
		map.put("RESULT", msg);
		exeMethod(map.get("TS").toString().equals("T")?"updateAfter":"updateSubsetAfter");
		return msg;
	}

	/**
	 * 保存与编辑对数据库进行操作 T:成功 F:失败 sql异常信息
	 */
	private String saveOrUpdate(String sql, boolean isEdit) {
		String str = null;
		if (sql == null) {
			str = "没有语句";
			return str;
		}
		boolean flag = false;
		Connection con = db.getConnection();
		try {
			int i = 1;
			Iterator<String> it;
			con.setAutoCommit(false);
			ps = db.getPreparedStatement(sql);
			String pkKey = null;
			// For an edit with fields {id:5, name:a, age:3}, id is skipped here, a and 3 fill
			// parameters 1 and 2, and 5 is bound to parameter 3 below; an insert binds every value
			// in order.
			it = fields.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (i == 1 && isEdit && pkKey == null) {
					pkKey = key;// 获取其中的一个主键
					continue;
				}
				ps.setString(i++, fields.get(key));
			}
			if (isEdit) {
				ps.setString(i, fields.get(pkKey));
			}
			i = ps.executeUpdate();
			if (i == 1) {
				flag = true;
			} else {
				flag = false;
			}
			// Per JDBC, switching auto-commit back on commits the open transaction, so this line
			// is what makes the change permanent.
			con.setAutoCommit(true);
		} catch (Exception e) {
			try {
				// The rollback undoes the statement, and the hook gets the exception plus "save"
				// or "update"; if this handler itself fails, the method falls through and returns
				// "F".
				con.rollback();
				con.setAutoCommit(true);
				map.put("exception", e);
				map.put("methods", isEdit ? "update" : "save");
				exeMethod("exeException");
				str = e.getMessage();
				return str;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			db.close();
		}
		if (flag) {
			return "T";
		} else {
			return "F";
		}
	}

	/**
	 * 执行查询
	 */
	private ResultSet query(String sql, Vector<String> params) {
		ResultSet rs = null;
		try {
			rs = db.executeQuery(sql, params);
			if (rs == null) {
				db.close();
			}
		} catch (Exception e) {
			System.err.println("执行查询异常:" + e.getMessage());
			db.close();
		}
		return rs;
	}

	/**
	 * 列表显示数据
	 */
	public String getListData(Map<String, Object> map) {
		// "JSFields" and "TS" are also dereferenced below without a check, so callers must supply
		// them too.
		if(map.get("tableName")==null || map.get("SQLFields")==null){
			System.out.println("缺少参数!");
			return "[]";
		}
		String sql = "Select "+map.get("SQLFields").toString()+" From "+map.get("tableName").toString();
		Object condition = map.get("condition");
		Vector<String> params = new Vector<String>();//条件值按参数传入
		// "condition" is used only when neither pkName nor pkValue is given; "uid:3,uname:a"
		// becomes " Where uid=? and uname=?" with params [3, a], and each part needs a colon.
		if(condition != null && map.get("pkName") == null && map.get("pkValue") == null){
			if(condition.toString().length()>1){//查询
				String[] ss = condition.toString().split(",");
				String[] vs = null;
				StringBuffer tjs = new StringBuffer(" Where ");
				for (String vv : ss) {
					if(vs!=null){
						tjs.append(" and ");
					}
					vs = vv.split(":");
					tjs.append(vs[0]+"=?");
					params.add(vs[1]);
				}
				sql += tjs.toString();
				map.put("Query", true);
			}
		}else if(map.get("pkName") != null){
			// pkValue goes through String.valueOf, so a missing value is bound as the text "null";
			// "Query" tells hooks whether the list was filtered by condition or fetched by key.
			sql +=  " Where " + map.get("pkName").toString() + " = ?";
			params.add(String.valueOf(map.get("pkValue")));
			map.put("Query", false);
		}
		// Output keys and result columns are paired by index: key JSFields[i] takes the value of
		// column SQLFields[i], so SQLFields needs at least as many entries as JSFields.
		String[] fs = map.get("JSFields").toString().split(",");
		String[] dbfs = map.get("SQLFields").toString().split(",");
		StringBuffer data = new StringBuffer("[");
		map.put("SQL", sql);
		// The query below runs the local sql, so a listBefore hook that rewrites "SQL" does not
		// change what is fetched.
		exeMethod(map.get("TS").toString().equals("T")?"listBefore":"listSubsetBefore");
		this.rs = query(sql, params);
		if (this.rs == null) {
			map.put("RESULT", "[]");
			exeMethod(map.get("TS").toString().equals("T")?"listAfter":"listSubsetAfter");
			return "[]";
		}
		// -2 marks that no row has been written yet, so the first object gets no leading comma;
		// output looks like [{id:"1",name:"a"},{...}].
		int iCol = -2, colcount = fs.length;
		JSONObject json = new JSONObject();
		try {
			while (rs.next()) {
				if (iCol != -2) {
					data.append(",");
				}
				iCol = -1;
				data.append("{");
				while (++iCol < colcount) {
					data.append(fs[iCol] + ":" + json.quote(rs.getString(dbfs[iCol])));
					if ((iCol + 1) < colcount) {
						data.append(",");
					}
				}
				data.append("}");
			}
			map.put("RESULT", data.toString()+"]");
			// The method returns its own buffer, not "RESULT", so an after hook cannot change what
			// this call returns.
			exeMethod(map.get("TS").toString().equals("T")?"listAfter":"listSubsetAfter");
		} catch (Exception e) {
			try {
				this.map.put("exception", e);
				this.map.put("methods", "getListData");
				exeMethod("exeException");
				return "[]";
			} catch (Exception e2) {
				e2.printStackTrace();
				return "[]";
			}
		} finally {
			db.close();
		}
		return data.toString()+"]";
	}

	/**
	 * 删除，支持级联删除.
	 */
	public String del(Map<String, Object> map) {
		// "pkValues" is a comma-separated list; every value is deleted with one statement.
		if(map.get("pkName")==null || map.get("pkValues")==null || map.get("tableName")==null || map.get("TS")==null){
			System.out.println("缺少参数!");
			return "缺少参数!";
		}
		String pkVS = map.get("pkValues").toString();
		String sql = "Delete " + map.get("tableName").toString() + " Where " + map.get("pkName").toString();
		String[] pks = pkVS.split(",");
		int length = pks.length;
		String in = " = ?";
		// One key gives " = ?", three give " in (?,?,?)"; the same suffix is reused for the
		// cascade delete so both statements bind the same values.
		if (length > 1) {
			in = " in (?";
			for (int i = 1; i < length; i++) {
				in += ",?";
			}
			in += ")";
		}
		sql += in;
		Connection con = this.db.getConnection();
		try {
			int count;
			map.put("SQL", sql);
			// A hook may set "SQL" to null to skip the delete; if it rewrites the statement, the
			// placeholder count must still equal the number of keys, since executeDel binds them
			// all.
			exeMethod(map.get("TS").toString().equals("T")?"delBefore":"delSubsetBefore");
			if(map.get("SQL")==null){
				return "[{state:true,countY:0}]";
			}
			//开始执行删除					
			con.setAutoCommit(false);
			count = executeDel(map.get("SQL").toString(), pks);	
			String msg = null;
			// 判断删除是否成功
			if (count == length) {
				// With "TS" "T" and "StableName" set, rows in that table whose "SpkN" column
				// matches the same key values are deleted in the same transaction.
				if(map.get("TS").toString().equals("T") && map.get("StableName")!=null){//如果有报存子集跟着级联删除
					sql = "Delete "+map.get("StableName").toString()+" Where "+map.get("SpkN").toString()+ in;
					map.put("SQL", sql);
					exeMethod("delSubsetBefore");
					if(map.get("SQL")==null){
						return "[{state:true,countY:0}]";
					}
					count=executeDel(map.get("SQL").toString(), pks);
					msg = "[{state:true,countY:'主表1条和子集"+count+"'}]";
					map.put("RESULT", msg);
					exeMethod("delSubsetAfter");
				}else{
					msg = "[{state:true,countY:" + count + "}]";	
				}				
			} else {		
				// countX is the number of keys whose rows were not deleted; e.g. 3 keys and 2
				// deletions give countY:2,countX:1.
				msg = "[{state:true,countY:" + count + ",countX:" + (length - count) + "}]";
			}
			map.put("RESULT", msg);
			exeMethod(map.get("TS").toString().equals("T")?"delAfter":"delSubsetAfter");
			// The commit follows the after hook, and exeMethod swallows hook exceptions, so a hook
			// cannot abort the commit by throwing.
			con.commit();
			con.setAutoCommit(true);					
			return msg;
		} catch (Exception e) {
			try {
				con.rollback();
				con.setAutoCommit(true);
				this.map.put("exception", e);
				this.map.put("methods", "del");
				exeMethod("exeException");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return e.toString();
		} finally {
			db.close();
		}
	}

	/*按主键值执行删除语句*/
	private int executeDel(String sql, String[] pks) throws Exception {
		// Binds pks[0] to parameter 1 onward and returns the affected-row count.
		ps = db.getPreparedStatement(sql);
		for (int i = 0; i < pks.length; i++) {
			ps.setString(i + 1, pks[i]);
		}
		return ps.executeUpdate();
	}

	/**
	 * 查询子集加载到tab下
	 */
	public String getSelectData(Map<String, Object> map) {
		// Needs a hook object because the before hook must put the statement into "SQL" and the
		// comma-separated column names into "fields".
		if(map.get("TS")==null || classObj == null || map.get("ID")==null){
			System.out.println("缺少TS,ID参数或者接口对象是个null");
			return "[]";
		}
		// Both are reset to empty so that a hook which fills neither leads to the empty data
		// result below.
		map.put("SQL", "");
		map.put("fields", "");
		exeMethod(map.get("TS").toString().equals("T")?"selectBefore":"selectSubsetBefore");
		String sql = map.get("SQL").toString();
		String fields = map.get("fields").toString();
		if(sql.length()>0 && fields.length()>0){
			// 执行查询
			this.rs = query(sql, new Vector<String>());
			if(this.rs==null){//查询失败
				map.put("RESULT", "[{id:'" + map.get("ID").toString() + "',data:[]}]");
				exeMethod(map.get("TS").toString().equals("T")?"selectAfter":"selectSubsetAfter");
				return "[{id:'" + map.get("ID").toString() + "',data:[]}]";
			}
			// Output looks like [{id:'X',data:[{uid:"1",uname:"a"}]}]; each name in "fields"
			// serves as both the output key and the column label.
			StringBuffer data = new StringBuffer("[{id:'" + map.get("ID").toString() + "',data:[");
		    JSONObject json = new JSONObject();
			String[] fs = fields.split(",");
			int iCol = -2, colcount = fs.length;
			try {
				while (rs.next()) {
					if (iCol != -2) {
						data.append(",");
					}
					iCol = -1;
					data.append("{");
					while (++iCol < colcount) {
						data.append(fs[iCol] + ":" + json.quote(rs.getString(fs[iCol])));
						if ((iCol + 1) < colcount) {
							data.append(",");
						}
					}
					data.append("}");
				}
				map.put("RESULT", data.toString()+"]}]");
				exeMethod(map.get("TS").toString().equals("T")?"selectAfter":"selectSubsetAfter");
			} catch (Exception e) {
				try {
					this.map.put("exception", e);
					this.map.put("methods", "getSelectData");
					exeMethod("exeException");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return "[{id:'" + map.get("ID").toString() + "',data:[]}]";
			} finally {
				db.close();
			}
		}else{//SQL与fields错误错误
			return "[{id:'" + map.get("ID").toString() + "',data:[]}]";
		}
		// Returns "RESULT" from the map, so an after hook may replace the returned text.
		return map.get("RESULT").toString();
	}
	
	/**
	 * 获取sql 语句
	 * @param type
	 */
	private String getSql(String type) {
		StringBuffer sql = new StringBuffer();
		StringBuffer fs = new StringBuffer();
		StringBuffer vs = new StringBuffer(" Values(");
		boolean bool = false;
		// isEdit tracks update progress: 1 before the first key, 2 once that key has been skipped
		// as the primary key, 3 while writing "col = ?" pairs. For keys id,name,age and pkName pk
		// this gives "Update t Set name = ?,age = ? Where pk = ?".
		int ctype = 1, isEdit = 1; // 1,insert ; 2,update; 3,select; 4,del;
		String pkName = map.get("pkName").toString();
		String tabName = map.get("tableName").toString();
		// "fields" must be a LinkedHashMap, or the cast throws; for an insert with keys id,name
		// the result is "Insert Into t(id,name) Values(?,?)".
		this.fields = (LinkedHashMap<String, String>) map.get("fields");
		if(fields==null){
			return null;
		}
		if (type.equals("insert")) {
			ctype = 1;
			sql.append("Insert Into " + tabName + "(");
		} else if (type.equals("update")) {
			ctype = 2;
			sql.append("Update " + tabName + " Set ");
		} else if (type.equals("select")) {
			ctype = 3;
		} else if (type.equals("del")) {
			ctype = 4;
			sql.append("Delete " + tabName + " Where " + pkName + " = ?");
		} else {//该操作还未做
			return null;
		}
		Iterator<String> it = this.fields.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if(bool){
				if(ctype==2){//编辑时去除主键拼接sql语句		
					if(isEdit == 3){
						fs.append(",");
						vs.append(",");
					}else if(isEdit == 2){
						isEdit = 3;
					}
				}else{
					fs.append(",");
					vs.append(",");
				}						
			}else{
				bool = true;
			}
			switch (ctype) {
			case 1:
				fs.append(key);
				vs.append("?");
				break;
			case 2:
				if(isEdit>2){
					fs.append(key+" = ?");
				}else{
					isEdit = 2;//第一次或主键被删除除下标为1
				}
				break;
			case 3:
				fs.append(key);
				break;
			case 4:
				break;
			}
		}
		switch(ctype){
			case 1:
				sql.append(fs.toString() + ")" + vs.toString() + ")");
				break;
			case 2:
				sql.append(fs.append(" Where " + pkName + " = ?").toString());
				break;
		}
		return sql.toString();
	}
	
	/*动态调用对象*/
	private void exeMethod(String name){
		try {
			if(classObj != null){
				cl.getMethod(name,classList).invoke(classObj,map);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
