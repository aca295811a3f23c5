/*
 * Sends requests through HttpUtil and JsonApi to a local backend, then checks both what the app
 * made of the answer and what the backend recorded. Each test registers answers by path, starts an
 * asynchronous request whose callbacks write into one-element arrays, waits with idleUntil on a
 * flag those callbacks set, and then asserts. A backend is made before every test; after it, the
 * backend is stopped and TestSupport.freshProcess runs.
 */
package com.cybevel.cloudinstitute.network;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.util.http.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Reassigned before every test and stopped after it.
     */
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
    }

    @After
    public void stop() {
        backend.stop();
        TestSupport.freshProcess();
    }

    @Test
    public void postParsesTheAnswerIntoTheBeanAndSendsTheForm() throws Exception {
        // The backend looks answers up by the URL's path alone, so the host named in the post
        // below does not matter.
        backend.answer("/api/ask/top_count", "{\"code\":1,\"addGoldValue\":5}");
        // One-element arrays let the anonymous callbacks, which can capture only effectively final
        // locals, hand results back to the test method.
        final Base[] got = new Base[1];
        final boolean[] after = new boolean[1];
        Map<String, String> params = new HashMap<>();
        params.put("ask_id", "7");
        HttpUtil.post("http://api.qa-host.example/api/ask/top_count", params, new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base response) {
                got[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onAfter() {
                after[0] = true;
            }
        });
        idleUntil(() -> after[0]);
        // The answer {"code":1,"addGoldValue":5} arrives parsed into Base, so the getters give 1
        // and 5.
        assertEquals(1, got[0].getCode());
        assertEquals(5, got[0].getAddGoldValue());
        // Each recorded request is "METHOD target", a newline, then the body, so the prefix check
        // below proves a POST to that path with no query string; a query would put "?..." before
        // the newline.
        String sent = backend.requests().get(0);
        assertTrue(sent, sent.startsWith("POST /api/ask/top_count\n"));
        // appKey was never put into params, so its presence shows that post adds it to the form
        // itself; passing sent as the message prints the whole request if this fails.
        assertTrue(sent, sent.contains("ask_id=7") && sent.contains("appKey="));
    }

    @Test
    public void jsonApiReachesAnHttpsHost() throws Exception {
        // The host is HTTPS, so the request reaches the backend as a CONNECT tunnel that the
        // backend answers over TLS; the registered answer still matches by path.
        backend.answer("/api/book/book_package1", "{\"code\":1,\"list\":[]}");
        final JSONObject[] got = new JSONObject[1];
        JsonApi api = new JsonApi();
        api.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                got[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "3");
        api.sendPost("https://books.example/api/book/book_package1", params);
        idleUntil(() -> got[0] != null);
        assertEquals(1, got[0].getInt("code"));
        assertTrue(backend.requests().get(0).contains("category_id=3"));
    }

    @Test
    public void anErrorAnswerReachesTheErrorCallbacks() throws Exception {
        // Neither /api/user/user_info nor /api/none has an answer registered, so both requests are
        // expected to get the backend's 404.
        final VolleyError[] httpError = new VolleyError[1];
        final boolean[] after = new boolean[1];
        HttpUtil.post("http://app.example/api/user/user_info", new HashMap<String, String>(), new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                httpError[0] = error;
            }

            @Override
            public void onAfter() {
                after[0] = true;
            }
        });
        final VolleyError[] apiError = new VolleyError[1];
        JsonApi api = new JsonApi();
        api.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(VolleyError error) {
                apiError[0] = error;
            }
        });
        api.sendGet("http://app.example/api/none");
        // Waiting on after[0] as well as apiError[0] also checks that HttpUtil calls onAfter on
        // the error path, not only after a success.
        idleUntil(() -> after[0] && apiError[0] != null);
        assertNotNull(httpError[0]);
        // The 404 answer still has a JSON body, but both callback styles must see it as an error
        // that carries the status code.
        assertEquals(404, httpError[0].networkResponse.statusCode);
        assertEquals(404, apiError[0].networkResponse.statusCode);
    }
}
