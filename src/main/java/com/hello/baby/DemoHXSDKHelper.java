package com.hello.baby;

import android.app.Activity;

import com.applib.controller.HXSDKHelper;
import com.hello.baby.emchat.domain.RobotUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's chat helper: keeps the activities that are open and the display names of the chat
 * accounts, keyed by account.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private List<Activity> activityList = new ArrayList<Activity>();
	private Map<String, RobotUser> robotList;

	public void pushActivity(Activity activity) {
		activityList.add(activity);
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void setRobotList(Map<String, RobotUser> robotList) {
		this.robotList = robotList;
	}
}
