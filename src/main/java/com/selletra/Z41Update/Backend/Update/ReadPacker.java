package com.selletra.Z41Update.Backend.Update;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Lee un paquete de actualización .pak: la marca "Z41P", el número de particiones y, por cada
 * una, nombre y versión (writeUTF), longitud de los datos (int) y los datos. Un fichero sin la
 * marca no es un paquete y deja getPath() vacío.
 */
public class ReadPacker {

    private static final byte[] MARCA = "Z41P".getBytes(StandardCharsets.US_ASCII);

    private String path = "";
    private FilePacked packed;

    public ReadPacker(String path) throws FileNotFoundException, IOException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!Arrays.equals(MARCA, in.readNBytes(MARCA.length))) {
                return;
            }
            PartitionPacked[] partitions = new PartitionPacked[in.readInt()];
            for (int i = 0; i < partitions.length; i++) {
                String name = in.readUTF();
                String version = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                partitions[i] = new PartitionPacked(name, version, data);
            }
            packed = new FilePacked(partitions);
            this.path = path;
        }
    }

    public String getPath() {
        return path;
    }

    public FilePacked getPacked() {
        return packed;
    }
}
