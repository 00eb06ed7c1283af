/*
 * Holds the data for one row: icon, label, package name, and whether it came from the bypass map.
 */
package ixveto.com.socksip;

import android.graphics.drawable.Drawable;

class aplicaciones
{
    Drawable icono;
    String  appname;
    boolean checked;
    String  Paquete;

    aplicaciones(Drawable icono, String  appname,boolean checked,String Paquete )
    {
        this.icono=icono;
        this.appname=appname;
        this.checked=checked;
        this.Paquete=Paquete;
    }


}
