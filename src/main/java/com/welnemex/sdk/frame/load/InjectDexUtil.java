package com.welnemex.sdk.frame.load;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts a dex file's classes before the app's own: the dex elements of a DexClassLoader go first in
 * the app class loader's path list.
 */
public class InjectDexUtil {

    /**
     * @param dexPath the jar/apk holding the dex
     * @param optPath the folder for its optimized dex
     * @throws Exception when the app class loader is no BaseDexClassLoader (as on the JVM) or the dex cannot be read
     */
    public static void injectDexAtFirst(String dexPath, String optPath) throws Exception {
        Class<?> baseDexClassLoader = Class.forName("dalvik.system.BaseDexClassLoader");
        ClassLoader appLoader = InjectDexUtil.class.getClassLoader();
        Object appPathList = getField(baseDexClassLoader, "pathList").get(appLoader);
        Field dexElementsField = getField(appPathList.getClass(), "dexElements");
        Object appElements = dexElementsField.get(appPathList);

        DexClassLoader dexLoader = new DexClassLoader(dexPath, optPath, null, appLoader);
        Object dexPathList = getField(baseDexClassLoader, "pathList").get(dexLoader);
        Object dexElements = dexElementsField.get(dexPathList);

        int dexLength = Array.getLength(dexElements);
        int appLength = Array.getLength(appElements);
        Object all = Array.newInstance(appElements.getClass().getComponentType(), dexLength + appLength);
        for (int i = 0; i < dexLength; i++) {
            Array.set(all, i, Array.get(dexElements, i));
        }
        for (int i = 0; i < appLength; i++) {
            Array.set(all, dexLength + i, Array.get(appElements, i));
        }
        dexElementsField.set(appPathList, all);
    }

    private static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
