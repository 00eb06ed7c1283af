/*
 * Shows a server list dialog in two phases through AlertInterface. InBackground stores the raw
 * response of Lorvevel.getservers(), and InForeground must run after it, since it reads that
 * stored string. A response that is not empty and does not start with "ERROR" is parsed as a JSON
 * array of server entries. Each entry becomes a string row for serversAdapter, and the dialog is
 * created and shown. Otherwise only a toast with the response is shown.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.AlertInterface;
import ixveto.com.socksip.utils.modelServer;
import ixveto.com.socksip.utils.serversAdapter;

import org.json.JSONArray;

import lorvevel.Lorvevel;

public class AlertServers extends AlertDialog.Builder implements AlertInterface {

    public Context ctx;
    public AlertDialog mAlertServers;
    public Activity activity;
    private View v;
    private String data;
    public AlertServers(Activity a,Context c){
        super(c);
        this.activity=a;
        this.ctx=c;
        v = LayoutInflater.from(c).inflate(R.layout.alertservers, null);
    }

    @Override
    public void InBackground() {
        data = Lorvevel.getservers();
    }

    @Override
    public void InForeground() {
        // If InBackground has not run first, data is still null and this check throws.
        if(!data.isEmpty() && !data.startsWith("ERROR")){
            ArrayList<String[]> arrayList = new ArrayList<>();
            RecyclerView recyclerView = v.findViewById(R.id.recicler);
            try {
                JSONArray serversArray = new JSONArray(data);
                Calendar currCalendar = Calendar.getInstance();
                for(int i=0;i<serversArray.length();i++){
                    // Each server entry is itself a JSON array. Indexes 0 and 2 to 6 are copied as
                    // strings, and index 1 holds newline-separated text that needs at least three
                    // lines.
                    JSONArray server_attributes = serversArray.getJSONArray(i);
                    String userInfo = server_attributes.getString(1);
                    String userInfo_attributes [] = userInfo.split("\\n");
                    long tiempo=0;
                    StringBuilder content = new StringBuilder();
                    Calendar dateServer = Calendar.getInstance();
                    // The first line is a timestamp in seconds, so it is multiplied by 1000 to get
                    // milliseconds.
                    dateServer.setTimeInMillis(Long.parseLong(userInfo_attributes[0].trim())*1000);
                    tiempo =dateServer.getTimeInMillis()-currCalendar.getTimeInMillis();
                    tiempo/=1000;
                    tiempo/=3600;
                    // Integer division truncates toward zero. With 90 minutes left: 5,400,000 ms
                    // becomes 1 hour. With 30 minutes left it becomes 0 hours, so the minute
                    // branch shows 30. Expired by 10 minutes it also gives 0 hours, and then "-10
                    // Minutes".
                    if(tiempo>0) content.append("Time Left: ").append(tiempo).append(" Hours");
                    else {
                        tiempo =dateServer.getTimeInMillis()-currCalendar.getTimeInMillis();
                        tiempo/=1000;
                        tiempo/=60;
                        content.append("Time Left: ").append(tiempo).append(" Minutes");
                    }
                    String aux = content.toString();
                    aux += "\r\n";
                    content = new StringBuilder(aux);
                    content.append(userInfo_attributes[1].trim()).append("\r\n").append(userInfo_attributes[2].trim());
                    // Row order: index 0, the built text, indexes 2 and 3, the raw timestamp, then
                    // indexes 4 to 6. serversAdapter and modelServer read the row by these
                    // positions.
                    arrayList.add(new String[]
                            {server_attributes.getString(0),content.toString(),server_attributes.getString(2),
                                    server_attributes.getString(3),userInfo_attributes[0].trim(),
                                    server_attributes.getString(4),server_attributes.getString(5),
                                    server_attributes.getString(6)});
                }

            }catch (Exception e){
                // Any parse failure, including a missing attribute line or a bad timestamp, drops
                // the whole list, and no dialog is shown.
                Log.e("colon",e.getMessage());
                return;
            }
            ArrayList<modelServer> contacts = modelServer.createContactsList(arrayList,this);
            serversAdapter adapter = new serversAdapter(contacts);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The view is attached only once rows exist, so a failed parse never creates an empty
            // dialog.
            this.setView(v);
            mAlertServers = create();
            mAlertServers.show();
        } else Toast.makeText(ctx,ctx.getString(R.string.fetch)+" CODE "+data,Toast.LENGTH_LONG).show();
    }
}
