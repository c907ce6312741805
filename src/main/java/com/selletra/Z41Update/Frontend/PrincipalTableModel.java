package com.selletra.Z41Update.Frontend;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo de la tabla de dispositivos: columna 0 la marca (Boolean), columna 1 el VDevice. Cada
 * evento updateGUI de un dispositivo redibuja su fila.
 */
public class PrincipalTableModel extends AbstractTableModel implements PropertyChangeListener {

    private final ArrayList<FilaTabla> filas = new ArrayList<>();

    public PrincipalTableModel(ArrayList<VDevice> devices) {
        for (VDevice d : devices) {
            filas.add(new FilaTabla(false, d));
            d.addPropertyChangeListener(VDevice.PROP_UPDATEGUI, this);
        }
    }

    @Override
    public int getRowCount() {
        return filas.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return col == 0 ? Boolean.class : VDevice.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int col) {
        FilaTabla f = filas.get(row);
        return col == 0 ? f.getSelected() : f.getDevice();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
            filas.get(row).setSelected((Boolean) value);
            fireTableCellUpdated(row, col);
        }
    }

    public FilaTabla getDataPrincipalTableAt(int row) {
        return filas.get(row);
    }

    public ArrayList<FilaTabla> getAllItems() {
        return filas;
    }

    public ArrayList<FilaTabla> getSelectedItems() {
        ArrayList<FilaTabla> list = new ArrayList<>();
        for (FilaTabla f : filas) {
            if (f.getSelected()) {
                list.add(f);
            }
        }
        return list;
    }

    public int getTotalSelected() {
        return getSelectedItems().size();
    }

    public void selectedAll() {
        setAll(true);
    }

    public void unselectedAll() {
        setAll(false);
    }

    private void setAll(Boolean selected) {
        for (FilaTabla f : filas) {
            f.setSelected(selected);
        }
        fireTableDataChanged();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        for (int i = 0; i < filas.size(); i++) {
            if (filas.get(i).getDevice() == evt.getSource()) {
                fireTableRowsUpdated(i, i);
            }
        }
    }
}
