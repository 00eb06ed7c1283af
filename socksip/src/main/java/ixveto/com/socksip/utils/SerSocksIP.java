package ixveto.com.socksip.utils;

import java.io.Serializable;

/**
 * The fixed serialVersionUID lets stored objects still load after fields are added. Those new
 * fields then take Java defaults, not the initializers here. Changing a field's type breaks
 * loading.
 */
public class SerSocksIP implements Serializable, Cloneable {

   private static final long serialVersionUID = 7494905779250090306L;

   public String Protocol ="";
   public boolean LockAll = false,LockAllSniffer = false, enableFreeServers = true;

   public int TypeTunnel = 0, TypeSSHTransport = 0;
   public String Payload ="", SSHPayload = "",SNIPayload ="";
   public boolean LockHost=false;
   public String Password ="", Fpassword ="",SSHPassword ="",SSHUsername ="";
   public boolean LockPassword=false;
   public String Server ="",Fserver ="",SSHServer ="",SSHServerResolution ="",SSHProxyServerResolution ="";
   public int FreePortIndex = 0;
   public Long expiration = 0L;
   public String Location ="";
   public boolean LockServer=false;
   public String ProxyHostPort="";
   public boolean LockProxyHostPort=false;
   public String Mensaje="";
   public boolean LockWifi=false, LockApks=false, startWithHWID=false, LockwithHWID=false;
   public String HWID ="", CDNHost = "",CDNHostAddr = "",CDNTargetADDR="";
   public boolean enableHTTPWS = false;
   public long expireFile = 0L;
   public int DNSTType = 0;
   public byte DNSResolver = 0;
   public String DNSudp = "", DNSdot ="",DNSdotR = "", DNSdoh = "", DNSdohR = "";
   public boolean enableListenDNSTT = false;
   public String listenPort = "", pubKey = "",TunnelDomain = "";
   public String DNSUsername ="";
   public String DNSPassword ="";
   public String FpubKey ="",FTunnelDomain = "";
   public int UDPRequestType = 0;
   public String CustomServerUDP = "",CustomUSernameUDP = "",CustomPasswordUDP = "";
   public int remotePortUDP = 0;
   public boolean enableBinding = false;
   public int endPort = 0;
   public int SenderC = 0, ReceiverC = 0;


   /**
    * Shallow copy. Every field is a primitive, a String or a Long, so the copy shares nothing
    * mutable.
    */
   @Override
   public Object clone()
   {
      try
      {
         return super.clone();
      } catch (CloneNotSupportedException e)
      {
         e.printStackTrace();
      }
      return null;
   }

}
