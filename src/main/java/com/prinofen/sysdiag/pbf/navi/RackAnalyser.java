package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class makes the analysis of the rack of an applet.
 * This class uses some method defined in the extension class
 * PremiumIoInterface. This class should be used with "Premium"
 * PLC only.
 */
public class RackAnalyser implements Runnable {
	
	private PremiumIOInterface		 	server;
	private ClientHandlerInterface		clientHandler;
	
	private short 						rack;
	private int							slotMaxNb;
	/**
	 * There is one entry per slot, indexed by slot number. null means the slot was empty at the
	 * last scan.
	 */
	private StatusModule 				oldImages[] = null;

	private Thread engine = null; // The Analyser engine
	/**
	 * These flags are volatile because the scanning thread and the callers of stopAnalyse both
	 * read them.
	 */
	private volatile boolean fSuspended = false;	// Tells whether scanning is suspended
	private volatile boolean isLoading = false;
	
	PropertyChangeSupport boundSupport = new PropertyChangeSupport(
			this);

	/**
	 * This constructor builds the <code>RackAnalyser</code>.
	 */
	public RackAnalyser(ClientHandlerInterface  clientHandler, short rack, int slotMaxNb) {
		this.clientHandler = clientHandler;
		this.rack = rack;
		this.slotMaxNb = slotMaxNb;
		this.oldImages = new StatusModule[slotMaxNb];
	}

	/**
	 * This method adds a new <code>PropertyChangeListener</code> to this <code>RackAnalyser</code>.
	 * Events are sent if modules are added or removed.
	 * @param listener listener to add
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		boundSupport.addPropertyChangeListener(listener);
	}
	/**
	 * This method removes a new <code>PropertyChangeListener</code> from this <code>RackAnalyser</code>.
	 * @param listener listener to remove
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		boundSupport.removePropertyChangeListener(listener);
	}
	/**
	 * This method sends an event to all listeners listening the specifie property.
	 * @param property property that has changed
	 * @param oldValue old property value
	 * @param newValue new property value
	 */
	private void firePropertyChange(String property, Object oldValue, Object newValue) {
		boundSupport.firePropertyChange(property, oldValue, newValue);
	}
	
	/**
	 * This method set the rack that the applet want to analyze.
	 * @param rack rack to analyze
	 */
	public synchronized void setRack(short rack) {
		this.rack = rack;

		// Clearing the images makes the next scan report every present module of the new rack as
		// added.
		cleanRack();
	}
	
	/**
	 * This method tells the applet that this <code>RackAnalyser</code> is running.
	 * @return true if running, false otherwise
	 */
	public synchronized boolean isRunning() {
		// After destroy() clears engine, this reports false even while the old thread finishes.
		return  (engine==null) ? false : engine.isAlive() && !engine.isInterrupted();
	}

	/**
	 * This method returns the ident of the module on the given slot.
	 * The ident is special design for the Premium PCPU.
	 * @return module ident, null if no module is present
	 */
	public synchronized ModuleKey getModuleIdent(int slot) {
		
		// A slot outside 0..slotMaxNb-1 throws. A present module's ident takes precedence over the
		// configured one.
		if((oldImages[slot]==null) || (!oldImages[slot].containsValidData()))
			return null;
			
		if(oldImages[slot].isPresent())
			return oldImages[slot].getPresentModuleIdent();
		else if(oldImages[slot].isConfigured())
			return oldImages[slot].getConfiguredModuleIdent();
		
		return null;
	}

	/**
	 * This method clean the rack image.
	 */
	private void cleanRack() {
		// synchronize
		if(oldImages!=null) {
			// This locks the array, while a scan pass locks this object. setRack holds both, so
			// clearing never overlaps a pass.
			synchronized(oldImages){
				for(int i=0; i<oldImages.length; i+=1){
					oldImages[i] = null;
				}
			}
		}
	}
	
