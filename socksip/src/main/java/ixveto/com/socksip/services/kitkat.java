/*
 * Lets Lorvevel exclude a socket from the VPN by passing its descriptor to VpnService.protect.
 */
package ixveto.com.socksip.services;

import android.net.VpnService;

import lorvevel.Lock;

public class kitkat implements Lock
{

    private VpnService ctx;


    public kitkat(VpnService ctx)
    {
        this.ctx= ctx;
    }


    @Override
    public void protect(long l)
    {
        ctx.protect((int)l);
    }
}
