package com.selletra.Z41Update.Backend.Logic;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;

/**
 * Tarjeta de red elegida y su primera dirección IPv4.
 */
public class Interface {

    private final NetworkInterface ni;
    private InterfaceAddress ia;

    public Interface(NetworkInterface ni) {
        this.ni = ni;
        for (InterfaceAddress a : ni.getInterfaceAddresses()) {
            if (ia == null && a.getAddress() instanceof Inet4Address) {
                ia = a;
            }
        }
    }

    public String getName() {
        return ni.getName();
    }

    public InetAddress getAddress() {
        return ia.getAddress();
    }

    /**
     * Java no da dirección de difusión para lo; entonces se calcula con la dirección y el
     * prefijo (127.0.0.1/8 da 127.255.255.255).
     */
    public InetAddress getBroadcast() throws UnknownHostException {
        if (ia.getBroadcast() != null) {
            return ia.getBroadcast();
        }
        byte[] b = ia.getAddress().getAddress();
        int ip = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
        int difusion = ip | (int) (0xffffffffL >>> ia.getNetworkPrefixLength());
        return InetAddress.getByAddress(new byte[]{(byte) (difusion >> 24), (byte) (difusion >> 16), (byte) (difusion >> 8), (byte) difusion});
    }

    @Override
    public String toString() {
        return ni.getDisplayName() + " (" + ia.getAddress().getHostAddress() + ")";
    }
}
