/*
 * Shows one row per app, with its icon, its label and a switch, for the list built by
 * activity_exclude. Tapping the switch or anywhere else on the row adds the row's package to, or
 * removes it from, the shared byPassApps map in Configstatics. onBindViewHolder reads that same
 * map to set each switch, so the map is the only record of which apps are ticked and rows can be
 * recycled freely.
 */
package ixveto.com.socksip;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ixveto.com.socksip.utils.Configstatics;

class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder>{

    /**
     * Holds one row's views together with the package it shows now. onBindViewHolder rewrites
     * paquete on every bind, so a click always acts on the app currently in the row.
     */
    static public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        int posicion;
        String paquete;

        ImageView imagen;
        TextView  AppName;
        Switch selector;

        PersonViewHolder(View itemView)
        {
            super(itemView);
            // The row and its switch share this one listener, and onClick tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            imagen=itemView.findViewById(R.id.icono);
            AppName=itemView.findViewById(R.id.appname);
            selector=itemView.findViewById(R.id.switch1);
            selector.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int id=v.getId();
            // A Switch flips its own checked state before its click listener runs, so only the map
            // needs updating here. A tap elsewhere on the row must flip the switch by hand first.
            if(id==R.id.switch1)
            {
                ByPassSet();
            }
            else
            {
                selector.setChecked(!selector.isChecked());
                ByPassSet();
            }

        }
        private void ByPassSet()
        {
            // Only key presence matters to onBindViewHolder, so checking puts the package with
            // true and unchecking removes the key.
            if(selector.isChecked())
            {
                Configstatics.customs.customsConfig.byPassApps.put(paquete,true);
                Log.e("AAPP",paquete);
            }
            else
            {
                try
                {
                    Log.e("DAPP",paquete);
                    Configstatics.customs.customsConfig.byPassApps.remove(paquete);
                } catch (Exception e) {

                }

            }


        }

    }

    List<aplicaciones> apps;

    RVAdapter(List<aplicaciones> apps)
    {
        this.apps=apps;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista,viewGroup,false);
        return new PersonViewHolder(v);
    }
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int posicion)
    {
        aplicaciones ap  = apps.get(posicion);
        personViewHolder.posicion=posicion;
        Drawable imagen  = ap.icono;
        String name = ap.appname;
        // The map, not the row's first state: a tick made before the row was recycled shows again.
        boolean checkd=Configstatics.customs.customsConfig.byPassApps.containsKey(ap.Paquete);

        personViewHolder.imagen.setImageDrawable(imagen);
        personViewHolder.AppName.setText(name);
        // setChecked does not fire the OnClickListener, so binding a row never writes to the map.
        personViewHolder.selector.setChecked(checkd);
        personViewHolder.paquete=ap.Paquete;

    }

    @Override
    public int getItemCount()
    {
        // The adapter keeps the caller's list reference, so the count follows that list.
        return apps.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rf)
    {
        super.onAttachedToRecyclerView(rf);

    }
}
