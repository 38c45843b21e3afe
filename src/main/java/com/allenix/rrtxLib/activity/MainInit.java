/*
 * Declares an empty class with no members.
 */
package com.allenix.rrtxLib.activity;

public class MainInit{
}
