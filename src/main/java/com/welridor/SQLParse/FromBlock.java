package com.welridor.SQLParse;

/**
 * @todo 分析from标签
 *
 */
public class FromBlock {

}
