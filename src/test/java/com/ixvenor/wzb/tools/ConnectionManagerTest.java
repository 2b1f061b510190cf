package com.ixvenor.wzb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kongzue.baseokhttp.util.JsonMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import ext.http.client.core.callback.StringCallback;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        System.setProperty("wzb.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wzb.server");
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    @Test
    public void postParsesTheLoginAnswerOfANewDevice() throws Exception {
        AtomicReference<JsonMap> answer = new AtomicReference<>();
        new ConnectionManager().post("{\"uuid\":\"d1\",\"wgt_version\":\"100\"}", "Member/login",
                (map, error) -> answer.set(error == null ? map : null));
        JsonMap map = await(answer);
        assertEquals("yes", map.getString("need_login"));
        assertEquals("no", map.getString("need_download_wgt"));
        assertTrue(map.getString("wgtUrl").startsWith(server.url()));
        assertEquals("", map.getString("mcode"));
    }

    @Test
    public void requestHandsOnTheRawBody() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        new ConnectionManager().request("{\"uuid\":\"d2\",\"wgt_version\":0}", "Member/login", body::set);
        assertEquals("yes", new JSONObject(await(body)).getString("need_download_wgt"));
    }

    @Test
    public void aFailedCallReachesTheCallbackOnTheMainThread() throws Exception {
        server.stop();
        AtomicReference<Object[]> result = new AtomicReference<>();
        new ConnectionManager().post("{}", "Member/login", (map, error) ->
                result.set(new Object[]{map, error, Looper.myLooper() == Looper.getMainLooper()}));
        Object[] got = await(result);
        assertTrue(((JsonMap) got[0]).isEmpty());
        assertNotNull(got[1]);
        assertEquals(true, got[2]);

        AtomicReference<Exception> error = new AtomicReference<>();
        new ConnectionManager().postString("{}", "Member/login", new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                error.set(e);
            }

            @Override
            public void onResponse(String response) {
            }
        });
        assertNotNull(await(error));
    }

    @Test
    public void toMapListKeepsNestedObjectsAsMaps() throws Exception {
        JsonMap map = JsonMap.parse("{\"list\":[{\"id\":\"1\",\"shop\":{\"name\":\"n\"}},{\"id\":\"2\"}]}");
        ArrayList<HashMap<String, Object>> list = new ConnectionManager().toMapList(map.getList("list"));
        assertEquals(2, list.size());
        assertEquals("n", ((HashMap<?, ?>) list.get(0).get("shop")).get("name"));
        assertEquals("2", list.get(1).get("id"));
    }
}
