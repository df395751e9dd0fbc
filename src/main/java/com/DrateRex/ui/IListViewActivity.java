/*
 * Contract for a list screen: it supplies layout ids, row data as maps, which keys bind to which
 * views and of what type, plus per-row view setup and click handling.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public interface IListViewActivity {

	int getActivityLayoutXML();

	int getListViewLayoutXML();

	int getIdInActivityLayoutXML();

	List<HashMap<String, Object>> getData();

	String[] getListElementKey();

	int[] getListElementLayoutId();

	int[] getListElementType();

	void setListItemView(int position, View view, HashMap<String, Object> item);

	void onItemClick(View v, Activity a, int position, HashMap<String, Object> item);
}
