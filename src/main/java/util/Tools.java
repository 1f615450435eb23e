package util;

import game.MyLayer;

import java.util.Random;

public class Tools {
	private static Random rand = new Random();

	private static int seed = 0;

	private static final int multiplier = 6155982;

	private static final int addend = 0x5;
	/**
	 * 23-bit state: the seed is masked to its low 23 bits after every step.
	 */
	private static final int mask = (1 << 23) - 1;

	public static int floatToint(float data) {
		// Rounds half up. Example: -2.5 gives -2 and 2.5 gives 3.
		return (int) Math.floor(data + 0.5f);
	}

	/**
	 * 获取float型数据.
	 * 
	 * @param s字符串
	 * @return float类型的数据，不合法则返回0
	 */
	public static final float getFloat(String s) {
		float value = 0;
		try {
			value = Float.parseFloat(s);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 获取整型数据.
	 * 
	 * @param s字符串
	 * @return 整型数据，不合法则返回0
	 */
	public static final int getInt(String s) {
		int value = 0;
		try {
			value = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 拆分数据，并将结果放入数组<br>
	 * 数字字符减去'0'得到其数值, 符号 / % - + * 分别对应 10 到 14
	 * 
	 * @param s
	 *            字符串
	 * @return 拆分的数组
	 */
	public static final int[] getIntArray(String s) {
		char[] c = s.toCharArray();
		int length = c.length;
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			if (c[i] == '/') {
				result[i] = 10;
			} else if (c[i] == '%') {
				result[i] = 11;
			} else if (c[i] == '-') {
				result[i] = 12;
			} else if (c[i] == '+') {
				result[i] = 13;
			} else if (c[i] == '*') {
				result[i] = 14;
			} else {
				// Other characters map to their code minus 48, so letters give values above 14.
				result[i] = c[i] - 48;
			}
		}

		return result;
	}

	/**
	 * 获取长整型数据.
	 * 
	 * @param s字符串
	 * @return 长整型数据，不合法则返回0
	 */
	public static final long getLong(String s) {
		long value = 0;
		try {
			value = Long.parseLong(s);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 随机生成一个整数，范围在：0(包括)到range(不包括)<br>
	 * 使用Random工具类.
	 * 
	 * @param range
	 *            上限
	 * @return 范围在为0到range的集合
	 */
	public static final int getRandomInt(int range) {
		return rand.nextInt(range);
	}

	/**
	 * 随机生成一个整数，范围在：0(包括)到n*MyLayer.getZoom()(不包括)<br>
	 * 自定义算法，无需使用Random工具类
	 * 
	 * @param n
	 *            上限
	 * @return 范围在为0到n的集合
	 */
	public static final int getRandomIntForShow(int n) {
		int bits, val;
		n = n * MyLayer.getZoom();

		// Seeded from the clock on first use; later calls advance the same state.
		if (seed == 0)
			seed = (int) (System.currentTimeMillis());
		if (n <= 0)
			throw new IllegalArgumentException("n must be positive");

		// For a power-of-two n, the high bits are scaled in place of taking a modulus. Example: n
		// 8 gives (8 × bits) >> 15, which is in 0..7.
		if ((n & -n) == n)
			return (int) ((n * (long) next(15)) >> 15);

		do {
			bits = next(15);
			val = bits % n;
		} while (bits - val + (n - 1) < 0);
		return val;

	}

	/**
	 * 推进种子并取其高位
	 * 
	 * @param bits
	 *            0-23 位数
	 * @return 随机值
	 */
	private static int next(int bits) {
		seed = (seed * multiplier + addend) & mask;
		return seed >>> (23 - bits);
	}

	/**
	 * 判断某一事件是否发生.
	 * 
	 * @param min低值
	 * @param max高值
	 * @return if发生;False不发生.
	 */
	public static final boolean randomResult(int min, int max) {
		int result = rand.nextInt(100);
		// Both bounds are inclusive on 0..99. Example: min 0, max 29 gives a 30% chance.
		return ((min <= result) && (result <= max));
	}

	/**
	 * 转换Boolean类型.
	 * 
	 * @param b
	 *            boolean
	 * @return Boolean
	 */
	public static Boolean toBoolean(boolean b) {
		return new Boolean(b);
	}

	/**
	 * 转换Integer类型.
	 * 
	 * @param i
	 *            int
	 * @return Integer
	 */
	public static Integer toInteger(int i) {
		return new Integer(i);
	}

}
