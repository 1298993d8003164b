/*
 * Shows each port's name and input type from HandlerIPTV.myData in a ListView through
 * CustomerAdapter1, and writes the edited values back when the save menu item is chosen. The
 * static flags decide what save does: a type change writes both names and types, while a name-only
 * change writes just the names. After writing, it refreshes MainActivity and sends myData's io
 * command to the device on a background task. Cancel closes the screen without touching the model.
 */
package com.torretix.matrix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PortActivity extends AppCompatActivity {
    /**
     * These flags are only cleared in this class; whatever sets them decides which save path runs.
     */
    static boolean updateNameflag=false;
    static boolean updateTypeflag=false;
    static ListView mListView;
    static CustomerAdapter1 myAdapter1;
    static List<String> portNameList;
    static List<Boolean> intypeList;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_port_setting, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_setting);


        // The lists are rebuilt on every onCreate, so the adapter always starts from the current
        // model.
        portNameList=new ArrayList<>();
        intypeList=new ArrayList<>();
        mListView=(ListView)findViewById(R.id.portlist);

        // Index i in both lists matches port i in myData, which the save loop relies on.
        for (int i=0;i<HandlerIPTV.myData.getCount();i++){
            portNameList.add(HandlerIPTV.myData.getName(i));
            intypeList.add(HandlerIPTV.myData.getinputType(i));}


        myAdapter1 = new CustomerAdapter1(this,portNameList,intypeList);
        mListView.setAdapter(myAdapter1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // The type path also copies names, so the name flag only matters when types are
                // unchanged.
                if (updateTypeflag==true){
                    String[] currentName=myAdapter1.getNames();
                    boolean[] currentType=myAdapter1.getTypes();
                    for (int i = 0; i < HandlerIPTV.myData.getCount(); i++) {
                        HandlerIPTV.myData.setPortname(i,currentName[i]);
                    }

                    HandlerIPTV.myData.resetType(currentType);
                    MainActivity.refreshAll();
                    // Clearing both flags makes a later save with no edits just close the screen.
                    updateNameflag=false;
                    updateTypeflag=false;
                    uploadAll u=new uploadAll();
                    u.execute();


                }else if(updateNameflag==true){
                    String[] currentName=myAdapter1.getNames();
                    for (int i = 0; i < HandlerIPTV.myData.getCount(); i++) {
                        HandlerIPTV.myData.setPortname(i,currentName[i]);
                    }

                    MainActivity.refreshName();
                    updateNameflag=false;
                    uploadAll u=new uploadAll();
                    u.execute();
                }

                finish();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }





    /**
     * Runs portCMD3 off the UI thread after the model has been updated.
     */
    private class uploadAll extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            HandlerIPTV.myConn.portCMD3(HandlerIPTV.myData.getioCMD());

            return true;
        }
    }




}
