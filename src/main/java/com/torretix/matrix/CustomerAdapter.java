/*
 * Backs a list in which each row shows a port name beside an input name, taken from two parallel
 * lists held by reference. clear and add change both lists together so the index of a name always
 * matches the index of its input.
 */
package com.torretix.matrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

	 Context myContext;
	
	//数据源
	 List<String> portNames;
	 List<String> inputNames;
	
	 // 内部类，用于缓冲组件
	public class Holder {
		TextView tv1;
		TextView tv2;
	}
	 /**
	  * One Holder is shared by every row and refilled on each getView, so it only ever refers to
	  * the last row built.
	  */
	 Holder myHolder;
	
	//填充器
	 static LayoutInflater myInflater;
	
	 //构造函数
	 public CustomerAdapter(Context c,List<String> portNames,List<String> inputNames){
		this.myContext =c;
		this.portNames=portNames;
		this.inputNames=inputNames;
		this.myInflater =(LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myHolder =new Holder();
	}

	 //清空列表
	 public void clear(){
		 portNames.clear();
		 inputNames.clear();
	 }
	
	 public void add(String portName,String inputName) {
		 portNames.add(portName);
		 inputNames.add(inputName);
	 }

	@Override
	public int getCount() {
		return portNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView; position indexes both lists, so
	 * they must be the same length.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 实例化一个自定义的布局
		convertView =myInflater.inflate(R.layout.custom_list_inout, null);
		//取得组件的引用
		myHolder.tv1=(TextView)convertView.findViewById(R.id.textViewLeft);
		myHolder.tv2=(TextView)convertView.findViewById(R.id.textViewRight);
	
		//设置它们的值
		myHolder.tv1.setText( portNames.get(position));
		myHolder.tv2.setText( inputNames.get(position));
	
		//返回视图
		return convertView;
	}
}
