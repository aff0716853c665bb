/*
 * Fills expressions for table cells from the current JDBC row, formats the results as NUMBER or
 * DATETIME text, and compares them to choose a cell's bgcolor or CSS class. setTDbgcolor and
 * setTDstyle run each expression through the same chain: getGparm, then formatvalue, then
 * parseFormatted for numbers, then the comparison. They use the first expression in list order
 * that matches. The other helpers read "name=value" items from an attribute string, pull a
 * function name out of "name=func(", and write "&&"-separated pairs as response attributes. The
 * ResultSet must already be positioned on the row being drawn.
 */
package com.welridor.tag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.ResponseWriter;

public class GTabletools{

		/**
		 * 根据一个值代替数据库列名值的方法 getGparm
		 * 替换这个sql语句里的列名叫法如["STAT_DAY_MOBL_FE"],变成语句里出现gColumn[n]的叫法,n是从1开始的数字
		 * 因为每一个列对应一个recordset的列
		 * @param sValue (SQL语句值数组)SQL语句的值
		 * @param rs (数据库值)
		 * @return (字符串)完整的SQL语句
		 */
		public static String getGparm(String sValue, ResultSet rs){
			// The pattern also takes the whitespace around each placeholder, so "a gcolumn[2] b"
			// becomes "a", then the value, then "b", with no spaces left.
			Pattern p = Pattern.compile("\\s*gcolumn\\[[^]]+\\]\\s*", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(sValue); //查找运行时替换
			String s  = null;
			String rsvalue ="";
			String key = "";
			int i=0;
			while(m.find()){
				s=m.group();
				// A bracket holding only digits is a column position: when the DB type is "SQL",
				// gcolumn[2] reads column 5 (n+3); otherwise it reads column 2.
				Pattern p1 = Pattern.compile("\\[[0-9]+\\]", Pattern.CASE_INSENSITIVE);//找出值如[1]，和接下来的【】之间的值就是column的值
				Matcher m1 = p1.matcher(s);
				if(m1.find()){
					//列名
					key=s.substring(m1.start()+1, m1.end()-1).trim();
					i = Integer.parseInt(key);
					// A failure reading any column, such as a bad index or label, makes the whole
					// result an empty string rather than a partly filled one.
					try{
						if(GtableParameter.getDBType().equals("SQL")){
							//SQL的 位置改变了
							rsvalue= rs.getString(i+3);
						}
						else{
							//Oracle 位置
							rsvalue= rs.getString(i);
						}
						// A SQL NULL becomes "" so that it formats and compares as empty text.
						if(rsvalue == null){rsvalue = "";}
					}catch(Exception err){
						//取值出错时返回空串
						return "";
					}
					//替换这个sql语句里的列名叫法如["STAT_DAY_MOBL_FE"],变成语句里出现gColumn[n]的叫法。n是从1开始的数字
					//因为每一个列对应一个recordset的列
					s=m.replaceFirst(Matcher.quoteReplacement(rsvalue));
					// replaceFirst resets the matcher and replaces the first placeholder still in
					// the text. The matcher is then rebuilt on the new string, so the next find
					// scans the updated text from its start.
					m = p.matcher(s);
				}
				else{
					// When the bracket holds more than digits, its trimmed content is used as a
					// column label, e.g. gcolumn[AMT] reads rs.getString("AMT").
					Pattern p2 = Pattern.compile("\\[[^]]+\\]", Pattern.CASE_INSENSITIVE);//找出值如[列名]，【】之间的值就是column的名字
					Matcher m2 = p2.matcher(s);
					if(m2.find()){
						key=s.substring(m2.start()+1, m2.end()-1).trim();
						try{
							rsvalue= rs.getString(key);
							if(rsvalue == null){rsvalue = "";}
						}catch(Exception err){
							//取值出错时返回空串
							return "";
						}
						s=m.replaceFirst(Matcher.quoteReplacement(rsvalue));
						m = p.matcher(s);
					}
				}
			}

			// s is still null only when no placeholder was found, so the input is returned
			// unchanged.
			if(s == null){
				s=sValue;
			}

			return s;
		}


		/**
		 * 格式化值日期或者数字
		 * 这里同时也要格式化日期
		 * @param sValue (字符串)要格式化的值
		 * @param sType (字符串)对应的字段类型
		 * @param sFormat (字符串)用户定义的格式
		 * @return (字符串)输出格式后的结果
		 */
		public static String formatvalue(String sValue,String sType, String sFormat){
			// An empty format, an empty value or the STRING type returns the value untouched. All
			// three arguments must be non-null because each one is tested with equals.
			if((!sFormat.equals("")) && (!sValue.equals("")) && (!sType.equals("STRING"))){
				//按照数据库的数据类型格式化,可格式化DATETIME或NUMBER，STRING不做处理
				if(sType.equals("NUMBER")){
					//数字
					if(!sFormat.equals("")){
						//如果是数字型则自动按照sFormat要求再重新截位
						DecimalFormat format=new DecimalFormat(sFormat);
						// Text that is not numeric throws NumberFormatException to the caller. For
						// example, "1234.5" with "#,##0.00" gives "1,234.50".
						double d=Double.parseDouble(sValue);
						sValue=format.format(d);
					}
				}
				else if(sType.equals("DATETIME")){
					//SimpleDateFormat时间格式转换
					SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					Date date = null;
					try {
						// The stored text must match yyyy-MM-dd HH:mm:ss.SSS. Any other text
						// prints a stack trace and is returned unformatted.
						date= format.parse(sValue);
					} catch (Exception e) {
						e.printStackTrace();
						return sValue; //不是该格式的日期,原样显示
					}
					// The same formatter is switched to the user pattern and reprints the parsed
					// date, so a pattern such as "yyyy/MM" keeps only the year and month.
					format.applyPattern(sFormat);
					sValue=format.format(date);
				}
			}
			return sValue;
		}

		//按格式读回数字,如带千分位的值
		private static String parseFormatted(String sValue, String sFormat) throws ParseException{
			if(sFormat.equals("")){
				return sValue;
			}
			return new DecimalFormat(sFormat).parse(sValue).toString();
		}

		/**
		 * 脚本分析
		 @param Script
		 @param writer
		  */

		public static void DrawScript(ResponseWriter writer, String Script){
			//定义填充值
			if((Script == null) || (Script.equals(""))){
				return;
			}
			// Each "&&"-separated piece becomes one attribute. A writer exception ends the loop
			// silently and skips the remaining pieces.
			String  smethod[] = Script.split("&&");
			try{
				for(int i=0;i<=smethod.length-1;i++){
					String s= smethod[i];
					// The search for "=" starts at index 1, and only the first "=" splits name
					// from value, so "title=a=b" writes title="a=b". A piece with no such "="
					// writes the text "ERROR OR UNSUPPORT" into the response instead.
					int k=s.indexOf("=", 1);
					if(k>0){
						String spre = s.substring(0,s.indexOf("=", 1));
						String sappendix =s.substring(s.indexOf("=", 1)+1);
						writer.writeAttribute(spre, sappendix,null);
					}
					else{
						writer.write("ERROR OR UNSUPPORT");
					}
				}
			}catch(Exception e){
				//do nothing
			}
		}

		//用正则表达式提取属性值的逻辑
		public static String getGAtrribute(String sText,String sItem){
			// The trailing "~" lets the third alternative capture a final value that runs up to
			// the closing ")" at the end of the text.
			sText=sText+"~";
			int irepeat =0;
			String sRet = "";
			//初始只替换最外层的生成正则表达式
			String regEx="((?<=[,|\\s|\\(])"+sItem+"\\s*=\\s*\\{.*?\\})|((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))";
			Pattern p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(sText);
			boolean b = m.find();
			while(b){
					int i=0;
					String attr = m.group();
					String s1 =attr;
					// Counts the "(" and ")" after the match's first character. A nonzero balance
					// means the value was cut at a comma inside a nested call.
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
						// After 64 widening attempts, the result is "ERROR(006)".
						if(irepeat>64){
							sRet="ERROR(006)";
							break;
						}
						// Each retry makes the value span irepeat more commas. In
						// "f(a=1,b=g(x,y),c=3)" with item "b", the first match "b=g(x" has a
						// balance of 1. The retry with one comma matches "b=g(x,y)", which
						// balances and yields "g(x,y)".
						regEx="((?<=[,|\\s|\\(])"+sItem+"\\s*=[^,]+?(,[^,]*){"+String.valueOf(irepeat)+"}(?=,))|((?<=[,|\\s|\\(])"+sItem+"\\s*=.+(?=\\)~))";
						p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
						m = p.matcher(sText);
						b = m.find();
						// A retry that finds nothing gives "ERROR(007)".
						if(! b){
							sRet = "ERROR(007)";
							break;
						}
					}
					else{
						// Keeps everything after the first "=" of the match, trimmed.
						regEx="(?<=([=])).*";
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

			//去掉最外层的 { } 字符，包括空格字符
			regEx="(?<=\\{).*(?=\\})";
			// The match is greedy, running from just after the first "{" to the last "}", so
			// "{a{b}}" yields "a{b}". Text without braces is kept as is.
			p = Pattern.compile(regEx,Pattern.CASE_INSENSITIVE);
			m = p.matcher(sRet);
			if (m.find()){
				sRet=m.group().trim();
			}
			return sRet;
		}

	//提取唯一ID的定义
	public static String getGcid(String sValue,String sItem){
			// Returns the trimmed name between "sItem=" and the next "(", e.g. "id=loadUser(3)"
			// with item "id" gives "loadUser". It returns "" when no "(" follows.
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

	public void DrawCSS(ResponseWriter writer, String sname) throws IOException{
			//读取css
			String sCSS ="";
			// Loads css/<sname> from the class path as UTF-8 and joins its lines with "\n" into a
			// local string. Read errors are printed; the reader is closed in finally, and a
			// failure there propagates as IOException.
			InputStream inputstream = this.getClass().getClassLoader().getResourceAsStream("css/"+sname);
			InputStreamReader inReader=new InputStreamReader(inputstream,"UTF-8");
			BufferedReader bufferedreader =new BufferedReader(inReader);
			String sTmp = null;
			try {
				while ((sTmp = bufferedreader.readLine()) != null) {
					sCSS =sCSS + sTmp + "\n";
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			} finally {
				bufferedreader.close();
			}
	}

	//设置bgcolor的值
	public static void setTDbgcolor(ResponseWriter writer, GtableColumn gColobj,ResultSet rs){
		 List<GTablecolumnexpression> list = gColobj.getColbgcolorlist();
		 String sDatatype=gColobj.getColdatatype();
		 String sDataformat=gColobj.getColdataformat();
		 Boolean bMatch = false;
		 String sLeft = "";
		 String sRight = "";
		 try{
			 // Expressions are tried in list order and the first match writes the attribute. An
			 // entry with an empty operator matches unconditionally, so every entry after it is
			 // never tried.
			 for(int i=0;i<list.size();i++){
				GTablecolumnexpression objexpr =list.get(i);
				//如果有判断条件
				if(! objexpr.getSOpt().equals("")){
					sLeft=objexpr.getSLeft();
					sRight=objexpr.getSRight();
					sLeft = getGparm(sLeft,rs);
					sRight = getGparm(sRight,rs);
					// Both sides go through the column's format before comparing, so its rounding
					// applies: with "#,##0", 1234.56 becomes "1,235" and compares as 1235.
					sLeft = formatvalue(sLeft, sDatatype, sDataformat);
					sRight = formatvalue(sRight, sDatatype, sDataformat);
					if(sDatatype.equals("NUMBER")){
						// Grouping separators and pattern symbols are removed here, because
						// "1,235" could not be read by Long or Float.
						sLeft = parseFormatted(sLeft, sDataformat);
						sRight = parseFormatted(sRight, sDataformat);
						// If either side contains "." both sides are compared as float, otherwise
						// as long. For example, "1234.5" against "1000" uses float.
						boolean isFloat = false;
						Long l1 = 0L;
						Long l2 = 0L;
						float f1=0;
						float f2=0;
						//判断浮点数
						if(sLeft.indexOf(".") !=-1 || sRight.indexOf(".") !=-1){
							//按照浮点类型处理
							f1 = Float.parseFloat(sLeft);
							f2 = Float.parseFloat(sRight);
							isFloat = true;
						}
						else{
							l1 = Long.parseLong(sLeft);
							l2 = Long.parseLong(sRight);
						}
						// An operator other than the six listed leaves bMatch false, so that entry
						// never matches.
						if(objexpr.getSOpt().equals("!=")){
							if(isFloat){
								bMatch = (f1 != f2);
							}
							else{
								bMatch = (l1.longValue() != l2.longValue());
							}
						}
						else if(objexpr.getSOpt().equals(">=")){
							if(isFloat){
								bMatch = (f1 >= f2);
							}
							else{
								bMatch = (l1 >= l2);
							}
						}
						else if(objexpr.getSOpt().equals("<=")){
							if(isFloat){
								bMatch = (f1 <= f2);
							}
							else{
								bMatch = (l1 <= l2);
							}
						}
						else if(objexpr.getSOpt().equals(">")){
							if(isFloat){
								bMatch = (f1 > f2);
							}
							else{
								bMatch = (l1 > l2);
							}
						}
						else if(objexpr.getSOpt().equals("<")){
							if(isFloat){
								bMatch = (f1 < f2);
							}
							else{
								bMatch = (l1 < l2);
							}
						}
						else if(objexpr.getSOpt().equals("=")){
							if(isFloat){
								bMatch = (f1 == f2);
							}
							else{
								bMatch = (l1.longValue() == l2.longValue());
							}
						}
					}
					else if((sDatatype .equals("STRING"))||(sDatatype.equals("DATETIME"))){
						// STRING and DATETIME compare the formatted text character by character,
						// so dates sort in time order only with year-first patterns such as
						// yyyy-MM-dd. Any other data type matches only through an empty operator.
						String s1 = sLeft;
						String s2 = sRight;
						if(objexpr.getSOpt().equals("!=")){
							if(s1.compareTo(s2) != 0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">=")){
							if(s1.compareTo(s2) >=0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<=")){
							if(s1.compareTo(s2) <=0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">")){
							if(s1.compareTo(s2) >0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<")){
							if(s1.compareTo(s2) <0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("=")){
							if(s1.compareTo(s2) ==0){bMatch = true;}
						}
					}
				}
				else{
					bMatch = true;
				}
				//成功
				if(bMatch){
					writer.writeAttribute("bgcolor", objexpr.getSColvalue(), null);
					//中断for 循环
					break;
				}
			 }
		 }catch(Exception e){
			 // Any failure in parsing, reading a column or writing prints the trace and leaves the
			 // remaining expressions untried.
			 e.printStackTrace();
		 }
	}

	/**
	 * Works like setTDbgcolor, but every NUMBER is compared as a double and the match writes the
	 * "class" attribute.
	 */
	public static void setTDstyle(ResponseWriter writer, GtableColumn gColobj, ResultSet rs){
		 List<GTablecolumnexpression> list = gColobj.getColstylelist();
		 String sDatatype = gColobj.getColdatatype();
		 String sDataformat = gColobj.getColdataformat();
		 boolean bMatch = false;
		 try{
			 for(int i=0;i<list.size();i++){
				GTablecolumnexpression objexpr = list.get(i);
				if(! objexpr.getSOpt().equals("")){
					String sLeft = objexpr.getSLeft();
					String sRight = objexpr.getSRight();
					sLeft = getGparm(sLeft, rs);
					sRight = getGparm(sRight, rs);
					sLeft = formatvalue(sLeft, sDatatype, sDataformat);
					sRight = formatvalue(sRight, sDatatype, sDataformat);
					if(sDatatype.equals("NUMBER")){
						sLeft = parseFormatted(sLeft, sDataformat);
						sRight = parseFormatted(sRight, sDataformat);
						// Parsing both sides as doubles makes "1000" and "1000.0" compare equal.
						double l1 = Double.parseDouble(sLeft);
						double l2 = Double.parseDouble(sRight);
						if(objexpr.getSOpt().equals("!=")){
							if(l1 != l2){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">=")){
							if(l1 >= l2){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<=")){
							if(l1 <= l2){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">")){
							if(l1 > l2){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<")){
							if(l1 < l2){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("=")){
							if(l1 == l2){bMatch = true;}
						}
					}
					else if(sDatatype.equals("STRING") || sDatatype.equals("DATETIME")){
						String s1 = sLeft;
						String s2 = sRight;
						if(objexpr.getSOpt().equals("!=")){
							if(s1.compareTo(s2) != 0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">=")){
							if(s1.compareTo(s2) >=0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<=")){
							if(s1.compareTo(s2) <=0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals(">")){
							if(s1.compareTo(s2) >0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("<")){
							if(s1.compareTo(s2) <0){bMatch = true;}
						}
						else if(objexpr.getSOpt().equals("=")){
							if(s1.compareTo(s2) ==0){bMatch = true;}
						}
					}
				}
				else{
					bMatch = true;
				}
				if(bMatch){
					writer.writeAttribute("class", objexpr.getSColvalue(), null);
					break;
				}
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}
}
