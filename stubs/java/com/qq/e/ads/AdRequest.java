/* Stand-in for the GDT ad service's request (not rebuilt). */
package com.qq.e.ads;

public class AdRequest {
}
