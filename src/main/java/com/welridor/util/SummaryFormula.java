/*
 * Evaluates an arithmetic string with +, -, *, / and brackets and returns the result as text.
 * parseString repeatedly replaces the innermost bracketed group with its value, addString splits a
 * bracket-free expression into signed terms, and mathString multiplies and divides within each
 * term from left to right.
 */
package com.welridor.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计计算表达式，仅支持简单四则运算
 */
public class SummaryFormula {
	/**
	 * The sample divides by zero, so it ends in the ArithmeticException from mathString.
	 */
	public static void main(String[] args) {
		String press = "100/0*100";
		System.out.println(parseString(press));
	}

	/**
	 * 解析字符串并返回计算结果
	 * 
	 * @param press
	 * @return
	 */
	public static String parseString(String press) {
		// Square and curly brackets count as round ones. The last ( and the first ) after it
		// enclose a group with no inner brackets, e.g. 2*(3+4) becomes 2*7.0 and then 14.0.
		press = press.replaceAll("[\\[\\{]", "(").replaceAll("[\\]\\}]", ")");		
		int lasc = press.lastIndexOf("(");
		if (lasc == -1) {// 如果没有括号,直接计算
			return String.valueOf(addString(press));
		}
		String firstKHString = press.substring(0, lasc);
		String lastFKHString = press.substring(lasc + 1);
		int firc = lastFKHString.indexOf(")");
		lastFKHString = press.substring(firc + lasc + 2);
		String currentPress = press.substring(lasc + 1, firc + lasc + 1);
		// toPlainString keeps the substituted value out of exponent notation, whose sign would
		// otherwise be split as an operator.
		return parseString(firstKHString + BigDecimal.valueOf(addString(currentPress)).toPlainString() + lastFKHString); // 不用科学计数法
	}

	/**
	 * 加减运算
	 * 
	 * @param press
	 * @return
	 */
	public static double addString(String press) {
		// repString turns each - that does not directly follow * or / into +-, so 5-3*2 splits on
		// + into 5 and -3*2, which gives -1; a leading empty term counts as 0.
		press = repAddString(press);
		press = repString(press);
		String[] numbers = press.split("[\\+]");
		double number = 0;
		List<String> fhs = getFHAdd(press);
		for (int i = 0; i < numbers.length; i++) {
			String curNum = numbers[i];
			if (curNum.equals("")) {
				curNum = "0";
			}
			if (fhs.get(i).equals("+")) {
				number += mathString(curNum);
			} else if (fhs.get(i).equals("-")) {
				number -= mathString(curNum);
			}
		}
		return number;
	}

	/**
	 * 乘除计算
	 */
	public static double mathString(String press) {
		press = repAddString(press);
		String[] numbers = press.split("[\\*\\/]");
		// getFH puts * first so the first operand is multiplied into the starting 1, then pairs
		// each later operand with the operator before it, e.g. 6/3*2 steps through 6, 2, 4.
		List<String> fhs = getFH(press);
		double result = 1;
		for (int i = 0; i < numbers.length; i++) {
			if (fhs.get(i).equals("*")) {
				result *= Double.parseDouble(numbers[i]);
			} else if (fhs.get(i).equals("/")) {
				// A zero divisor raises ArithmeticException instead of yielding infinity.
				if (Double.parseDouble(numbers[i]) == 0) {
					throw new ArithmeticException("表达式中被除数有空值！");
				}
				result /= Double.parseDouble(numbers[i]);
			}
		}
		return result;
	}

	/**
	 * 替换字符中含有的加减符号"+-或--等"
	 * 
	 * @param press
	 * @return
	 */
	public static String repAddString(String press) {
		// Collapses doubled signs, so --2 reads as +2 and +-2 as -2.
		return press.replace("++", "+").replace("--", "+").replace("+-", "-").replace("-+", "-");
	}

	/**
	 * 字符串拼接处理,不在乘除号之后的"-"前补"+"
	 * 
	 * @param press
	 */
	public static String repString(String press) {
		StringBuffer sb = new StringBuffer();
		char ch = 0; // 标示前一个字符
		for (char c : press.toCharArray()) {
			if (c == '-' && '/' != ch && '*' != ch) {
				sb.append("+");
			}
			ch = c;
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 获取字符串的符号,乘除
	 * 
	 * @param press
	 * @return
	 */
	public static List<String> getFH(String press) {
		char[] chars = press.toCharArray();
		List<String> fhs = new ArrayList<String>();
		fhs.add("*");
		for (char c : chars) {
			if (c == '*' || c == '/') {
				fhs.add(String.valueOf(c));
			}
		}
		return fhs;
	}

	/**
	 * 获取字符串的符号
	 * 
	 * @param press
	 * @return
	 */
	public static List<String> getFHAdd(String press) {
		char[] chars = press.toCharArray();
		List<String> fhs = new ArrayList<String>();
		fhs.add("+");
		for (char c : chars) {
			if (c == '+') {
				fhs.add(String.valueOf(c));
			}
		}
		return fhs;
	}
}
