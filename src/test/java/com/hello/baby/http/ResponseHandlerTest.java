/*
 * Unit tests of the JSON reply handlers. They call onSuccess and onFailure directly with hand-made
 * bodies, without a server. A body with s 200 binds data to the given bean class, or to a list for
 * the array handler. Any other s value, and a transport failure, calls onError and shows a toast.
 * The anonymous handlers record their outcome in the result and error fields.
 */
package com.hello.baby.http;

import com.hello.baby.bean.BaseBean;
import com.hello.baby.bean.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

	private Object result;
	private boolean error;

	private <T> JsonObjectHttpResponse<T> objectHandler(Class<T> cls) {
		return new JsonObjectHttpResponse<T>(cls) {
			@Override
			public void onSuccess(T t) {
				result = t;
			}

			@Override
			public void onError() {
				error = true;
			}
		};
	}

	@Test
	public void status200BindsData() throws Exception {
		objectHandler(UserBean.class).onSuccess(200, null,
				new JSONObject("{\"s\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"7\",\"name\":\"小明\"}}"));
		assertEquals("小明", ((UserBean) result).getName());

		// Preset to a non-null value, so assertNull proves onSuccess ran and passed null for an
		// empty data array bound to BaseBean.
		result = "unset";
		objectHandler(BaseBean.class).onSuccess(200, null, new JSONObject("{\"s\":200,\"msg\":\"ok\",\"data\":[]}"));
		assertNull(result);

		new JsonArrayHttpResponse<UserBean>(UserBean.class) {
			@Override
			public void onSuccess(List<UserBean> t) {
				result = t;
			}

			@Override
			public void onError() {
				error = true;
			}
		}.onSuccess(200, null, new JSONObject("{\"s\":200,\"msg\":\"\",\"data\":[{\"uid\":\"1\"},{\"uid\":\"2\"}]}"));
		// Two elements in data give a list of size 2.
		assertEquals("2", ((List<?>) result).size() + "");
	}

	@Test
	public void otherStatusToastsMessageAndFails() throws Exception {
		// The HTTP status is 200 but s is 400, so the handler fails on the body's status and
		// toasts the body's msg.
		objectHandler(UserBean.class).onSuccess(200, null, new JSONObject("{\"s\":400,\"msg\":\"密码错误\"}"));
		assertTrue(error);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failureFails() {
		// A transport failure toasts a fixed message, not anything from the response.
		objectHandler(UserBean.class).onFailure(500, null, "", new RuntimeException());
		assertTrue(error);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}
}
