/*
 * Declares an empty class with no fields or methods.
 */
package com.allenix.rrtxLib.jspAction;

public class MenuUtil {
}
