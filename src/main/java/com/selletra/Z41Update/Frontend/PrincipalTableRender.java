package com.selletra.Z41Update.Frontend;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Dibuja la celda del dispositivo con su propio panel VDevice.
 */
public class PrincipalTableRender implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        return (VDevice) value;
    }
}
