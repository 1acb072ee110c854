/*
 * Checks that DefaultIndexProcessor sorts city beans by the pinyin of their names and collects one
 * tag per distinct initial letter. collectTags is called on sortItems' result, after the list has
 * been sorted in place.
 */
package com.pelrerio.mobile.android.sns.IndexBar.sort;

import static org.junit.Assert.assertEquals;

import com.pelrerio.mobile.android.sns.normalbean.CityBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The index bar's order: by the pinyin of each name, letters A-Z, everything else under "#" at the end. */
public class DefaultIndexProcessorTest {

    @Test
    public void namesSortByPinyinWithOthersLast() {
        List<CityBean> cities = cities("上海", "1号店", "北京", "安庆", "Berlin");
        List<String> tags = new ArrayList<>();
        new DefaultIndexProcessor().sortItems(cities).collectTags(cities, tags);

        List<String> order = new ArrayList<>();
        for (CityBean c : cities) {
            order.add(c.getCity());
        }
        // Berlin sorts after BEIJING among the B names, so Latin and Chinese names share one
        // order. 1号店 starts with a digit and goes last.
        assertEquals(Arrays.asList("安庆", "北京", "Berlin", "上海", "1号店"), order);
        // The tags are distinct and in sorted order: B appears once although two names start with
        // it, and # comes last.
        assertEquals(Arrays.asList("A", "B", "S", "#"), tags);
        // After sorting, index 1 holds 北京, and its stored pinyin is upper case.
        assertEquals("BEIJING", cities.get(1).getBaseIndexPinyin());
    }

    private static List<CityBean> cities(String... names) {
        List<CityBean> list = new ArrayList<>();
        for (String name : names) {
            CityBean c = new CityBean();
            c.setCity(name);
            list.add(c);
        }
        return list;
    }
}
