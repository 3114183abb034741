package com.hello.baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HApplicationTest {

	@Test
	public void loginFollowsTheStoredUserAndClearCacheEndsIt() {
		assertFalse(HApplication.isLogin());
		HApplication.setUserID("12");
		HApplication.setRoleStatus("2");
		HApplication.setKinderID("3");
		assertTrue(HApplication.isLogin());

		HApplication.clearCache();
		assertFalse(HApplication.isLogin());
		assertEquals("", HApplication.getRoleStatus());
		assertEquals("3", HApplication.getKinderID());
	}
}
