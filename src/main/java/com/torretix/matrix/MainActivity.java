/*
 * Logs in to the switch on a background task, parses its settings page into port data and lists
 * every port as a row: its name on the left and, for an output, the name of the input feeding it
 * on the right. Connection, page and data are published through static fields of HandlerIPTV,
 * which the static refresh methods and other screens read, so refreshAll needs a completed login
 * and an adapter made by onCreate. Tapping an output opens a dialog of inputs, and the choice is
 * applied, redrawn and posted to the switch on another background task.
 */
package com.torretix.matrix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so refreshAll and refreshName can run without an instance; each onCreate points them
     * at the newest activity's views.
     */
    static ListView mListView;
    static CustomerAdapter myAdapter;
    static EditText ipText;
    static EditText userText;
    static EditText passText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_main, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        HandlerIPTV.myParser=new ParserIPTV();
        ipText=(EditText)findViewById(R.id.editIp);
        userText=(EditText)findViewById(R.id.editUser);
        passText=(EditText)findViewById(R.id.editPass);
        mListView=(ListView)findViewById(R.id.listView);

        // Starts with no rows; refreshAll fills it after a login.
        myAdapter=new CustomerAdapter(this,new ArrayList<String>(),new ArrayList<String>());
        mListView.setAdapter(myAdapter);

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read on the main thread at click time and reach doInBackground as
                // login[0..2]: address, user, password.
                new logIn().execute(ipText.getText().toString(),userText.getText().toString(),passText.getText().toString());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an input does nothing; only outputs get the chooser.
                if (!HandlerIPTV.myData.getinputType(position)) chooseInput(position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.port_setting:
                if (HandlerIPTV.myData==null)
                    Toast.makeText(this,R.string.login_first,Toast.LENGTH_SHORT).show();
                else
                    startActivity(new Intent(this,PortActivity.class));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //每行一个端口: 左边它的名字, 右边给它输入的端口名字
    public static void refreshAll(){
        // Rebuilds every row in port order, and an output nobody feeds gets an empty right column
        // instead of null. Example: port 4 fed by input 0 named Sat shows PORT5 on the left and
        // Sat on the right.
        myAdapter.clear();
        for (int i=0;i<HandlerIPTV.myData.getCount();i++){
            String input=HandlerIPTV.myData.getItsinputName(i);
            myAdapter.add(HandlerIPTV.myData.getName(i),input==null ? "" : input);
        }
        myAdapter.notifyDataSetChanged();
    }

    public static void refreshName(){
        refreshAll();
    }

    //列出输入端口, 选中的那个接到这个输出
    private void chooseInput(final int output){
        // The dialog lists only inputs, so inputs maps an item position back to a port: with
        // inputs at ports 0 and 1, item 1 is port 1.
        final List<Integer> inputs=new ArrayList<>();
        List<String> names=new ArrayList<>();
        for (int i=0;i<HandlerIPTV.myData.getCount();i++)
            if (HandlerIPTV.myData.getinputType(i)){
                inputs.add(i);
                names.add(HandlerIPTV.myData.getName(i));
            }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.choose_input,HandlerIPTV.myData.getName(output)))
                .setItems(names.toArray(new String[0]),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HandlerIPTV.whichoutput=output;
                        HandlerIPTV.whichinput=inputs.get(which);
                        HandlerIPTV.myData.switchInput(HandlerIPTV.whichoutput,HandlerIPTV.whichinput);
                        HandlerIPTV.inputchanged=true;
                        // Redrawn before the upload so the list shows the new route without
                        // waiting on the network.
                        refreshAll();
                        uploadMap u=new uploadMap();
                        u.execute();
                    }
                }).show();
    }

    private class logIn extends AsyncTask<String,Void,Integer> {
        /**
         * Each attempt has its own connection, handed to HandlerIPTV only after a parse succeeds,
         * so a failed login leaves the previous session in place.
         */
        ConnIPTV conn=new ConnIPTV();
        String html;
        DataIPTV data;

        @Override
        protected Integer doInBackground(String... login) {
            conn.setIp(login[0]);
            int rc=conn.logIN(login[1],login[2]);
            if (rc==200){
                html=conn.getHTML();
                data=HandlerIPTV.myParser.parse(html);
            }
            return rc;
        }

        @Override
        protected void onPostExecute(Integer rc) {
            // data stays null for any code but 200 and for a page the parser rejects; 401 means
            // wrong password, 502 no answer, and anything else a generic failure.
            if (data==null){
                Toast.makeText(MainActivity.this,rc==401 ? R.string.wrong_password
                        : rc==502 ? R.string.no_answer : R.string.login_failed,Toast.LENGTH_LONG).show();
                return;
            }
            HandlerIPTV.myConn=conn;
            HandlerIPTV.myHtml=html;
            HandlerIPTV.myData=data;
            refreshAll();
        }
    }

    private class uploadMap extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Sends the whole map from getCMD, not just the changed route.
            HandlerIPTV.myConn.portMap(HandlerIPTV.myData.getCMD());

            return true;
        }
    }
}
