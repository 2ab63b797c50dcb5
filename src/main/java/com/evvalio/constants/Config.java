/*
 * Compile-time debug switches, all set to false, so any code that tests them takes its non-debug
 * path.
 */
package com.evvalio.constants;

/** 调试开关 */
public class Config {
	public static final boolean __DEBUG_2_9_7__ = false;
	public static final boolean __DEBUG_2_9_8__ = false;
	public static final boolean __DEBUG_3_5_0__ = false;
	public static final boolean __DEBUG_3_5_7__ = false;
}
