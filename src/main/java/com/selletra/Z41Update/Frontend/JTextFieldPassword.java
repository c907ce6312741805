package com.selletra.Z41Update.Frontend;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Campo de contraseña que guarda el texto real aparte y muestra '*' por cada carácter salvo
 * mientras showPassword está activo.
 */
public class JTextFieldPassword extends JTextField {

    private final StringBuilder clave = new StringBuilder();
    private boolean visible = false;

    public JTextFieldPassword() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                clave.delete(offset, offset + length);
                fb.remove(offset, length);
            }

            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                    throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                String nuevo = text == null ? "" : text;
                clave.replace(offset, offset + length, nuevo);
                fb.replace(offset, length, visible ? nuevo : "*".repeat(nuevo.length()), attrs);
            }
        });
    }

    public void showPassword() {
        visible = true;
        setText(getPassword());
    }

    public void hidePassword() {
        visible = false;
        setText(getPassword());
    }

    public String getPassword() {
        return clave.toString();
    }

    public void setPassword(String password) {
        setText(password);
    }
}
