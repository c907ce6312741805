package com.selletra.Z41Update.Frontend;

/**
 * Fila de la tabla de dispositivos: la marca de selección y el panel del dispositivo.
 */
public class FilaTabla {

    private Boolean selected;
    private final VDevice device;

    public FilaTabla(Boolean selected, VDevice device) {
        this.selected = selected;
        this.device = device;
    }

    public VDevice getDevice() {
        return device;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
