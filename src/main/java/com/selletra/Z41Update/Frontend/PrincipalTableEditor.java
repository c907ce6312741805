package com.selletra.Z41Update.Frontend;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor de la celda del dispositivo: el propio panel VDevice, para que su campo de contraseña,
 * su botón y sus atajos respondan.
 */
public class PrincipalTableEditor extends AbstractCellEditor implements TableCellEditor {

    private VDevice device;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        device = (VDevice) value;
        return device;
    }

    @Override
    public Object getCellEditorValue() {
        return device;
    }
}
