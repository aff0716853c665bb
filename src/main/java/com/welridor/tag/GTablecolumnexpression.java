/*
 * Holds one parsed display rule: a left operand, a comparison operator, a right operand and a
 * value. GeneralValue fills these fields in place and returns the same object, so a call can be
 * chained.
 */
package com.welridor.tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GTablecolumnexpression {
	
	String sLeft;
	String sOpt;
	String sRight;
	String sColvalue;
	
	public String getSLeft() {return sLeft;}
	public void setSLeft(String sLeft) {this.sLeft = sLeft;}
	public String getSOpt() {return sOpt;}
	public void setSOpt(String sOpt) {this.sOpt = sOpt;}
	public String getSRight() {return sRight;}
	public void setSRight(String sRight) {this.sRight = sRight;}
	public String getSColvalue() {return sColvalue;}
	public void setSColvalue(String sColvalue) {this.sColvalue = sColvalue;}





	// Parses "/"-separated parts of the form "left op right:value" (or just "value");
	// the fields end up holding the last part.
	public GTablecolumnexpression GeneralValue(String sExpression) {
		int is;
		// Two-character operators come first in the alternation, so "x>=5:red" gives sLeft "x",
		// sOpt ">=", sRight "5" and sColvalue "red" rather than stopping at ">".
		Pattern p =Pattern.compile("!=|>=|<=|<|>|=");
		Matcher m;
		String subexpression;		
		String[] sLists = sExpression.split("/");
		for(int i=0;i<sLists.length;i++){		
			String s = sLists[i].trim();
			is = s.indexOf(":");
			// Only the first colon splits the text, so "a=1:b:c" yields the value "b:c". A colon
			// at position zero fails this test, and the whole text becomes the value.
			if(is > 0){				
				subexpression = s.substring(0,is);
				this.sColvalue = s.substring(is+1);
				m = p.matcher(subexpression);
				// When the text before the colon has no operator, as in "abc:red", the operands
				// are blanked and only the value is kept.
				if(m.find()){
					this.sLeft = subexpression.substring(0, m.start()).trim();
					this.sOpt =m.group();
					this.sRight = subexpression.substring(m.end()).trim();					
				}else{
					this.sLeft = "";
					this.sOpt = "";
					this.sRight = "";				
				}				
			}else{
				this.sColvalue = s;
				this.sLeft = "";
				this.sOpt = "";
				this.sRight = "";
			}		
		
		}
		return this;
	}
}
