/*
 * Maps a fixed list of column names to value kinds so that rows can be copied between Android
 * ContentValues and JSON objects in either direction. The constructor pairs each name with a Type
 * taken from a parallel class array. Both conversion methods then walk the names in order and pick
 * the typed getter or setter from that Type. contentValueToJSON copies only keys present in the
 * ContentValues, while jsonToContentValues tries every column and skips any the JSON lacks or
 * cannot coerce.
 */
package com.DrateRex.utils;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Columns {

	private String[] names;
	private Type[] types;

	public static enum Type {
		STRING, INT, LONG, FLOAT, DOUBLE, BOOLEAN;
	}

	/**
	 * The classes array must be at least as long as names; a class other than the six handled
	 * leaves that slot of types null.
	 */
	public Columns(String[] names, Class<?>[] classes) {
		this.names = names;
		types = new Type[names.length];
		for (int i = 0; i < names.length; i++) {
			if (classes[i] == String.class)
				types[i] = Type.STRING;
			else if (classes[i] == int.class || classes[i] == Integer.class)
				types[i] = Type.INT;
			else if (classes[i] == long.class || classes[i] == Long.class)
				types[i] = Type.LONG;
			else if (classes[i] == float.class || classes[i] == Float.class)
				types[i] = Type.FLOAT;
			else if (classes[i] == double.class || classes[i] == Double.class)
				types[i] = Type.DOUBLE;
			else if (classes[i] == boolean.class || classes[i] == Boolean.class)
				types[i] = Type.BOOLEAN;
		}
	}

	/**
	 * True only when the cursor has the column and the current row's value is not SQL NULL;
	 * getColumnIndex gives -1 for an unknown name, so that case is checked before isNull is
	 * reached.
	 */
	public boolean hasField(Cursor c, String name) {
		int column = c.getColumnIndex(name);
		return column != -1 && !c.isNull(column);
	}

	public JSONObject contentValueToJSON(ContentValues cv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < names.length; i++) {
				// Keys missing from the ContentValues are left out of the JSON rather than written
				// as null.
				if (cv.containsKey(names[i]))
					switch (types[i]) {
					case STRING:
						j.put(names[i], cv.getAsString(names[i]));
						break;
					case INT:
						j.put(names[i], cv.getAsInteger(names[i]));
						break;
					case LONG:
						j.put(names[i], cv.getAsLong(names[i]));
						break;
					case FLOAT:
						j.put(names[i], cv.getAsFloat(names[i]));
						break;
					case DOUBLE:
						j.put(names[i], cv.getAsDouble(names[i]));
						break;
					case BOOLEAN:
						j.put(names[i], cv.getAsBoolean(names[i]));
						break;
					}
			}
		} catch (JSONException e) {
			// put throws a checked JSONException, for example on a NaN or infinite number, so it
			// is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return j;
	}

	public ContentValues jsonToContentValues(JSONObject j) {
		ContentValues cv = new ContentValues();

		for (int i = 0; i < names.length; i++)
			switch (types[i]) {
			case STRING:
				j2cvString(j, cv, names[i]);
				break;
			case INT:
				j2cvInt(j, cv, names[i]);
				break;
			case LONG:
				j2cvLong(j, cv, names[i]);
				break;
			case FLOAT:
				j2cvFloat(j, cv, names[i]);
				break;
			case DOUBLE:
				j2cvDouble(j, cv, names[i]);
				break;
			case BOOLEAN:
				j2cvBoolean(j, cv, names[i]);
				break;
			}
		return cv;
	}

	/**
	 * A missing key or a value that cannot be coerced throws JSONException, which is caught so the
	 * column is just absent from the result; the other helpers follow the same rule.
	 */
	private static void j2cvInt(JSONObject j, ContentValues cv, String key) {
		try {
			cv.put(key, j.getInt(key));
		} catch (JSONException e) {
		}
	}

	private static void j2cvLong(JSONObject j, ContentValues cv, String key) {
		try {
			cv.put(key, j.getLong(key));
		} catch (JSONException e) {
		}
	}

	private static void j2cvString(JSONObject j, ContentValues cv, String key) {
		try {
			cv.put(key, j.getString(key));
		} catch (JSONException e) {
		}
	}

	private static void j2cvFloat(JSONObject j, ContentValues cv, String key) {
		try {
			// JSON holds the number as a double, so it is narrowed here; 0.1 becomes the nearest
			// float, about 0.10000000149.
			cv.put(key, (float) j.getDouble(key));
		} catch (JSONException e) {
		}
	}

	private static void j2cvDouble(JSONObject j, ContentValues cv, String key) {
		try {
			cv.put(key, j.getDouble(key));
		} catch (JSONException e) {
		}
	}

	private static void j2cvBoolean(JSONObject j, ContentValues cv, String key) {
		try {
			cv.put(key, j.getBoolean(key));
		} catch (JSONException e) {
		}
	}

}
