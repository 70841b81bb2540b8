/*
 * An empty public class with no fields or methods.
 */
package com.dalvivex.sdk.platform.module.web;

public class WebInterface {
}
