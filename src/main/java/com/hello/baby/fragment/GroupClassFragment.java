/*
 * Subclass that overrides only the two hooks GroupRelativesFragment asks for: circle type and
 * refresh action.
 */
package com.hello.baby.fragment;

/**
 * 圈内班级Frag：与亲友圈同样的列表，圈子类型 3，刷新广播 REFRESH_GROUP_CLASS
 */
public class GroupClassFragment extends GroupRelativesFragment
{

	@Override
	protected int getCircleType()
	{
		return 3;
	}

	@Override
	protected String getRefreshAction()
	{
		return "REFRESH_GROUP_CLASS";
	}

}
