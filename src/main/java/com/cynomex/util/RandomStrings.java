package com.cynomex.util;

import java.util.Random;

public class RandomStrings {
	private static final Random RANDOM = new Random();

	/** A string of count random digits, each from min (inclusive) to max (exclusive). */
	public static String randomString(int min, int max, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(min + RANDOM.nextInt(max - min));
		return sb.toString();
	}
}
