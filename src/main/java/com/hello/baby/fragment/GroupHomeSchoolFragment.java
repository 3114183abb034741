/*
 * Subclass that overrides only the two hooks GroupRelativesFragment asks for: circle type and
 * refresh action.
 */
package com.hello.baby.fragment;

/**
 * 圈内家园Frag：与亲友圈同样的列表，圈子类型 1，刷新广播 REFRESH_GROUP_SECRET
 */
public class GroupHomeSchoolFragment extends GroupRelativesFragment
{

	@Override
	protected int getCircleType()
	{
		return 1;
	}

	@Override
	protected String getRefreshAction()
	{
		return "REFRESH_GROUP_SECRET";
	}

}
