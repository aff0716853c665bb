/*
 * A JSF component with no renderer that encodes itself. encodeBegin copies the tag attributes gid,
 * gselectsql, gselectparm, gtype, gclick, gdblclick and gclass into fields, and gclass falls back
 * to "default". encodegrid writes a fixed warning and encodeEnd writes nothing. The remaining
 * helpers parse "name=value" attribute text, put row values in place of gcolumn[n], and put
 * @-parameters into SQL text.
 */
package com.welridor.tag;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 *
 * 主要包括各种调用方法
 */
public class GTree extends UIComponentBase {
	private String	gid 			= "";
	private String  gselectsql 		= "";
	private String  gselectparm		= "";
	private String  gtype 			= "";
	private String	gclick 			= "";
	private String	gdblclick 		= "";
	private String	gclass 			= "";
	private String	executesql 		= "";
	//页签
	private	int 	pages 			;
	private	int 	records 		;
	//页签
	private	String  pageurl 			= "";

	/**
	 * Any request for the component family throws UnsupportedOperationException.
	 */
	public String getFamily() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

	public GTree()
	{
		// A null renderer type means no separate renderer is looked up, so this class does its own
		// encoding.
		setRendererType(null);
	}

	/**
	 * 开始布局
	 */
	public void encodeBegin(FacesContext context) throws IOException
	{
		//获得id的名字
		if (this.getAttributes().get("gid")  != null){
			// An absent attribute leaves the field at its current value, which starts as "".
			gid=(String)this.getAttributes().get("gid");
		}
		//获得查询SQL
		if (this.getAttributes().get("gselectsql")  != null){
			gselectsql=(String)this.getAttributes().get("gselectsql");
		}
		//获得查询参数
		if (this.getAttributes().get("gselectparm")  != null){
			gselectparm=(String)this.getAttributes().get("gselectparm");
		}
		//获得类型
		if (this.getAttributes().get("gtype")  != null){
			gtype=(String)this.getAttributes().get("gtype");
		}
		//获得单击事件
		if (this.getAttributes().get("gclick")  != null){
			gclick=(String)this.getAttributes().get("gclick");
		}
		//获得双击事件
		if (this.getAttributes().get("gdblclick")  != null){
			gdblclick=(String)this.getAttributes().get("gdblclick");
		}
		//获得类名的名字
		if (this.getAttributes().get("gclass")  != null){
			gclass=(String)this.getAttributes().get("gclass");
		}else{
			gclass="default";
		}
	}

	public void encodegrid(ResponseWriter writer, ResultSet rs) throws IOException
	{
					String coltype = "TEXT";
					String value = "";
					String sTemp="";
					String guid = "";
					String sublinkvalue = "";
					String sSortname = "";
					ResultSetMetaData rsmd=null;
					int itablewidth= 0;
					int records =0;
					// Writes this fixed red HTML warning, which says the header and body column
					// counts differ, whatever the row holds.
					writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
	}


	/**
	 * 完成布局
	 */
	public void encodeEnd(FacesContext context) throws IOException
	{
	}

	/**
	 * Returns the trimmed name between "sItem=" and the next "(", or "" when there is none.
	 */
	public String getGcid(String sValue,String sItem){
				String regEx=sItem+"\\s*=\\s*([^(]+)\\(";
				Pattern p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(sValue);   //提取函数名
				boolean b = m.find();
				if(b){
					String attr=  m.group();
					regEx="(?<=[=])\\s*([^(]+)\\(";
					p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
					m = p.matcher(attr);   //提取函数名
					if (m.find()){
						return attr.substring(m.start(), m.end()-1).trim();
					}
					else{
						return "";
					}
				}
				else{
					return "";
				}

	}

	
	/**
	 * Unlike the GTabletools version, there is no brace alternative and no stripping of outer
	 * braces. The errors here are "ERROR(0064)" after 64 retries and "Err" when a retry finds
	 * nothing.
	 */
	public String getGAtrribute(String sText,String sItem){
				sText=sText+"~";
				int irepeat =0;
				String sRet = "";
				//初始只替换最外层的生成正则表达式
				String regEx="((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))";
				Pattern p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(sText);
				boolean b = m.find();
				while(b){
						int i=0;
						String attr = m.group();
						String s1 =attr;
						while(s1.indexOf("(",1)>0){
							//含有 (的字符的次数
							s1=s1.substring(s1.indexOf("(",1));
							i=i+1;
						}
						s1=attr;
						while(s1.indexOf(")",1)>0){
							//含有 )的字符的次数
							s1=s1.substring(s1.indexOf(")",1));
							i=i-1;
						}
						if(i!=0){
							//括号不配对，多跨一个逗号重新匹配
							irepeat=irepeat+1;
							if(irepeat>64){
								sRet="ERROR(0064)";
								break;
							}
							regEx="((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(,[^,]*){"+String.valueOf(irepeat)+"}(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))";
							p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
							m = p.matcher(sText);
							b = m.find();
							if(! b){
								sRet = "Err";
								break;
							}
						}
						else{
							regEx="(?<=[=]).*";
							p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
							m = p.matcher(attr);   //提取=后面的值
							if (m.find()){
								sRet =m.group().trim();
							}
							else{
								sRet ="";
							}
							//跳出循环
							b = false;
						}

				}
				return sRet;
			}
	
