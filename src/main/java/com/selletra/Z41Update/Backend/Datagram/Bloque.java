package com.selletra.Z41Update.Backend.Datagram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bloque indice (de total) de los datos de una partición, enviado con la contraseña del
 * dispositivo. Tras el último bloque el dispositivo pasa a tener esa versión de la partición.
 */
public class Bloque {

    private final String password;
    private final String name;
    private final String version;
    private final int indice;
    private final int total;
    private final byte[] data;

    public Bloque(String password, String name, String version, int indice, int total, byte[] data) {
        this.password = password;
        this.name = name;
        this.version = version;
        this.indice = indice;
        this.total = total;
        this.data = data;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int getIndice() {
        return indice;
    }

    public int getTotal() {
        return total;
    }

    public byte[] getData() {
        return data;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeUTF(password);
        out.writeUTF(name);
        out.writeUTF(version);
        out.writeInt(indice);
        out.writeInt(total);
        out.writeInt(data.length);
        out.write(data);
    }

    static Bloque read(DataInputStream in) throws IOException {
        String password = in.readUTF();
        String name = in.readUTF();
        String version = in.readUTF();
        int indice = in.readInt();
        int total = in.readInt();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new Bloque(password, name, version, indice, total, data);
    }
}
