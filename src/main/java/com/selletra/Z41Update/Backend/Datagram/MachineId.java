package com.selletra.Z41Update.Backend.Datagram;

/**
 * Identificación de un dispositivo: su descripción y su dirección de red.
 */
public class MachineId {

    private final String description;
    private final String netWorkAddress;

    public MachineId(String description, String netWorkAddress) {
        this.description = description;
        this.netWorkAddress = netWorkAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getNetWorkAddress() {
        return netWorkAddress;
    }
}
