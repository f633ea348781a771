/*
 * Null-safe list emptiness checks, plus a shortcut that starts an activity by class with an
 * explicit intent and no flags.
 */
package com.lormevio.util;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    public static void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
