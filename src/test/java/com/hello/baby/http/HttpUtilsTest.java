/*
 * Checks that HttpUtils.delete sends its RequestParams: a delete to the SMS-code endpoint with a
 * phone number makes StubServer record a code for that number.
 */
package com.hello.baby.http;

import com.hello.baby.AppTestBase;
import com.hello.baby.bean.BaseBean;
import com.hello.baby.server.StubServer;
import com.loopj.android.http.RequestParams;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class HttpUtilsTest extends AppTestBase {

	private boolean answered;

	/** A delete carries its parameters to the server, as the other methods do. */
	@Test
	public void deleteSendsItsParameters() {
		RequestParams params = new RequestParams();
		params.put("phone", "13912345678");
		HttpUtils.delete("Login/getSmsCode", params, new JsonObjectHttpResponse<BaseBean>(BaseBean.class) {
			@Override
			public void onSuccess(BaseBean t) {
				answered = true;
			}

			@Override
			public void onError() {
			}
		});
		// answered is set only by onSuccess, so the wait ends once the reply has been handled.
		waitFor(() -> answered);
		assertNotNull(StubServer.lastSmsCode("13912345678"));
	}
}
