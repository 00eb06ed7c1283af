package ixveto.com.socksip.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import ixveto.com.socksip.R;
import ixveto.com.socksip.ui.AlertAds;
import ixveto.com.socksip.ui.AlertApproval;
import ixveto.com.socksip.ui.DataProxy;
import ixveto.com.socksip.ui.IAfterApproval;

/**
 * RecyclerView adapter over modelServer entries. It keeps the given list itself, so changes to
 * that list show up here.
 */
public class serversAdapter extends
        RecyclerView.Adapter<serversAdapter.ViewHolder> {

    /*
     * This creates the Adapter class: fill with the objects from our modelServer.java
     */

    private List<modelServer> mContacts;
    // Its dispatcher threads live as long as the app, as Picasso's own shared instance's do.
    private static Picasso picasso;

    public serversAdapter(List<modelServer> contacts) {
        mContacts = contacts;
    }

    /*
     * This CREATES the public class ViewHolder : methods to fill the view with the ModelServer
     object.
     *
     */

    public class ViewHolder extends RecyclerView.ViewHolder {

        //Variables to construct the ViewHolder
        public TextView txtLocation;
        public TextView txtExpiration;
        public CardView cardServer;
        public ImageView imgFlag;
        public TextView txtProtocol;
        public ViewHolder(View itemView) {
            super(itemView);

            txtLocation = (TextView) itemView.findViewById(R.id.txtlocation);
            txtExpiration = (TextView) itemView.findViewById(R.id.txtexpiration);
            cardServer= (CardView) itemView.findViewById(R.id.cardServer);
            imgFlag=(ImageView) itemView.findViewById(R.id.imgFlag);
            txtProtocol=(TextView) itemView.findViewById(R.id.txtProtocol);

        }

    }

    /*
     * This creates the VIEW to be the full Card (recyclerView) :>
     *
     */
    @Override
    public serversAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView=null;

        contactView = inflater.inflate(R.layout.alertserverscontent, parent, false);
        return new ViewHolder(contactView);
    }

    /*
     * This one fills each card view: what to show and its actions.
     *
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final modelServer modelS = mContacts.get(position);

        // A final alias, so the click listener and approval callback can use the entry.
        final modelServer conx = modelS;
        TextView textView = viewHolder.txtLocation;
        textView.setText(modelS.location);


        // Every entry must have had SetContext called, or alertServers is null here. One Picasso
        // instance serves every bind, and NO_CACHE keeps the flag out of its memory cache.
        if (picasso == null) picasso = new Picasso.Builder(modelS.alertServers.ctx.getApplicationContext()).build();
        picasso.load(modelS.Flag).memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(viewHolder.imgFlag);


        viewHolder.txtExpiration.setText(modelS.expiration);
        viewHolder.txtProtocol.setText(Html.fromHtml("<b>Protocol: " + modelS.Protocol + "</b>"));
        // Tapping a card first closes the server list, then asks for approval. The choice takes
        // effect only if Approved is called.
        viewHolder.cardServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conx.alertServers.mAlertServers.dismiss();

                IAfterApproval i = new IAfterApproval() {
                    @Override
                    public void Approved() {
                        // The protocol is stored globally, and the CDN host and DNS key are set on
                        // the request, all before runRequest starts it.
                        DataProxy.Protocol=conx.Protocol;
                        AlertAds alertProxy = new AlertAds(conx.alertServers.ctx, conx.alertServers.activity, conx.key,conx.Expiration,conx.location);
                        alertProxy.setCdnHost(conx.CDNhost);
                        alertProxy.setDNSKEY(conx.DNSKEY);
                        alertProxy.runRequest();
                    }

                };

                AlertApproval alertVideo = new AlertApproval(modelS.alertServers.ctx, i, conx.alertServers.ctx.getString(R.string.approvalMessageVideo), conx.alertServers.ctx.getString(R.string.approvalTitle));
                alertVideo.requestAction();
            }
        });

    }

    /*
     * This basically returns the size of the list - AmountCards.
     *
     */
    @Override
    public int getItemCount() {
        // One card per entry, with no header or footer rows.
        return mContacts.size();
    }
}
