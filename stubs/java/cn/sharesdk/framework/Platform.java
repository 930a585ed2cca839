/*
 * Stand-in for ShareSDK (not served): a share target (a social network).
 */
package cn.sharesdk.framework;

public class Platform {
	/** The action code of sharing, passed to PlatformActionListener. */
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
