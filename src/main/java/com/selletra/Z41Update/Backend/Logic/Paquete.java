package com.selletra.Z41Update.Backend.Logic;

import com.selletra.Z41Update.Backend.Datagram.Datagrama;

import java.net.InetAddress;
import java.util.Objects;

/**
 * Datagrama recibido junto con la dirección del dispositivo que lo envió. Dos paquetes son
 * iguales cuando vienen del mismo dispositivo.
 */
public class Paquete {

    private final Datagrama cdg;
    private final InetAddress device;

    public Paquete(Datagrama cdg, InetAddress device) {
        this.cdg = cdg;
        this.device = device;
    }

    public Datagrama getCdg() {
        return cdg;
    }

    public InetAddress getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Paquete && Objects.equals(device, ((Paquete) obj).device);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(device);
    }
}
