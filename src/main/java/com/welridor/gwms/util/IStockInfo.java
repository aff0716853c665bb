package com.welridor.gwms.util;

/* 
 * This interface is used for stock information view.
 */
public interface IStockInfo {
	/**
	 * This method is used for get wms tree data of the given level.
	 * @param dataType		the data type include 'wms', 'region',
	 * 'shelf', 'box'.
	 * @param parentCode	the parent code.
	 * @return String		the json format data for tree display.
	 */
	public String getStockData(String dataType, String parentCode) throws AhUnKnowException;
	/**
	 * This method is used for initial warehouse information table stock info.
	 * @param userID		the user ID of user execute initStockInfo.
	 * @param userName		the user name of user execute initStockInfo.
	 * @return boolean		the procedure execute result indicator, true is success
	 * and false is failure.
	 */
	public boolean initStockInfo(String userID, String userName);
}
