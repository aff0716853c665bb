/*
 * Splits a simple SQL SELECT statement into its column list and its table list. The constructor
 * stores the text. parse then scans it word by word with getWord and records in SQLmap the offset
 * just past each recognised clause keyword. It hands those offsets to getField and getTable, which
 * cut the text between keywords and fill myField and myTable. Keywords are only accepted in
 * MSQLKEY order, tracked by curKeypos, so the map's insertion order follows the statement.
 */
package com.welridor.SQLParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @todo 替换正则达式
 * 
 */
public class SQLParse {
	private String SQL;// 解析语句
	private int SQLlen;// 语句长度
	private int curPos;// 当前读取位置
	private int curKeypos;// 当前读取关键词位置
	/**
	 * Maps each keyword to the offset just past it. Entries stay in the order keywords were first
	 * found; a repeated keyword keeps its first slot but takes the later offset.
	 */
	private Map<String, Integer> SQLmap = new LinkedHashMap<String, Integer>();// 分析Hash表
	private ArrayList SQLmap0 = new ArrayList();
	private int iTag;
	private ArrayList<String> arrWord = new ArrayList<String>();// 读取单词
	/**
	 * Order matters: checkKeyWord only searches from curKeypos onward.
	 */
	private String[] MSQLKEY = { "SELECT", "FROM", "JOIN", "WHERE", "ORDER",
			"GROUP", "Having" };;
	private SQLField[] myField;// 字段隅组
	private SQLTable[] myTable;// 表隅组

	public SQLParse(String parseSQL) {
		this.SQL = parseSQL;
		this.SQLlen = parseSQL.length();
		this.curPos = 0;
		this.curKeypos = 0;
	}

	/**
	 * @return 获得表结构实例数组
	 */
	public SQLTable[] getMyTable() {
		return myTable;
	}

	/**
	 * 原子解析方法
	 * 
	 * @throws Exception
	 */
	public void parse() throws Exception {
		String sWord = "";
		int ikeyPos = 0;

		// Each getWord call moves curPos past the word it returns, so the loop ends once the text
		// is used up. For "SELECT a, b FROM t", SELECT maps to 6 and FROM maps to 16.
		while (this.curPos < this.SQLlen) {
			sWord = getWord(this.curPos);// 返回一个Word
			ikeyPos = checkKeyWord(sWord);// 检测是否关健词
			if (ikeyPos > -1) {
				this.curKeypos = ikeyPos;
				this.SQLmap.put(this.MSQLKEY[this.curKeypos], this.curPos);
			}
		}
		// getField and getTable must run after the scan because they read SQLmap; each throws when
		// its clause bounds are missing.
		getField();
		getTable();
        for (int k = 0 ; k< this.myField.length;k++){
        	SQLField field = this.myField[k];
        }

        for (int k = 0 ; k< this.myTable.length;k++){
        	SQLTable table = this.myTable[k];
        }
	}


