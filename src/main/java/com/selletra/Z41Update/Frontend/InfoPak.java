package com.selletra.Z41Update.Frontend;

import com.selletra.Z41Update.Backend.Update.FilePacked;
import com.selletra.Z41Update.Backend.Update.PartitionPacked;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lista las particiones del paquete cargado con su nombre y versión.
 */
public class InfoPak extends JPanel {

    public InfoPak(FilePacked fp) {
        ResourceBundle labels = ResourceBundle.getBundle("gui");
        DefaultTableModel modelo = new DefaultTableModel(new Object[]{
            labels.getString("infopak_nombre"), labels.getString("infopak_version")}, 0);
        for (PartitionPacked p : fp.getPartitions()) {
            modelo.addRow(new Object[]{p.getNameLikeString(), p.getVersionLikeString()});
        }
        JTable tabla = new JTable(modelo);
        tabla.setEnabled(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(tabla), BorderLayout.CENTER);
    }
}
