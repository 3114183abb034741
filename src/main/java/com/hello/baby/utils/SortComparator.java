/*
 * Orders ParentChatBean items by getDate() with larger values first, so a sorted list starts with
 * the largest date; equal dates compare as 0.
 */
package com.hello.baby.utils;

import com.hello.baby.bean.ParentChatBean;

import java.util.Comparator;

/**
 * @description 会话列表根据日期排序
 */
public class SortComparator implements Comparator<ParentChatBean> {
	@Override
	public int compare(ParentChatBean lhs, ParentChatBean rhs) {
		if (lhs.getDate() > rhs.getDate()) {
			return -1;
		} else if (lhs.getDate() < rhs.getDate()) {
			return 1;
		} else {
			return 0;
		}
	}
 
}
