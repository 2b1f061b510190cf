/*
 * Checks CacheStore persistence. Strings, an empty key and a list of maps must read back from a
 * store fetched again. Absent or removed keys read null, and so does a value whose expiry has
 * passed.
 */
package app.shared.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kongzue.baseokhttp.util.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void stringsAndObjectsSurviveANewStoreAndAbsentKeysReadNull() {
        CacheStore store = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        JsonMap map = new JsonMap();
        map.put("title", "t");
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(map);
        store.put("wgt_version", "100");
        // An empty key is stored and read back like any other.
        store.put("", "blank key");
        store.put("goods_mod_list", list);

        CacheStore again = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("100", again.get("wgt_version"));
        assertEquals("blank key", again.get(""));
        // The list reads back equal to the one stored, map entries included.
        assertEquals(list, again.getObject("goods_mod_list"));
        assertNull(again.get("token"));
        again.remove("wgt_version");
        assertNull(again.get("wgt_version"));
    }

    @Test
    public void anExpiredValueReadsNull() throws Exception {
        CacheStore store = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        store.putStringWithExpiry("pop_have", "yes", 600);
        // An expiry of 0 has passed after the 5 ms sleep, while one of 600 has not.
        store.putStringWithExpiry("gone", "yes", 0);
        Thread.sleep(5);
        assertEquals("yes", store.get("pop_have"));
        assertNull(store.get("gone"));
    }
}
