package com.selletra.Z41Update.Frontend;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de ficheros: carpetas y paquetes .pak.
 */
public class FilterFileUpdate extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".pak");
    }

    @Override
    public String getDescription() {
        return ResourceBundle.getBundle("gui").getString("filtro_descripcion");
    }
}
