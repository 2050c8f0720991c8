/*
 * Result counts: 10 per list, 20 per page, 50 per HMI page.
 */
package com.lanvedex.base;

public class AppConstants {
    public static final int RESULTS_PER_LIST = 10;
    public static final int RESULTS_PER_PAGE = 20;
    public static final int HMI_RESULTS_PER_PAGE = 50;
}
