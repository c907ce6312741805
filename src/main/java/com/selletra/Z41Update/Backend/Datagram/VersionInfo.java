package com.selletra.Z41Update.Backend.Datagram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Respuesta de un dispositivo a la petición de información: su identificación, su estado
 * ('P', 'A' u otro) y sus particiones con versión.
 */
public class VersionInfo {

    private final MachineId machine_id;
    private final char status;
    private final ArrayList<Partitions> partitions;

    public VersionInfo(MachineId machine_id, char status, ArrayList<Partitions> partitions) {
        this.machine_id = machine_id;
        this.status = status;
        this.partitions = partitions;
    }

    public MachineId getMachine_id() {
        return machine_id;
    }

    public char getStatus() {
        return status;
    }

    public ArrayList<Partitions> getPartitions() {
        return partitions;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeUTF(machine_id.getDescription());
        out.writeUTF(machine_id.getNetWorkAddress());
        out.writeChar(status);
        out.writeInt(partitions.size());
        for (Partitions p : partitions) {
            out.writeUTF(p.get_Name());
            out.writeUTF(p.get_Version());
        }
    }

    static VersionInfo read(DataInputStream in) throws IOException {
        MachineId mid = new MachineId(in.readUTF(), in.readUTF());
        char status = in.readChar();
        int n = in.readInt();
        ArrayList<Partitions> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new Partitions(in.readUTF(), in.readUTF()));
        }
        return new VersionInfo(mid, status, list);
    }
}
