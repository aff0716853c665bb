/*
 * Exports a configured grid query to a spreadsheet. getDBDataExport turns each exportable column
 * definition in a JSON array into header text, field name, width, type code, an optional value
 * mask and optional background-color rules, all stored on the shared GexportData. It then rewrites
 * gdata.sql to drop its paging and streams the result set row by row, handing buffered rows to
 * GExportExcel in batches before totals are computed and the file is exported. getBgColor
 * evaluates one encoded color condition against the current row. The outcome is reported through
 * gdata.reJson under msg, isZip and size.
 */
package com.welridor.util;

import com.welridor.db.Database;
import com.welridor.tag.GtableParameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class GExportGtable {
	private GexportData gdata;
	private GExportExcel gee;	
	
	public GExportGtable(GexportData gdata, GExportExcel gee){
		this.gdata = gdata; 
		this.gee = gee; 
	}
	/**
	 *按列配置查询数据并导出 
	 */ 
	public void getDBDataExport(JSONArray jsons,int zipSize,boolean debug ) throws Exception {
		// The connection opened here is closed in the finally block together with the result set,
		// including on the early returns.
		Database db = new Database();
		ResultSet rs = null;
		// index counts only exported columns, so it is the compacted slot in gdata's arrays and
		// differs from i once any column is skipped.
		int index = 0;
		// typeMask and bgcolor collect markers like "[3]" for slots that have a mask map in hm or
		// a color-rule map in bg, so the row loop can test membership by substring.
		String typeMask = "";
		Map<Integer,JSONObject> hm = new HashMap<Integer,JSONObject>();
		String bgcolor = "";
		Map<Integer,JSONObject> bg = new HashMap<Integer,JSONObject>();
		String rsStr = null;
		// Arrays are sized to every configured column, including those skipped below; only the
		// first index slots get filled.
		gdata.initData(jsons.size());
		gdata.initDBdata();
		int width = 0;
		int length = 0;
		try {
			for (int i = 0; i < jsons.size(); i++) {
				JSONObject jso = jsons.getJSONObject(i);
				// Columns with gexport NO, gcid 0 or -1, or type checkbox are left out of the
				// export.
				if (jso.getString("gexport").equalsIgnoreCase("NO") || jso.getString("gcid").equals("0")
						|| jso.getString("gcid").equals("-1") || jso.getString("type").equalsIgnoreCase("checkbox"))
					continue;
				gdata.headText[index] = jso.getString("headtext");
				gdata.fileds[index] = jso.getString("gcid");
				if(jso.getString("summaryFormula").length() > 0){
					gdata.summaryFormula[index] = jso.getString("summaryFormula");
				}else{
					gdata.summaryFormula[index] = null;
				}
				
				width = jso.getInt("width");
				// Widths under 5 fall back to 80; the stored value is 256 times width/5 capped at
				// 255, e.g. width 100 gives 256*20 = 5120 and width 2000 gives 256*255.
				width = width < 5 ? 80 : width;
				gdata.colWidth[index] = 256 * (width / 5 > 255 ? 255 : width / 5);
				// headType holds the cell kind followed by the format after a colon (or an equals
				// sign for dates); numbers without a format get ###,###,##0.
				String type = jso.getString("datatype");
				if (type.equalsIgnoreCase("STRING")) {
					if (jso.getString("type").equalsIgnoreCase("link")) { // 超链接设置
						gdata.headType[index] = "LINK";
					} else {
						gdata.headType[index] = "STRING";
					}
				} else if (type.equalsIgnoreCase("NUMBER")) {
					if (jso.getString("summary").equalsIgnoreCase("THIS")) {
						if (jso.getString("dataformat").length() == 0)
							gdata.headType[index] = "SUMMARY:###,###,##0";
						else
							gdata.headType[index] = "SUMMARY:" + jso.getString("dataformat");
					} else {
						if (jso.getString("dataformat").length() == 0)
							gdata.headType[index] = "NUMBER:###,###,##0";
						else
							gdata.headType[index] = "NUMBER:" + jso.getString("dataformat");
					}
				} else if (type.equalsIgnoreCase("COLSUMARY")) {
					// gdata keeps a single range, so with several COLSUMARY columns the last one's
					// startIndex and endIndex are kept.
					gdata.startIndex = jso.getInt("startIndex");
					gdata.endIndex = jso.getInt("endIndex");
					if (jso.getString("dataformat").length() == 0)
						gdata.headType[index] = "COLSUMARY:###,###,##0";
					else
						gdata.headType[index] = "COLSUMARY:" + jso.getString("dataformat");
				} else if (type.equalsIgnoreCase("DATETIME")) {
					gdata.headType[index] = "DATETIME=" + jso.getString("dataformat");
					// Date columns ignore the configured width: formats longer than 10 characters
					// get 256*22, others 256*15.
					gdata.colWidth[index] = jso.getString("dataformat").length() > 10 ? 256 * 22 : 256 * 15;
				} else
					gdata.headType[index] = "STRING"; //其他类型
				if (jso.getString("type").equalsIgnoreCase("MASK")) {
					// typevalue pairs code:label separated by / become a JSON object, e.g.
					// 1:Yes/0:No turns into {'1':'Yes','0':'No'}.
					JSONObject jobj = JSONObject.fromObject("{'" + jso.getString("typevalue").replace("/", "','").replace(":", "':'") + "'}");
					hm.put(index, jobj);
					typeMask += "[" + index + "]";
					// MASK replaces the type set above, so a masked number column is later
					// compared as text by getBgColor.
					gdata.headType[index] = "MASK";
				}
				if(jso.getString("bgcolor").length()>0){
					JSONObject jobj ;
					// Without a colon the value is one color for every cell of the column, stored
					// under the key all.
					if(jso.getString("bgcolor").indexOf(":")!=-1){						
						// Each condition:color pair becomes a key and value, and gcolumn[name]
						// becomes _name_, so gcolumn[this]>=60:red yields key _this_4_460 with
						// value red.
						String str = ("{'" + jso.getString("bgcolor").replace("/", "','").replace(":", "':'").replace("gcolumn[", "_").replace("]", "_")  + "'}");
						// Operators become k_k codes read by getBgColor; two-character operators
						// are replaced before >, < and = so that >= is not split into > and =.
						str = str.replace("!=","2_2").replace("<=", "3_3").replace(">=", "4_4").replace(">", "5_5").replace("<", "6_6").replace("=","1_1");
						jobj = JSONObject.fromObject(str );
					}else{
						jobj = new JSONObject();
						jobj.put("all", jso.getString("bgcolor"));
					}
					bg.put(index, jobj);
					bgcolor += "[" + index + "]";
				}
				index++;

			}
			// Every column was skipped, so nothing is queried and only a message is returned.
			if (index == 0) {
				gdata.reJson.put("msg", "没有找到要导出的列!");
				return;
			}
			gee.setCellDetailStart(index);			
			if (debug)
				System.out.println("解析SQL前:"+ gdata.sql);
			// For SQL the paging call keeps its text through the fourth comma from the right, and
			// the first two of the last four arguments become -1 and 1, e.g. p 'x', 1, 20, 'o',
			// 'd' becomes p 'x',-1, 1, 'o', 'd'.
			if (GtableParameter.getDBType().equals("SQL")) {
				int ii = -1;
				for (int i = gdata.sql.length() - 1; i >= 0; i--) {
					// ii starts at -1 and counts commas from the right; at the fourth it is reused
					// to hold the position just after that comma.
					if (gdata.sql.charAt(i) == ',' && ++ii == 3) { // 从右数第四个,
						ii = i + 1;
						break;
					}
				}
				if (ii > 0) {
					String[] ends = gdata.sql.substring(ii).split(",");
					gdata.sql = gdata.sql.substring(0, ii) + "-1, 1," + ends[2] + "," + ends[3];
				} else {
					System.out.println("导出操作,截取分页SQL-SQL错误,请联系相关人员!");
					gdata.reJson.put("msg", "导出操作,截取分页SQL-SQL错误,请联系相关人员!");
					return;
				}
			} else { // 处理成oracle情况
				// For Oracle the inner query is cut out from between the 13-character marker
				// gw#b.* From ( and the following ) gw#b, dropping the paging wrapper.
				int s = gdata.sql.indexOf("gw#b.* From (");
				if (s == -1) {
					System.out.println("导出操作,截取分页ORACLE-SQL错误,请联系相关人员!");
					gdata.reJson.put("msg", "导出操作,截取分页ORACLE-SQL错误,请联系相关人员!");
					return;
				}
				gdata.sql = gdata.sql.substring(s + 13, gdata.sql.length());
				s = gdata.sql.indexOf(") gw#b");
				if (s == -1) {					
					System.out.println("导出操作,截取分页ORACLE-SQL错误,请联系相关人员!");
					gdata.reJson.put("msg", "导出操作,截取分页ORACLE-SQL错误,请联系相关人员!");
					return;
				}
				gdata.sql = gdata.sql.substring(0, s);
			}
			if (debug)
				System.out.println("解析SQL后:"+ gdata.sql);

			rs = db.executeQuery(gdata.sql);
			gdata.sql = null;
			while (rs.next()) {
				// length is the 1-based number of the current row, and it is also the count
				// reported in the error message.
				length++;
				String[] data_array = null;
				data_array = new String[index];
				for (int i = 0; i < index; i++) {
					// Each value is read as a string, using the column's gcid as the column label.
					rsStr =  rs.getString(gdata.fileds[i]);
					if(bgcolor.indexOf("[" + i + "]")!=-1){ //背景色判断
						JSONObject jobj = bg.get(i);
						// Keys are tried in the object's iteration order; the all key or the first
						// matching condition picks the color.
						Iterator it = jobj.keys();
						String key = null;
						String value = "";	
						boolean isBgColor = false;	
						while (it.hasNext()) {
							key = (String) it.next();
							value =  jobj.getString(key); //颜色值									
							if(key.equals("all")){
								isBgColor = true;
								break;
							}else{
								isBgColor = getBgColor(key,i,rs,gdata.headType[i]);
								if(isBgColor){
									break;
								}
							}
						}					
						if(isBgColor)
							gdata.bgMap.put((length + 1) + "_" + (i + 1),value);										
					}
					if (typeMask.indexOf("[" + i + "]") >= 0) { // MASK检查
						JSONObject jobj = hm.get(i);
						try { //检查是否存在		
							// A value with no entry in the mask map throws JSONException and is
							// exported unchanged.
							data_array[i] = jobj.getString(rsStr);	
						}catch (JSONException e){
							data_array[i] = rsStr;
						}
					} else
						data_array[i] = rsStr;
				}
				gdata.list.add(data_array);
				// Rows are handed to GExportExcel once at least pageSize of them are buffered.
				if(gdata.list.size() >= gdata.pageSize){
					gee.setCellDetail(); //写入数据，避免内存溢出
				}
			}		
			if(gdata.list.size() > 0)
				gee.setCellDetail(); //写入剩余数据
			gee.getSumData(); //统计计算
			gdata.reJson.put("isZip", gee.exportXLS(zipSize)); //导出数据
			gdata.reJson.put("size", length);
			// The arrays and buffers are released only on success; after a failure they stay set.
			gdata.delAll(); //注销所有变量
		} catch (Exception e) {
			// Any failure while querying or writing becomes isZip false plus a message with the
			// number of rows reached.
			gdata.reJson.put("isZip", false);
			gdata.reJson.put("size", length);
			gdata.reJson.put("msg", "导出第" + length + "条时候,发生异常:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();				
				if (db != null)
					db.close();
			} catch (SQLException e) {
				System.out.println("关闭数据库连接出错!" + e.getMessage());
			}
		}
	}
	
	/**
	 * 比较数据
	 **/
	private boolean getBgColor(String key,int i ,ResultSet rs,String type ) throws Exception{
		//判断背景色 2_2 !=
		//判断背景色 1_1 == 
		//判断背景色 3_3 <=
		//判断背景色 4_4 >=
		//判断背景色 5_5 >
		//判断背景色 6_6 <
		type = type.toUpperCase();
		// Operator codes 1 to 6 (=, !=, <=, >=, >, <) are tried in turn; a code applies only when
		// splitting the key on it gives exactly two operands.
		String[] vs; boolean isBgColor = false;
		for(int k = 1 ;k<7 ; k++){
			vs = key.split(k+"_" + k ); //是否符合条件
			if(vs.length == 2){
				// _this_ on either side stands for the current column's field.
				if(vs[0].indexOf("_this_")!=-1) //当前列
					vs[0] = "_" + gdata.fileds[i] + "_";
				if(vs[1].indexOf("_this_")!=-1)
					vs[1] = "_" + gdata.fileds[i] + "_";
				// An operand wrapped in underscores is a column name read from the current row,
				// with null read as empty; other operands are literals.
				if(vs[0].charAt(0) =='_' && vs[0].charAt(vs[0].length()-1)=='_'){
					vs[0] = rs.getString(vs[0].substring(1,vs[0].length()-1));
					if(vs[0] == null) vs[0] = "";
				}
				if(vs[1].charAt(0) =='_' && vs[1].charAt(vs[1].length()-1)=='_'){
					vs[1] = rs.getString(vs[1].substring(1,vs[1].length()-1));
					if(vs[1] == null) vs[1] = "";
				}
				// For ordering operators on NUMBER or SUMMARY columns, an empty side skips this
				// code instead of being parsed.
				if(k > 2 && (vs[0].length() == 0 || vs[1].length() == 0)
						&& (type.startsWith("NUMBER") || type.startsWith("SUMMARY")))
					continue; //空值不参与数值比较
				switch(k){
				case 1: 
					// Equality and inequality are string comparisons for every type, so 5 and 5.0
					// are not equal.
					isBgColor = vs[0].compareTo(vs[1]) == 0 ;
					break;
				case 2: 
					isBgColor = vs[0].compareTo(vs[1]) != 0; 
					break;
				case 3 :  
					// Numeric columns compare as float if either side contains a decimal point and
					// as long otherwise, so 9 <= 10 holds here while as text 9 sorts after 10.
					if(type.startsWith("NUMBER") || type.startsWith("SUMMARY")){
						String tmp = vs[0] + vs[1];
						if(tmp.indexOf(".") != -1){							
							float f1 = Float.parseFloat(vs[0]);
							float f2 = Float.parseFloat(vs[1]);
							isBgColor = f1 <= f2;
						}else{
							long l1 = Long.parseLong(vs[0]);
							long l2 = Long.parseLong(vs[1]);
							isBgColor = l1 <= l2;	
						}
					}else{
						isBgColor = vs[0].compareTo(vs[1]) <= 0;
					}				
					break;
				case 4: 
					if(type.startsWith("NUMBER") || type.startsWith("SUMMARY")){
						String tmp = vs[0] + vs[1];
						if(tmp.indexOf(".") != -1){							
							float f1 = Float.parseFloat(vs[0]);
							float f2 = Float.parseFloat(vs[1]);
							isBgColor = f1 >= f2;
						}else{
							long l1 = Long.parseLong(vs[0]);
							long l2 = Long.parseLong(vs[1]);
							isBgColor = l1 >= l2;	
						}
					}else{
						isBgColor = vs[0].compareTo(vs[1]) >= 0;
					}	
					break;
				case 5:
					if(type.startsWith("NUMBER") || type.startsWith("SUMMARY")){
						String tmp = vs[0] + vs[1];
						if(tmp.indexOf(".") != -1){							
							float f1 = Float.parseFloat(vs[0]);
							float f2 = Float.parseFloat(vs[1]);
							isBgColor = f1 > f2;
						}else{
							long l1 = Long.parseLong(vs[0]);
							long l2 = Long.parseLong(vs[1]);
							isBgColor = l1 > l2;	
						}
					}else{
						isBgColor = vs[0].compareTo(vs[1]) > 0;
					}	
					break;
				case 6:
				if(type.startsWith("NUMBER") || type.startsWith("SUMMARY")){
					String tmp = vs[0] + vs[1];
					if(tmp.indexOf(".") != -1){							
						float f1 = Float.parseFloat(vs[0]);
						float f2 = Float.parseFloat(vs[1]);
						isBgColor = f1 < f2;
					}else{
						long l1 = Long.parseLong(vs[0]);
						long l2 = Long.parseLong(vs[1]);
						isBgColor = l1 < l2;	
					}
				}else{
					isBgColor = vs[0].compareTo(vs[1]) < 0;
				}	
				break;
				}
				// The first operator code that matches decides; a false result falls through to
				// the next code.
				if(isBgColor) 
					return isBgColor;
			}
		}
		return isBgColor;
	}
}
