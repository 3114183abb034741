/*
 * Subclass that overrides only the two hooks GroupRelativesFragment asks for: circle type and
 * refresh action.
 */
package com.hello.baby.fragment;

/**
 * 圈内全平台Frag：与亲友圈同样的列表，圈子类型 4，刷新广播 REFRESH_GROUP_GLOBAL
 */
public class GroupGlobalFragment extends GroupRelativesFragment
{

	@Override
	protected int getCircleType()
	{
		return 4;
	}

	@Override
	protected String getRefreshAction()
	{
		return "REFRESH_GROUP_GLOBAL";
	}

}
