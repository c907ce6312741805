package com.selletra.Z41Update.Backend.Datagram;

/**
 * Partición instalada en un dispositivo, con su nombre y versión.
 */
public class Partitions {

    private final String name;
    private final String version;

    public Partitions(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String get_Name() {
        return name;
    }

    public String get_Version() {
        return version;
    }
}
