/*
 * Reversible string transforms: encryption reverses a string, puts the characters at even original
 * indexes before those at odd ones, then swaps each character through two fixed substitution
 * tables. decryption splits the text, interleaves the halves back from their ends and applies the
 * reverse table lookup. getJsBean applies either transform to the quoted values after the
 * tableName, classPath, field and valuePK keys in a JavaScript object-literal text, leaving all
 * other text as it is.
 */
package com.welridor.gui;

/**
 *         <br/>
 *         <br/>
 *         <br/>
 *         ========================================================================= 
 *         @ClassName GuiUnit
 *         @description 工具类，加密解密…… 密文规则：将明文反序，单数取出 并按顺序与偶数取出的字符组成新字符串
 *              再将新字符串采用映射方式转成密文
 */
public class GuiUnit {
	// 映射字符 下标必须保持相对位置 加密与解密必须保持一致 大小写相同
	private static final String MW = "aAEb9cdeCxfghDi1FjBkGlmHI5nop6JKLuvqrys2tMNOP07QRS8TU4wVWXzY3Z";
	/**
	 * Paired with MW by index; translation replaces a character found in one table with the
	 * character at the same index in the other.
	 */
	private static final String MM = "D5E3aCbXcLMd2AeWNBfgOhiP4jQkRlSmFTnUVop6YqrGstuZ0vw7H1xI8yJzK9";
	
