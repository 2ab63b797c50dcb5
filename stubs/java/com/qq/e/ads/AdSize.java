/* Stand-in for the GDT ad service's banner sizes (not rebuilt). */
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