	/**
	 * 获得字段段详细配置
	 * @throws Exception
	 */
	private void getField() throws Exception{
		int i = 0;
		int j = 0;
		String[] sarr;
		
		Iterator it = SQLmap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey().equals("SELECT"))
			{
				i = Integer.valueOf(e.getValue().toString());
			}	
			// SELECT is always seen before FROM here. Subtracting 4, the length of FROM, moves
			// from the offset after the keyword back to its start; in the example this gives
			// substring(6, 12), which is " a, b ".
			if (e.getKey().equals("FROM") && i > 0){
				j = Integer.valueOf(e.getValue().toString())-4;
				break;
			}
		}
		
		if (i > 0 && j > 0){
			sarr = this.SQL.substring(i, j).split(",");
			
			myField =  new SQLField[sarr.length];
			for (int k = 0 ; k < sarr.length;k++){
				String s = sarr[k].trim();
	            int p = s.indexOf(".");
	            SQLField f = new SQLField();
	            // p > 0 needs text before the dot, so "t.col" gives table t and field col, while
	            // "col" or ".col" take the else branch with an empty table.
	            if (p >  0){
	            	f.setTable(s.substring(0, p));
	            	f.setField(s.substring(p+1));
	            }else{
                    f.setTable("");
                    f.setField(s);	            
	             }	
	            this.myField[k] =  f;	
			}
		}else{
			throw new Exception("格式错误");
		}
	}

	/**
	 * 获得表详细配置
	 * @throws Exception
	 */
	private void getTable() throws Exception{
		int i = 0;
		int j = 0;
		int iExists = 0;
		String[] sarr;

		boolean bExists =  false;
		Iterator it = SQLmap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// The clause ends where the next recorded keyword starts, found as that keyword's
			// stored offset minus its length; if FROM is the last keyword, the clause runs to the
			// end of the text.
			if (e.getKey().equals("FROM"))
			{
				i = Integer.valueOf(e.getValue().toString());
				if (it.hasNext())
				{
			      Map.Entry ne = (Map.Entry) it.next();
			      if (ne.getKey().equals("JOIN"))
			      {
			      	iExists++;
			      }
                  j = Integer.valueOf(ne.getValue().toString())-ne.getKey().toString().length();
				}else{
					j = this.SQLlen;
				}
			   bExists = true;
			}
		}
		
		if (i > 0 && j > 0){
			String sFrom = this.SQL.substring(i, j);
			// For example, " a x LEFT " before a JOIN becomes " a x ", so the join type is not
			// taken as the alias of table a.
			if (iExists > 0){ // JOIN前的连接方式不是别名
				sFrom = sFrom.replaceAll("(?i)\\s(left|right|full|inner|cross)(\\s+outer)?\\s*$", " ");
			}
			sarr = sFrom.split(",");
			myTable =  new SQLTable[sarr.length];
			for (int k = 0 ; k < sarr.length;k++){
				String s = sarr[k].trim();
	            // Splits at the first space: "users u" gives table users and alias u, and "users
	            // AS u" gives alias "AS u".
	            int p = s.indexOf(" ");
	            SQLTable t = new SQLTable();
	            if (p >  0){
	            	t.setTable(s.substring(0, p).trim());
	            	t.setAlias(s.substring(p+1).trim());
	            }else{
                    t.setTable(s.trim()); // 没有别名
                    t.setAlias("");
	             }	
	            this.myTable[k] =  t;	
			}
		}else{
			throw new Exception("格式错误");
		}
	}
	
	/**
	 * 读取Where块
	 * 
	 * @return
	 */
	private String getWhereblock() {
		String sword = "where";
		return sword;
	}

	/**
	 * 分析Join
	 * 
	 * @return
	 */
	private String getJoinblock() {
		String sword = "join";
		return sword;
	}

	/**
	 * 分析Order by
	 * 
	 * @return
	 */
	private String getOrderblock() {
		String sword = "order";
		return sword;
	}

	/**
	 * 检查是否关键词
	 * 
	 * @param word
	 * @return
	 */
	private int checkKeyWord(String word) {
		int iRet = -1;
		word = word.toUpperCase();
		// Because the search starts at curKeypos, a keyword that comes earlier in MSQLKEY than one
		// already matched is treated as an ordinary word.
		for (int i = this.curKeypos; i < this.MSQLKEY.length; i++) {
			if (word.equalsIgnoreCase(this.MSQLKEY[i])) {
				iRet = i;
				break;
			}
		}
		return iRet;
	}

	/**
	 * 从pos开始读取下一个单词，括号内的内容不作分隔，并移动当前读取位置
	 */
	private String getWord(int pos) {
        Integer iBrackets = 0;
		Integer i = pos;
		Integer iGet = -1;
		boolean bGetword = false;
		String sfield = "";

		// A separator only ends a word when the bracket depth is back to zero. So "count(x, y)
		// FROM" returns "count(x, y)" with its closing bracket, and curPos is set just after that
		// bracket.
		while (i < this.SQLlen) {
			String s = this.SQL.substring(i, i + 1);
			if (isSeparate(s)) {
				if (s.equals("("))
					iBrackets += 1;
				else if (s.equals(")"))
					iBrackets -= 1;
				if (iGet > -1 && iBrackets == 0)
					bGetword = true;
			} else {
					if (iGet == -1)
						iGet = i;
			}

			if (bGetword) {
				sfield = this.SQL.substring(iGet, s.equals(")") ? i + 1 : i); // 以右括号结束的词含该括号
				this.curPos = iGet + sfield.length();
				return sfield;
			}
			i++;
			// At the end of the text this returns the trailing word, or an empty string if only
			// separators were left, and sets curPos to the end so parse stops.
			if (i == this.SQLlen) {
				if (iGet > -1)
					sfield = this.SQL.substring(iGet);
				else
					sfield = "";
				this.curPos = this.SQLlen;
				return sfield;
			}
		}
		return sfield;
	}

	/**
	 * 判断是否分隔符（空白、括号、逗号）
	 */
	private boolean isSeparate(String s) {
		Character c = s.charAt(0);
		if (Character.isWhitespace(c) || s.equals("(") || s.equals(")")
				|| s.equals(",") ) {
			return true;
		} else
			return false;
	}

	
	/**
	 * @return 获得字段。
	 */
	public SQLField[] getMyField() {
		return myField;
	}

	public void setMyField(SQLField[] myField) {
		this.myField = myField;
	}

	public void setMyTable(SQLTable[] myTable) {
		this.myTable = myTable;
	}

	/**
	 * @return 获得表的数组长度
	 */
	public int getTableSize()
	{
		// Valid only after parse has filled myTable; before that the array is null.
		return this.myTable.length;
	}
	
	/**
	 * @return 获得字段的数组长度
	 */
	public int getFieldSize()
	{
		// Like getTableSize, this needs a completed parse.
		return myField.length;
	}
  
}
