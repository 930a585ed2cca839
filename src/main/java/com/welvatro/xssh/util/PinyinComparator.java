/*
 * Orders CityInfo entries by their charindex string, placing "@" before every other index and "#"
 * after it.
 */
package com.welvatro.xssh.util;

import com.welvatro.xssh.model.CityInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityInfo> {
    @Override
    public int compare(CityInfo c1, CityInfo c2) {
        // Equality is checked first, so "@" against "@" gives 0 rather than -1. For example, "@"
        // vs "A" gives -1, "#" vs "Z" gives 1, and "B" vs "A" falls through to compareTo and gives
        // a positive value.
        if (c1.getCharindex().equals(c2.getCharindex())) {
            return 0;
        }
        if (c1.getCharindex().equals("@")
                || c2.getCharindex().equals("#")) {
            return -1;
        }

        if (c1.getCharindex().equals("#")
                || c2.getCharindex().equals("@")) {
            return 1;
        }
        else {
            return c1.getCharindex().compareTo(c2.getCharindex());
        }
    }
}
