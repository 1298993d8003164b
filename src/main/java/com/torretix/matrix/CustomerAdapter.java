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
	 List<String> s1;
	 List<String> s2;
	
	 // 内部类，用于缓冲组件
	public class Holder {
		TextView tv1;
		TextView tv2;
	}
	 Holder myHolder;
	
	//填充器
	 static LayoutInflater myInflater;
	
	 //构造函数
	 public CustomerAdapter(Context c,List<String> myS1,List<String> myS2){
		this.myContext =c;
		this.s1=myS1;
		this.s2=myS2;
		this.myInflater =(LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myHolder =new Holder();
	}

	 //清空列表
	 public void clear(){
		 s1.clear();
		 s2.clear();
	 }
	
	 public void add(String myS1,String myS2) {
		 s1.add(myS1);
		 s2.add(myS2);
	 }

	@Override
	public int getCount() {
		return s1.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 实例化一个自定义的布局
		convertView =myInflater.inflate(R.layout.custom_list_inout, null);
		//取得组件的引用
		myHolder.tv1=(TextView)convertView.findViewById(R.id.textViewLeft);
		myHolder.tv2=(TextView)convertView.findViewById(R.id.textViewRight);
	
		//设置它们的值
		myHolder.tv1.setText( s1.get(position));
		myHolder.tv2.setText( s2.get(position));
	
		//返回视图
		return convertView;
	}
}
