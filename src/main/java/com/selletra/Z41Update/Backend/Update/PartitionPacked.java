package com.selletra.Z41Update.Backend.Update;

/**
 * Partición de un paquete: nombre, versión y datos que se envían al dispositivo.
 */
public class PartitionPacked {

    private final String name;
    private final String version;
    private final byte[] data;

    public PartitionPacked(String name, String version, byte[] data) {
        this.name = name;
        this.version = version;
        this.data = data;
    }

    public String getNameLikeString() {
        return name;
    }

    public String getVersionLikeString() {
        return version;
    }

    public byte[] getData() {
        return data;
    }
}
