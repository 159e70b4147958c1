/*
 * Registers ad source ids against the class names of their loaders, and for some ids an adapter
 * class name, all filled once in a static initializer when the class is first used. After the
 * forward table is complete, the initializer inverts it into idsByClassName so a loader class name
 * can be traced back to an id. isValidSource accepts a source only when its sid is among the
 * registered ids and its key is non-empty and not made solely of "|||" separators.
 */
package com.vellarex.cyxbw.utils;

import android.text.TextUtils;

import com.vellarex.cyxbw.bean.SdkSource;
import com.vellarex.cyxbw.network.source102.Source102Loader;
import com.vellarex.cyxbw.network.source112.Source112Loader;
import com.vellarex.cyxbw.network.source23.Source23Loader;
import com.vellarex.cyxbw.network.source23.Source83Loader;
import com.vellarex.cyxbw.network.source29.Source29Loader;
import com.vellarex.cyxbw.network.source29.Source74Loader;
import com.vellarex.cyxbw.network.source29.Source84Loader;
import com.vellarex.cyxbw.network.source3.Source3Loader;
import com.vellarex.cyxbw.network.source3.Source7Adapter;
import com.vellarex.cyxbw.network.source3.Source7Loader;
import com.vellarex.cyxbw.network.source5.Source5Loader;
import com.vellarex.cyxbw.network.source5.Source89Loader;
import com.vellarex.cyxbw.network.source75.Source75Loader;
import com.vellarex.cyxbw.gdtvideo.GdtVideoADLoader;
import com.vellarex.cyxbw.platform.source1.ShareSourceLoader;
import com.vellarex.cyxbw.platform.source1.Source28Loader;
import com.vellarex.cyxbw.platform.source1.Source57Loader;
import com.vellarex.cyxbw.platform.source103.Source103Loader;
import com.vellarex.cyxbw.platform.source24.Source24Loader;
import com.vellarex.cyxbw.platform.source24.Source59Loader;
import com.vellarex.cyxbw.platform.source24.Source68Loader;
import com.vellarex.cyxbw.platform.source25.Source25Loader;
import com.vellarex.cyxbw.platform.source25.Source58Loader;
import com.vellarex.cyxbw.platform.source25.Source67Loader;
import com.vellarex.cyxbw.provider.Source20Adapter;
import com.vellarex.cyxbw.provider.Source20Loader;
import com.vellarex.cyxbw.provider.Source49Loader;
import com.vellarex.cyxbw.provider.Source50Loader;
import com.vellarex.cyxbw.provider.Source87Adapter;
import com.vellarex.cyxbw.youdao.splash.YouDaoSplashLoader;
import com.vellarex.cyxbw.youdao.video.YouDaoVideoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SdkSourceRegistry {
    /**
     * Ids are kept in insertion order, not sorted (87 follows 20, and 26 comes before 24);
     * isValidSource searches this list linearly with contains.
     */
    public static ArrayList<Integer> sourceIds = new ArrayList<>();

    /**
     * Two ids can map to the same loader class here: 87 shares the loader of 20, and 113 shares
     * the loader of 103.
     */
    public static Map<Integer, String> classNamesById = new HashMap<>();
    /**
     * Filled only at the end of the static block. For a class name shared by two ids it keeps
     * whichever id the HashMap iteration visits last, so insertion order does not decide between
     * 20 and 87 or between 103 and 113.
     */
    public static Map<String, Integer> idsByClassName = new HashMap<>();
    /**
     * Holds entries only for ids 7, 20, 87, 28 and 41, so a lookup for any other id returns null.
     * For 28 and 41 the adapter name is the loader class name itself.
     */
    public static Map<Integer, String> adapterNamesById = new HashMap<>();

    static {
        sourceIds.add(1);
        classNamesById.put(1, ShareSourceLoader.class.getName());
        sourceIds.add(3);
        classNamesById.put(3, Source3Loader.class.getName());
        sourceIds.add(5);
        classNamesById.put(5, Source5Loader.class.getName());
        sourceIds.add(7);
        classNamesById.put(7, Source7Loader.class.getName());
        adapterNamesById.put(7, Source7Adapter.class.getName());
        sourceIds.add(20);
        classNamesById.put(20, Source20Loader.class.getName());
        adapterNamesById.put(20, Source20Adapter.class.getName());
        sourceIds.add(87);
        classNamesById.put(87, Source20Loader.class.getName());
        adapterNamesById.put(87, Source87Adapter.class.getName());
        sourceIds.add(26);
        classNamesById.put(26, GdtVideoADLoader.class.getName());
        sourceIds.add(24);
        classNamesById.put(24, Source24Loader.class.getName());
        sourceIds.add(25);
        classNamesById.put(25, Source25Loader.class.getName());
        sourceIds.add(23);
        classNamesById.put(23, Source23Loader.class.getName());
        sourceIds.add(29);
        classNamesById.put(29, Source29Loader.class.getName());
        sourceIds.add(28);
        classNamesById.put(28, Source28Loader.class.getName());
        adapterNamesById.put(28, Source28Loader.class.getName());
        sourceIds.add(41);
        classNamesById.put(41, YouDaoSplashLoader.class.getName());
        adapterNamesById.put(41, YouDaoSplashLoader.class.getName());
        sourceIds.add(42);
        classNamesById.put(42, YouDaoVideoLoader.class.getName());
        sourceIds.add(49);
        classNamesById.put(49, Source49Loader.class.getName());
        sourceIds.add(50);
        classNamesById.put(50, Source50Loader.class.getName());
        sourceIds.add(58);
        classNamesById.put(58, Source58Loader.class.getName());
        sourceIds.add(57);
        classNamesById.put(57, Source57Loader.class.getName());
        sourceIds.add(59);
        classNamesById.put(59, Source59Loader.class.getName());
        sourceIds.add(67);
        classNamesById.put(67, Source67Loader.class.getName());
        sourceIds.add(68);
        classNamesById.put(68, Source68Loader.class.getName());
        sourceIds.add(74);
        classNamesById.put(74, Source74Loader.class.getName());
        sourceIds.add(75);
        classNamesById.put(75, Source75Loader.class.getName());
        sourceIds.add(89);
        classNamesById.put(89, Source89Loader.class.getName());
        sourceIds.add(84);
        classNamesById.put(84, Source84Loader.class.getName());
        sourceIds.add(83);
        classNamesById.put(83, Source83Loader.class.getName());
        sourceIds.add(102);
        classNamesById.put(102, Source102Loader.class.getName());
        sourceIds.add(103);
        classNamesById.put(103, Source103Loader.class.getName());
        sourceIds.add(112);
        classNamesById.put(112, Source112Loader.class.getName());
        sourceIds.add(113);
        classNamesById.put(113, Source103Loader.class.getName());

        // Runs after every put above, so each loader class name is present; an id registered after
        // this loop would be absent from the reverse map.
        for(Map.Entry<Integer, String> entry : classNamesById.entrySet()) {
            idsByClassName.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Example: sid 3 with key "a|||b" splits into two parts and passes. Key "|||" splits to an
     * empty array, because String.split drops trailing empty strings, so it fails. A null or empty
     * key fails at TextUtils.isEmpty before split runs, and an unregistered sid such as 2 fails at
     * the first check.
     */
    public static boolean isValidSource(SdkSource sdkSource) {
        return sourceIds.contains(sdkSource.sid) && !TextUtils.isEmpty(sdkSource.key)
                && sdkSource.key.split("\\|\\|\\|").length != 0;
    }
}
