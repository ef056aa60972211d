/*
 * Checks the app's ACache: a negative lifetime reads back as null, and getAsJSONObject gives null
 * for text that is not a JSON object. It also checks that remove reports success and drops the
 * entry.
 */
package com.mitenia.experience.tools;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entriesExpireAndOnlyJsonObjectsReadAsJson() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("革命剧_0", "{\"shows\":[]}", 86400);
        cache.put("old", "{\"shows\":[]}", -1);
        cache.put("text", "not json", 86400);
        assertEquals("{\"shows\":[]}", cache.getAsString("革命剧_0"));
        // The object parsed from {"shows":[]} has one key, so its length is 1.
        assertEquals(1, cache.getAsJSONObject("革命剧_0").length());
        assertNull(cache.getAsString("old"));
        assertNull(cache.getAsJSONObject("text"));
        assertNull(cache.getAsString("missing"));
        assertTrue(cache.remove("革命剧_0"));
        assertNull(cache.getAsJSONObject("革命剧_0"));
    }
}
