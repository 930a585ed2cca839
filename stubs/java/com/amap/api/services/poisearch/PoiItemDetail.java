/*
 * Stand-in for the AMap search SDK (not served): the details of one place. The app only names it
 * in its listener; the stand-in never looks details up.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
