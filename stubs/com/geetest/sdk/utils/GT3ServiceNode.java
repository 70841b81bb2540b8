// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
package com.geetest.sdk.utils;

public enum GT3ServiceNode { NODE_CHINA, NODE_NORTH_AMERICA }