	/*
		 * 根据一个值代替数据库列名值的方法 getGparm
		 * 替换这个sql语句里的列名叫法如["STAT_DAY_MOBL_FE"],变成语句里出现gColumn[n]的叫法,n是从1开始的数字
		 * 因为每一个列对应一个recordset的列
		 * @param sValue (SQL语句值数组)SQL语句的值
		 * @param rs (数据库值)
		 * @return (字符串)完整的SQL语句
		*/
	public String getGparm(String sValue, ResultSet rs){
			// Only digit indexes match, so gcolumn[name] stays in the text unchanged.
			Pattern p = Pattern.compile("\\s*gcolumn\\[[0-9]+\\]\\s*", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(sValue); //查找运行时替换
			String s  = null;
			String rsvalue ="";
			int i=0;
			while(m.find()){
				s=m.group();
				Pattern p1 = Pattern.compile("\\[[0-9]+\\]", Pattern.CASE_INSENSITIVE);//找出值如[1]，和接下来的【】之间的值就是column的值
				Matcher m1 = p1.matcher(s);
				if(m1.find()){
					i = Integer.parseInt(s.substring(m1.start()+1, m1.end()-1).trim());
					try{
						// Index n always reads column n+3, whatever the database type, e.g.
						// gcolumn[1] reads column 4.
						rsvalue= rs.getString(i+3);
						if(rsvalue == null){rsvalue = "";}
					}catch(Exception err){
						//取值出错时返回空串
						return "";
					}
					//替换这个sql语句里的列名叫法如["STAT_DAY_MOBL_FE"],变成语句里出现gColumn[n]的叫法。n是从1开始的数字
					//因为每一个列对应一个recordset的列
					s=m.replaceFirst(Matcher.quoteReplacement(rsvalue));
					m = p.matcher(s);
				}
			}
			if(s == null){
				s=sValue;
			}
			return s;
	}
		/*
	 * 解析SQL
	 *
	 * */
	public String getSQL(String sSQL, String sParm){
			//分解出参数的解析
			//格式如：@bdate=2009-09-09,@edate=2009-09-11
			String sLeft = "";
			String sRight = "";
			String s = "";
			int imark = 0;
			// Items are split on every comma, so a parameter value cannot contain a comma.
			String dbparm[] = sParm.split(",");

			//按照最简单的分隔
			for(int k=0; k<=dbparm.length-1;k++ ){
				s=dbparm[k].trim();
				//判断是否为@开头
				if(s.startsWith("@")){
					sLeft ="";
					sRight="";
					// Items that do not start with "@", or that have no "=" after the first
					// character, are skipped.
					imark =s.indexOf("=");
					if(imark>0){
						// The name keeps its "@", and every literal occurrence of it is replaced
						// in parameter order. For example, "@n=5" turns "id=@n" into "id=5". A
						// name that is a prefix of a later one, such as @b before @bdate, also
						// rewrites inside the longer name.
						sLeft = s.substring(0, imark).trim();
						sRight = s.substring(imark+1,s.length()).trim();
						//对应sql的@字串替换
						sSQL=sSQL.replace(sLeft, sRight);
					}
				}
			}
			return sSQL;
	}

}
