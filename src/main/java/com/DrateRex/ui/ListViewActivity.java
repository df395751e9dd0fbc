/*
 * Shows a list or grid screen whose content comes from an IListViewActivity delegate: onCreate
 * asks it for the activity layout, the id of the list or grid in that layout and the row data,
 * then updateListView builds a SimpleAdapter from the delegate's row layout, keys and view ids.
 * The delegate is called again for each row drawn and for each item click. It must be assigned
 * before onCreate runs, or no layout is set and no adapter is attached.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ListViewActivity extends Activity
{
	/**
	 * Delegate used for layouts, data, row changes and clicks; each use is guarded by a null
	 * check.
	 */
	public IListViewActivity listViewActivity = null;
	public View view = null;
	public int[] listElementType = null;
	/**
	 * listElementKey[i] names the map entry shown in the view whose id is listElementLayoutId[i],
	 * so the two arrays are read by position.
	 */
	public int[] listElementLayoutId = null;
	public String[] listElementKey = null;
	public int listViewLayoutXML = 0;
	
	public String getName()
	{
		return this.getClass().getSimpleName();
	}
	
	public IListViewActivity getBaseActivity()
	{
		return listViewActivity ;
	}
	public void setBaseActivity(IListViewActivity baseActivity)
	{
		this.listViewActivity = baseActivity;
	}
	
	public View getView()
	{
		return view ;
	}
	public void setView(View view)
	{
		this.view = view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.e(getName() ,"onCreate");
		getName();
		super.onCreate(savedInstanceState);
		
		// The layout has to be set before findViewById below, or the lookup finds nothing.
		if(listViewActivity != null)
		{
			this.setContentView(listViewActivity.getActivityLayoutXML()) ;
		}
		if(listViewActivity != null)
		{
			view = this.findViewById(listViewActivity.getIdInActivityLayoutXML());
		}
		
		// Without a delegate an empty list is passed, and since view stays null nothing is
		// attached.
		List<HashMap<String, Object>> data = listViewActivity != null ? listViewActivity.getData() : new ArrayList<HashMap<String, Object>>();
		updateListView(data);
	}
	
	/**
	 * Can be called again with new data; each call rereads the layout and keys from the delegate
	 * and builds a new adapter that replaces the old one.
	 */
	public void updateListView(final List<HashMap<String, Object>> data )
	{
		if(listViewActivity != null)
		{
			listViewLayoutXML = listViewActivity.getListViewLayoutXML();
			
			// 取个key
			listElementKey = listViewActivity.getListElementKey();
			// 对应 key的 view id数组
			listElementLayoutId = listViewActivity.getListElementLayoutId();
		}
		
		
        // 取得一个SimpleAdapter适配器
        final SimpleAdapter adapter = new SimpleAdapter(this
        		, data 
        		, listViewLayoutXML // 布局文件
                , listElementKey 
                , listElementLayoutId 
                )  
                {
        	        // SimpleAdapter first binds the row's map values into its views, then the
        	        // delegate gets that same map so it can change the row further.
        	        public View getView(int position, View convertView, ViewGroup parent) 
        			{
        	        	View	view = super.getView(position, convertView, parent);
        	        	if(listViewActivity != null)
        	        	{
        	        		HashMap<String, Object> hashMap = data.get(position);
        	        		listViewActivity.setListItemView( position, view, hashMap);  
        	        	}
        	
        				return view ;
        			}
				}
			;
        if((view != null) && (view instanceof ListView) )
        {
	        
	        ListView listView = (ListView) view;
	        
	        listView.setFocusable(true);
	        listView.setClickable(true);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					if(listViewActivity != null)
	        		{
						// adapter.getItem returns the element of data at this position, so the
						// delegate receives the map the row was built from.
						listViewActivity.onItemClick(view, ListViewActivity.this, position, (HashMap<String, Object>) adapter.getItem(position));
	        		}
				}
			});
	        
	        listView.setAdapter(adapter);
        }
        else if( (view != null) && (view instanceof GridView) )
        {
        	GridView gridView = (GridView)view ;
        	
        	gridView.setFocusable(true);
	        gridView.setClickable(true);
	        
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					if(listViewActivity != null)
	        		{
						listViewActivity.onItemClick(view, ListViewActivity.this, position, (HashMap<String, Object>) adapter.getItem(position));
	        		}
					
				}
			});
	        
	        
	        gridView.setAdapter(adapter);
        }
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// These lifecycle methods only log under a fixed tag and hand over to the framework.
		Log.e("BaseListViewActivity" ,"onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	public void  onPause() {
		Log.e("BaseListViewActivity" ,"onPause");
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.e("BaseListViewActivity" ,"onPostCreate");
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		Log.e("BaseListViewActivity" ,"onPostResume");
	}

	@Override
	public void onRestart() {
		Log.e("BaseListViewActivity" ,"onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		Log.e("BaseListViewActivity" ,"onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.e("BaseListViewActivity" ,"onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e("BaseListViewActivity" ,"onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
}