	/**
	 * This method tells the applet to scan the system.
	 * Method PremiumIoInterface::getStatusModule is used to retreive all
	 * individual module information.
	 */
	public void run() {
		System.out.println("Rack Analyser Run"); 
		// engine is checked once per pass, so a pass in progress completes after destroy(). A thread
		// that is no longer the engine ends, even if a new one was started since.
		while (engine == Thread.currentThread()) {
			try{
					// The pause is taken outside the lock, which lets the synchronized methods get
					// in between passes.
					Thread.sleep(10);

				synchronized (this) {
					while (fSuspended && engine == Thread.currentThread()) {
						try {
							// Wait until startAnalyse() resumes the scan, or destroy() ends it.
							this.wait();
						} catch (Exception e) {
							System.err.println("Rack Analyser Waiting...");
						}
					}
					
					if (!fSuspended && engine == Thread.currentThread()) {
						 
						isLoading = true;
						for (short slot = 0; slot < slotMaxNb && slot < oldImages.length; slot++) {
							StatusModule module;
							try {
								// server is fetched by startAnalyse. A failing read is treated as
								// an empty slot.
								module = server.getStatusModule(rack, slot);
							} catch (Exception e) {
								module = null;
							}
							if (module == null) {
								// No module on the slot. It may be a new empty
								// slot or a removed module.
								if (oldImages[slot] != null) {
									// A module was removed...
									module = new StatusModule();
									// The removal event carries a new StatusModule with only its
									// slot set, and a null old value.
									module.setSlot(slot);
									// Listeners run on the scanning thread while it holds this
									// object's monitor.
									firePropertyChange("Update Module", null, module);
									// null is stored so the slot counts as empty on the next pass.
									module = null;
								}
							} else {
								// A module is present on the slot. It may be a
								// new module or the same than previous scan.
								if (oldImages[slot] == null) {
									// There was no module previously on 
									// that slot. A module was added...
									module.setSlot(slot);
									firePropertyChange("Update Module", 	null, module);
								} else if (!module.equals(oldImages[slot])) {
									// The module changes (another ID, or another
									// state) ...
									module.setSlot(slot);
									// PropertyChangeSupport drops events whose old and new values
									// are equal and non-null. Here they differ, because the equals
									// check above failed.
									firePropertyChange("Update Module", 
											oldImages[slot], module);
								}
							}
							oldImages[slot] = module;			    
						}
						isLoading = false;
						
					}
				}
			} catch (Exception e) {
				// A listener that throws ends the pass, which is no longer loading.
				isLoading = false;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method starts the analyze. If no thread exits, it creates one.
	 */
	synchronized void startAnalyse() {
		System.out.println("Rack Analyser : startAnalyse");
		try{
			// The extension is fetched on every start. If that fails, no thread is started or
			// resumed.
			server = (PremiumIOInterface)clientHandler.getExtension(PremiumIOInterface.class);
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The first call, and the first after destroy(), creates the thread; every call clears the
		// suspend flag.
		fSuspended = false;
		if (engine == null) {
			// Kick off the Thread
			engine = new Thread(this, "RackAnalyzer");			
			engine.start(); 
		}
		
		// notify() wakes run() if it is waiting; the synchronized method holds the required
		// monitor.
		this.notify();			
	}

	/**
	 * This method stops the analyzer. No more event are sent.
	 */
	
	synchronized void stopAnalyse() {

		System.err.println("StopAnalyse()");
		while(isLoading) {
			
			try {
				Thread.sleep(10);  								
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The scanning thread sees this flag at its next pass and then waits for startAnalyse().
		fSuspended = true;
	}

	/**
	 * This method releases the analyzer thread so that its loop ends.
	 * Event are no more sent.
	 */
	synchronized void destroy() {
		if (engine != null) {
			try {
				// run() leaves its loop, or its wait, when it next finds engine null.
				engine = null;
				this.notifyAll();
			}catch (Exception e) {
				System.out.println("Exception when destroying RackAnalyser : "+e);
				
			}
		}
	}
}
