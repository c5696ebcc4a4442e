// Stand-in for the com.chauthai.swipereveallayout ViewBinderHelper, written for this app.
package com.chauthai.swipereveallayout;

/**
 * The app only constructs this (in Review's adapter) and calls none of its methods, so the
 * stand-in has no members.
 */
public class ViewBinderHelper {
}
