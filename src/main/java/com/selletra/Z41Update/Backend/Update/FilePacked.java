package com.selletra.Z41Update.Backend.Update;

/**
 * Contenido de un paquete de actualización: sus particiones.
 */
public class FilePacked {

    private final PartitionPacked[] partitions;

    public FilePacked(PartitionPacked[] partitions) {
        this.partitions = partitions;
    }

    public PartitionPacked[] getPartitions() {
        return partitions;
    }
}
