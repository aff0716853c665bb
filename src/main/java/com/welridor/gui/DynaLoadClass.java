/*
 * Adds no loading logic; the constructor makes this class's own loader the parent, so lookups
 * delegate there first.
 */
package com.welridor.gui;

/**
 * 	<br/><br/><br/>
 * =========================================================================
 * @ClassName DynaLoadClass	
 * @description 按类名动态加载拦截器类，从本应用的类路径中查找
 */
public class DynaLoadClass extends ClassLoader {
	public DynaLoadClass() {
		super(DynaLoadClass.class.getClassLoader());
	}
}
