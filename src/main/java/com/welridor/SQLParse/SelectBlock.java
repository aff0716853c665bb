package com.welridor.SQLParse;

/**
 * @todo 分析select关键词to from
 *
 */
public class SelectBlock {

}
