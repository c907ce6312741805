/*
 * Builds a read-only text view of one device's VersionInfo, with its description, network address,
 * status and each partition's name and version, plus a button that disposes the enclosing frame.
 * describir does all the text work and needs no panel, so the commander panel also uses it for
 * answers it fetches itself. The constructor instead takes the VersionInfo already carried in a
 * Paquete's datagram.
 */
package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Datagram.Partitions;
import com.selletra.Z41Update.Backend.Datagram.VersionInfo;
import com.selletra.Z41Update.Backend.Logic.Paquete;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Información de un dispositivo: descripción, dirección, estado y particiones con su versión.
 */
public class VInfo extends JPanel {

    public VInfo(Paquete paquete, JFrame frame) {
        // The cast expects the datagram's union to be a VersionInfo; any other payload throws
        // ClassCastException before the panel is built.
        JTextArea texto = new JTextArea(describir((VersionInfo) paquete.getCdg().getUnion()));
        texto.setEditable(false);
        JButton cerrar = new JButton(ResourceBundle.getBundle("gui").getString("vinfo_cerrar"));
        cerrar.addActionListener(e -> frame.dispose());
        setLayout(new BorderLayout());
        add(texto, BorderLayout.CENTER);
        add(cerrar, BorderLayout.SOUTH);
    }

    /**
     * Texto con los datos de un VersionInfo, una línea por dato y por partición.
     */
    public static String describir(VersionInfo vi) {
        ResourceBundle labels = ResourceBundle.getBundle("gui");
        StringBuilder sb = new StringBuilder();
        sb.append(labels.getString("info_descripcion")).append(vi.getMachine_id().getDescription()).append('\n');
        sb.append(labels.getString("info_direccion")).append(vi.getMachine_id().getNetWorkAddress()).append('\n');
        sb.append(labels.getString("info_estado")).append(vi.getStatus()).append('\n');
        sb.append(labels.getString("info_particiones")).append('\n');
        // An empty partition list still leaves the partitions heading line, with nothing under it.
        for (Partitions p : vi.getPartitions()) {
            sb.append("  ").append(p.get_Name()).append(": ").append(p.get_Version()).append('\n');
        }
        return sb.toString();
    }
}
