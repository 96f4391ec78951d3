/*
 * Reads and writes single values in the private preference file help_data, choosing the typed
 * SharedPreferences accessor from the runtime type of the value passed in. Writes are saved
 * through apply when the Editor offers it, otherwise through commit.
 */
package com.base.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SharedPrefs
{
	public static Object getPreference(Context context, String keyName, Object defValue) {
		SharedPreferences settings = context.getSharedPreferences("help_data", Context.MODE_PRIVATE);
		// The default's type selects the getter, so it must match the stored type. A default of
		// any other type, or null, returns null without reading.
		if (defValue instanceof String) {
			return settings.getString(keyName, (String) defValue);
		} else if (defValue instanceof Integer) {
			return settings.getInt(keyName, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return settings.getBoolean(keyName, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return settings.getFloat(keyName, (Float) defValue);
		} else if (defValue instanceof Long) {
			return settings.getLong(keyName, (Long) defValue);
		}
		return null;
	}

	/**
	 * Does nothing for a null context. Values other than String and the five handled wrapper types
	 * are stored as their toString text, so they must be read back with a String default.
	 */
	public static void putPreference(Context context, String keyName, Object defValue) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor edit = context.getSharedPreferences("help_data", Context.MODE_PRIVATE).edit();
		if (defValue instanceof String) {
			edit.putString(keyName, (String) defValue);
		} else if (defValue instanceof Integer) {
			edit.putInt(keyName, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			edit.putBoolean(keyName, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			edit.putFloat(keyName, (Float) defValue);
		} else if (defValue instanceof Long) {
			edit.putLong(keyName, (Long) defValue);
		} else {
			edit.putString(keyName, defValue.toString());
		}
		EditorCompat.applyOrCommit(edit);
	}

	// Uses apply() when available, falls back to commit()
	private static class EditorCompat {
		/**
		 * Looked up once when the class loads; it is null if the Editor has no apply method.
		 */
		private final static Method applyMethod = findApplyMethod();

		public static void applyOrCommit(final SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					// apply saves asynchronously; if the reflective call fails, execution falls
					// through to the synchronous commit.
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

	}
}
