/*
 * Checks SdkSourceRegistry's static tables: source ids keep their insertion order, class names map
 * back to their ids, only some ids have adapters, and isValidSource needs both a registered id and
 * a key with content.
 */
package com.vellarex.cyxbw.utils;

import static com.vellarex.cyxbw.utils.SdkSourceRegistry.adapterNamesById;
import static com.vellarex.cyxbw.utils.SdkSourceRegistry.classNamesById;
import static com.vellarex.cyxbw.utils.SdkSourceRegistry.idsByClassName;
import static com.vellarex.cyxbw.utils.SdkSourceRegistry.isValidSource;
import static com.vellarex.cyxbw.utils.SdkSourceRegistry.sourceIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellarex.cyxbw.bean.SdkSource;
import com.vellarex.cyxbw.provider.Source87Adapter;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkSourceRegistryTest {
    @Test
    public void idsClassNamesAndAdapters() {
        // Only the first seven ids are fixed here; any later ids are not checked for order.
        assertEquals(Arrays.asList(1, 3, 5, 7, 20, 87, 26), sourceIds.subList(0, 7)); // insertion order
        for (int id : sourceIds) {
            String name = classNamesById.get(id);
            // For every registered id, going from name to id and back must give the same name.
            assertEquals(name, classNamesById.get(idsByClassName.get(name)));
        }
        assertEquals(new HashSet<>(Arrays.asList(7, 20, 87, 28, 41)), adapterNamesById.keySet());
        assertEquals(Source87Adapter.class.getName(), adapterNamesById.get(87));
    }

    @Test
    public void validSourceNeedsARegisteredIdAndAKeyWithContent() {
        // A key made only of separators, such as "|||", counts as empty, just as "" does.
        assertTrue(valid(41, "app|||slot"));
        assertFalse(valid(999, "app|||slot"));
        assertFalse(valid(41, ""));
        assertFalse(valid(41, "|||"));
    }

    private static boolean valid(int sid, String key) {
        SdkSource s = new SdkSource();
        s.sid = sid;
        s.key = key;
        return isValidSource(s);
    }
}