	/**
	 * 字符转换为密文或明文
	 * @param str 要转换的字符串
	 * @param bool true是 密文转换为明文；false是 明文转换为密文
	 * @return  转换后的字符
	 */
	public static String translation(String str, boolean bool) {
		// true maps from MM to MW and false from MW to MM, so translating with false and then true
		// returns the input as long as each table character occurs once; characters in neither
		// table pass through unchanged.
		int lg = str.length();
		StringBuffer sb = new StringBuffer();
		String mm,mw;
		if(bool){
			mm=MM;
			mw=MW;
		}else{
			mm=MW;
			mw=MM;
		}
		int index;
		for (int i = 0; i < lg; i++) {
			index = mm.indexOf(str.charAt(i));
			if (index != -1) {
				sb.append(mw.charAt(index));
			} else {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 字符串加密
	 */
	public static String encryption(String str) {
		// str must not be null. For "abcde" the even indexes taken from the end give "eca" and the
		// odd give "db", so "ecadb" is translated.
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		// 1首先 把原始字符串反序 单数取出 偶数取出	
		for (int i = str.length() - 1; i >= 0; i--) {
			if(i%2 == 0){
				sb1.append(str.charAt(i));	
			}else{
				sb2.append(str.charAt(i));
			}
		}
		// 3 再次以map表映射后返回新密文
		return translation(sb1.append(sb2.toString()).toString(), false);
	}
	
	/**
	 * 字符串解密
	 */
	public static String decryption(String str) {
		if (str == null)
			return null;		
		boolean isOdd = (str.length() % 2) == 1;// 获取是否奇数
		// 奇偶分组时需要注意奇数时前部分总是比后部分多一个字符
		int ei = str.length()/2 + (isOdd?1:0);
		String ss = str.substring(0, ei);
		String es = str.substring(ei, str.length());
		StringBuffer sb1 = new StringBuffer();
		int si = ss.length();
		ei=es.length();		
		// Reads both parts from their ends, one character from each in turn: "eca" and "db" give
		// a,b,c,d,e; the loop ends once both counters go below zero.
		while(si>=0 || ei>=0){
			if(--si>=0){
				sb1.append(ss.charAt(si));
			}
			if(--ei>=0){
				sb1.append(es.charAt(ei));
			}
		}
		return translation(sb1.toString(),true);
	}
	
	/**
	 * 字符串解密
	 */
	public String decryptions(String str) {
		if (str == null)
			return null;		
		// Each comma-separated part is decrypted on its own and the commas are kept.
		String[] ss = str.split(",");
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<ss.length;i++){
			if(i>0){
				sb.append(",");
			}
			sb.append(decryption(ss[i]));
		}
		return sb.toString();
	}
	
	/**
	 * 加密或解密 javascript bean
	 * @param jsBean 要加密或解密的 javascript bean
	 * @param bool true是加密 ; false是解密
	 * @return 处理过的javascript bean
	 */
	public String getJsBean(String jsBean,boolean bool){
		// si is the index up to which jsBean has been copied into sb; text between matched values
		// is copied when the next value is written, and the rest is appended after the loop.
		int lg = jsBean.length();
		int si=0,keyLength;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<lg;i++){
			keyLength = 11;
			// The strict comparison skips a key that ends exactly at the end of the text, which
			// has no value to transform.
			if (i+keyLength < lg && (jsBean.charAt(i)=='t' && jsBean.substring(i, i+keyLength).equals("tableName:'") ||
					(jsBean.charAt(i)=='c' && jsBean.substring(i, i+keyLength).equals("classPath:'")))) {
				// "tableName", "classPath"
				si = setFieldValue(jsBean,bool,sb,i,si,keyLength);
				// Moves i to the closing quote so the scan resumes after the value that was just
				// transformed.
				i=Math.max(i,si);
			}
			keyLength = 7;
			if (i+keyLength < lg && (jsBean.charAt(i)=='f' && jsBean.substring(i, i+keyLength).equals("field:'"))) {
				// "field"
				si = setFieldValue(jsBean,bool,sb,i,si,keyLength);
				i=Math.max(i,si);
			}
			keyLength = 9;
			if(i+keyLength < lg &&(jsBean.charAt(i)=='v' && jsBean.substring(i, i+keyLength).equals("valuePK:'"))){
				// "valuePK"
				si = setFieldValue(jsBean,bool,sb,i,si,keyLength);
				i=Math.max(i,si);
			}
		}		
		// 追加后面的字符串
		sb.append(jsBean.substring(si));
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * Finds the next single quote after the key; if one exists, copies the text from si through
	 * the key and its opening quote, then the transformed value, and returns the quote's index so
	 * the quote is copied later. Without one, nothing is written and si is returned unchanged.
	 */
	private int setFieldValue(String jsBean,boolean bool,StringBuffer sb,int i,int si,int count){
		int j = i + count;
		int lg = jsBean.length();
		while(j<lg && jsBean.charAt(j)!='\''){
			j++;
		}
		if(j<lg){
			sb.append(jsBean.substring(si, i+count));
			sb.append(bool?encryption(jsBean.substring(i+count, j)):decryption(jsBean.substring(i+count, j)));
			si = j;
		}
		return si;
	}
	
	/**
	 * Round trip on a sample bean: transforms its values one way, prints them, and transforms them
	 * back.
	 */
	public static void main(String[] args) {
		GuiUnit guiUnit = new GuiUnit();
		String text = "GUI.jsBean = {layout:'form',tableName:'login',classPath:'com.welridor.event.LoginEvent',pageCount:10,table:"+
				   	  "[{field:'id',name:'主键',isPK:true},"+
				   	  "{field:'uid',name:'编号',listShow:true,validation:'',defaultValue:'',showType:'input'},"+
				   	  "{field:'uname',name:'用户',listShow:true,showType:'input'},"+
				   	  "{field:'upwd',name:'密码',listShow:true,showType:'password'},"+
				   	  "{field:'udept',name:'部门',listShow:true,showType:'select',valueType:'url',valueFormat:'GUI?doType=getSelectData&T=udept&lable=name&value=id'},"+
				   	  "{field:'utype',name:'类型',listShow:true,showType:'select',valueType:'url',valueFormat:'GUI?doType=getSelectData&T=utype&lable=name&value=id'},"+
				   	  "{field:'ustate',name:'状态',listShow:true,showType:'radio',defaultValue:'1',\tvalueType:'mask',valueFormat:'1=正常,2=失效'}, "+
				   	  "{field:'note',name:'备注',listShow:true,showType:'text'},"+				   	   
				   	  "{field:'yxtime',name:'有效日期',showType:'date',\tvalueType:'date',valueFormat:'yyyy-MM-dd'},"+
				   	  "{field:'jztime',name:'截至日期',showType:'date',\t\tvalueType:'date',valueFormat:'yyyy-MM-dd'}],"+
				   	  "subset:{ valuePK:'uid',field:'uid',tableName:'userinfo', pageCount:6,"+
				   			  "table:[{field:'id',name:'主键',isPK:true},"+
				   	  				"{field:'uid',name:'编号',listShow:true,width:'10%',showType:'input',align:'center'},"+
				   	  				"{field:'uname',name:'名称',listShow:true,width:'15%',showType:'input',align:'center'},"+
				   	  				"{field:'usex',name:'性别',listShow:true,width:'10%',showType:'radio',defaultValue:'0',valueType:'mask',valueFormat:'0=女,1=男'},"+
				   	  				"{field:'uphone',name:'电话',listShow:true,width:'15%',showType:'input',align:'center'},"+
				   	  				"{field:'uemail',name:'邮箱',listShow:true,width:'15%',showType:'input',align:'center'},"+
				   	  				"{field:'uaddre',name:'地址',listShow:true,width:'30%',showType:'input',align:'center'}]}}";
		String mw = guiUnit.getJsBean(text,true);
		System.out.println(mw);
		System.out.println(guiUnit.getJsBean(mw,false));
		guiUnit.getJsBean(text,true);
		System.out.println(guiUnit.getJsBean("M4XTkQVp",false));
	}
}
