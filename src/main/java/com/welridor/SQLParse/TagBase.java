/*
 * Declares one public string per clause keyword, private flags with their default values, and an
 * enum of four clause tags.
 */
package com.welridor.SQLParse;

/**
 * @todo select from
 * 
 */
public class TagBase {

	public String SELECTTag;
    public String FROMTag;
    public String WHERETag;
    public String ORDERTag;
    public String GROUPTag;
    public String HavingTag;
    private boolean fIsInitialized= false;
	private boolean fHasContents=false;
	private String  fValue;
    public enum SQLTag {
    	SELECT,
    	FROM,
        WHERE,
        ORDER
    }      
}
