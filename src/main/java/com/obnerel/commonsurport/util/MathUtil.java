/*
 * Shares one Random across calls and guards nextInt, which throws for n <= 0.
 */
package com.obnerel.commonsurport.util;

import java.util.Random;

public class MathUtil {

	private static final Random sRandom = new Random();

	/**
	 * 返回[0, n)之间的随机整数；n不大于0时返回0
	 */
	public static int getRandomInt(int n) {
		return n > 0 ? sRandom.nextInt(n) : 0;
	}
}
