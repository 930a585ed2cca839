/*
 * Stand-in for ShareSDK's one-key share UI (not served): the look of the share dialog.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
