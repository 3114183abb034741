/*
 * Sorts TeacherChatBean items by getDate() descending: a larger date returns -1 and sorts earlier,
 * a smaller one 1, a tie 0.
 */
package com.hello.baby.utils;

import com.hello.baby.bean.TeacherChatBean;

import java.util.Comparator;

/**
 * @description 会话列表根据日期排序
 */
public class TeacherSortComparator implements Comparator<TeacherChatBean> {
	@Override
	public int compare(TeacherChatBean lhs, TeacherChatBean rhs) {
		if (lhs.getDate() > rhs.getDate()) {
			return -1;
		} else if (lhs.getDate() < rhs.getDate()) {
			return 1;
		} else {
			return 0;
		}
	}
 
}
