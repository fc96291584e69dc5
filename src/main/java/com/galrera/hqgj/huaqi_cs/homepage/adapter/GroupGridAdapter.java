/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

public class GroupGridAdapter {
}
