/*
 * Runs a waiting window on its own thread, with a progress bar labelled with the given text. In
 * determinate mode the bar has timeout/1000 steps and advances one step per second until it is
 * full or finish() is called. In indeterminate mode it animates until finish() or an interrupt.
 * Closing the window sets Principal.cancelRefresh, and message changes go to registered property
 * change listeners.
 */
package com.selletra.Z41Update.Frontend;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class VentanaEspera extends Thread{
	private final JPanel parent;
	private Object message;
	public static final String PROP_MESSAGE = "message";

	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
        
	private final boolean indeterminate;
	String text, title;
	int timeout;
	volatile boolean stop=false;

	public VentanaEspera(JPanel parent, boolean indeterminate, String text, String title, int timeout){
		this.parent = parent;
		this.indeterminate = indeterminate;
		this.text = text;
		this.title = title;
		this.timeout = timeout;	
	}

	public void run(){
		JFrame fr = new JFrame(title);
		fr.setResizable(false);
		fr.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/icon_update.png")));
		fr.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Principal.cancelRefresh = true;
			}
		});
		JProgressBar jpb = new JProgressBar();
		jpb.setStringPainted(true);
		jpb.setString(text);
		jpb.setVisible(false);
		if(indeterminate){
			jpb.setIndeterminate(indeterminate);
		}else{
			// The maximum counts whole seconds, so a timeout of 5000 gives 5 steps.
			jpb.setMaximum(timeout/1000);
		}
		fr.setLayout(new GridLayout(1,1));
		fr.add(jpb);
		fr.setSize(300, 100);
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fr.setVisible(false);
		fr.setLocationRelativeTo(parent);	

		if(!indeterminate){
			jpb.setVisible(true);
			fr.setVisible(true);
			// With timeout 5000, values 1 to 5 are set a second apart, and after the fifth one i
			// is 6, which equals 5 + 1, so the loop ends. A timeout below 1000 gives a limit of 1,
			// which i never matches, so only finish() ends the loop, and interrupts are ignored
			// here.
			int i = 1;
			while(!stop){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {}
				jpb.setValue(i++);
				if(i==((timeout/1000)+1))
					stop = true;
			}
		}else{
			jpb.setVisible(true);
			fr.setVisible(true);
			// An interrupt during the 200 ms polling ends the wait and disposes the window.
			try {
				while(!stop)
					Thread.sleep(200);
			} catch (InterruptedException ex) {}
		}
		fr.dispose();
	}

	public void finish() {
		this.stop = true;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		Object oldMessage = this.message;
		this.message = message;
		// Property change support fires nothing when the old and new messages are equal and
		// non-null.
		propertyChangeSupport.firePropertyChange(PROP_MESSAGE, oldMessage, message);
	}

	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
