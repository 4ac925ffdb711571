/*
 * Declares one private string tag constant and no other members.
 */
package com.obnonia.wealth.hq.helper;

public class HqTags {
    private static final String TAG = "b";
}
