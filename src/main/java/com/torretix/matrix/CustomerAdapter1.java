/*
 * Backs an editable port list in which each row shows a 1-based number, an editable name and a
 * toggle that is checked for an input and unchecked for an output. Edits and toggles write
 * straight into the two shared lists and raise PortActivity's static updateNameflag or
 * updateTypeflag so that screen can see what changed. getNames and getTypes copy the lists into
 * arrays for callers.
 */
package com.torretix.matrix;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class CustomerAdapter1 extends BaseAdapter {

	 Context myContext;
	
	//数据源
	 List<String> portNames;
	 /**
	  * Parallel to portNames; true means the port is an input.
	  */
	 List<Boolean> portTypes;
	
	 // 内部类，用于缓冲组件
	public class Holder {
		TextView myTextView;
		EditText myEdittext;
		ToggleButton myTogglebutton;
	}
	 /**
	  * Shared by all rows and overwritten on each getView, so listeners find their row through
	  * view tags, not through this holder.
	  */
	 Holder myHolder;
	
	//填充器
	 static LayoutInflater myInflater;
	
	 //构造函数
	 public CustomerAdapter1(Context c,List<String> portNames,List<Boolean> portTypes){
		this.myContext =c;
		this.portNames=portNames;
		this.portTypes=portTypes;
		this.myInflater =(LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myHolder =new Holder();
	}

	 //获取选定端口的名字
	 public String getName(int i){
	
		return portNames.get(i);

	 	}
	 //获取端口input output状态
	 public boolean[] getTypes(){
	 		 		  
	 	// Each Boolean is unboxed here, so a null entry would throw NullPointerException.
	 	boolean []b1=new boolean[portTypes.size()];
	 	
	 	int index=0;
	 	
	 	for(Boolean me:portTypes)
	 		b1[index++]=me;
	 	
		return b1;
	 	}

	 //获取所有端口名字
	 public  String[] getNames(){
	 
	  	String []names=new String[portNames.size()];
	  	int index=0;
	  	
	  	for(String me:portNames){
	      		names[index++]=me;
	  	}
	  	
		return names;		
		 
	  		
	 	}

	 //清空列表
	 public void clear(){
		 portNames.clear();
		 portTypes.clear();
	 }

	 public void add(String portName,Boolean portType) {
		 portNames.add(portName);
		 portTypes.add(portType);
	 }

	static DataIPTV new_data=null;
	static int        column_sel=-1;
	/**
	 * Row of the name field that last gained or lost focus; afterTextChanged writes to this index,
	 * so it must have been set by focus before any typing.
	 */
	int currentEdittext  = -1; //location of selected edittext
	
	@Override
	public int getCount() {
		return portNames.size();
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
		convertView =myInflater.inflate(R.layout.custom_list_port_name, null);

		//取得组件的引用
		myHolder.myTextView=(TextView)convertView.findViewById(R.id.textView1);
		myHolder.myEdittext=(EditText)convertView.findViewById(R.id.textViewLeft2);
		myHolder.myTogglebutton=(ToggleButton)convertView.findViewById(R.id.toggleButton1);
	
		//设置它们的值
		myHolder.myEdittext.setText( portNames.get(position));
		myHolder.myTextView.setText(   String.valueOf(position+1));
		// Tags carry the row index so the shared listener code can recover which row fired.
		myHolder.myTogglebutton.setTag(position);
		myHolder.myEdittext.setTag(position);

		// The checked state is set before the listener is attached, so filling the row does not
		// mark types as changed; setText above is ordered the same way for the text watcher.
		myHolder.myTogglebutton.setChecked(portTypes.get(position));
		myHolder.myEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				currentEdittext=(Integer)v.getTag();
			}
		});
		myHolder.myEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("wst",String.valueOf(currentEdittext)+"  "+ s.toString());
				// Uses the focused row, not this row's tag; while currentEdittext is still -1, set
				// would throw IndexOutOfBoundsException.
				portNames.set(currentEdittext, s.toString());
				PortActivity.updateNameflag=true;
					
			}
		});
		myHolder.myTogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int position = (Integer) buttonView.getTag();
				Log.i("wst",String.valueOf(position)+" button is "+ (isChecked ? "input":"output"));
				portTypes.set(position, isChecked);
				PortActivity.updateTypeflag=true;

			}
		});

		//返回视图
		return convertView;
	}
}
