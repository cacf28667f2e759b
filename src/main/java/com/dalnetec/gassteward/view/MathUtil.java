package com.dalnetec.gassteward.view;

/**
 * Both methods use Math.random, so results fall in [0, num) for a positive num.
 */
public class MathUtil {

    /**
     * 取小于指定数的随机数
     *
     * @param num - 指定数
     * @return 随机数
     */
    public static float getRandom(float num) {
        return (float)(Math.random() * num);
    }

    /**
     * 指定数内的随机数
     * @param num - 指定数
     * @return String 随机数
     */
    public static String getRandomStr(float num) {
        // The cast truncates, so num 10 gives "0" to "9".
        return String.valueOf((int)(Math.random() * num));
    }

}
