/*
 * Shows one rack of up to 12 modules and keeps it in step with live status from a background
 * RackAnalyser. The analyser reports per-slot StatusModule updates as "Update Module" events.
 * propertyChange looks each module up in a lazily loaded module table, then draws it, marks it as
 * not configured, or removes it. Rack navigation stops the analyser, moves to the next or previous
 * rack, and restarts it. Zoom, comm and Ethernet actions fire "Selected Module" or "Selected Comm"
 * events as "rack-slot-suffix" strings. The analyser counts slots from 0, while the Rack methods
 * used here count from 1, hence the repeated slot+1 and getSelectedSlot()-1.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.xbf.LinkTable;
import com.prinofen.factorycast.comm.xbf.ModuleData;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.sysdiag.pbf.zoom.ConfTables;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;
import java.util.Vector;

import rack.Rack;

/**
 * This class extends the Rack class. Add an Analyser Thread to the Rack.
 * This thread refreshes the status of the rack's modules.
 */
public class RackPanel extends Rack implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * The slot count, passed to the Rack superclass and to the RackAnalyser alike.
     */
    public static final int NBRMAXMODULE=12;
    
    /**
     * These key values are compared by isUc when the module table carries no version. PROCESSOR,
     * DIGITAL and ANALOG are also compared against business types in zoom.
     */
    private static final short ATS20     = 0x05;
    private static final short PROCESSOR = 0x30;
    private static final short TSX       = 0x01;
    private static final short TSX2      = 0x02;
    private static final short PMX       = 0x40;
    private static final short PCX       = 0x50;
    private static final short DIGITAL   = 0x00;
    private static final short ANALOG    = 0x10;


   private PBFCommBean _comm;	//The Bean which communicates with the server
    private RackAnalyser _rackAnalyzer;	//A thread launched to get the status of a rack
    /**
     * This holds this panel's own listeners and is used instead of any superclass listener list.
     * Events are delivered through the firePropertyChange override below.
     */
    private Vector _changeListeners = new Vector();

    /**
     * This is loaded on the first "Update Module" event, not in the constructor, and is then kept.
     */
    private LinkTable moduleTable;
    /**
     * Constructor.
     * Initialize the AnalyzerThread here (it is created but not started)
     * Refresh the buttons status (call refreshButtons())
     */
    public RackPanel( short rackNumber, short minRackIdx, short maxRackIdx , PBFCommBean comm ) {

        super( "generic.xml", NBRMAXMODULE ); // 12 is the number of slots for the rack (cluster here)
        System.out.println("in Rack Panel constructor");
        _minRackIdx = minRackIdx;
        _maxRackIdx = maxRackIdx;
        _rackNumber = rackNumber;
        _comm = comm;
        refreshButtons();
        _initAnalyser(); //create a new RackAnalyser
    }

    /**
     * Instantiate and initialize a new AnalyzerThread
     */
    private void _initAnalyser()
    {

        // Detaching from the old analyser stops its updates from reaching this panel once it is
        // replaced.
        if ( _rackAnalyzer != null )
        {
             _rackAnalyzer.removePropertyChangeListener(this);
        }

        //Create a new RackAnalyser for the current rack
        try {
          // If creation throws, the stack trace is printed and no listener is attached to a new
          // analyser.
          _rackAnalyzer = new RackAnalyser(_comm.getServer(), _rackNumber,NBRMAXMODULE);
        } catch( Exception e ) {
            e.printStackTrace();
            return;
        }

        _rackAnalyzer.addPropertyChangeListener(this);
    }

 
    /**
     * Navigation to the next rack
     */
    public short nextRack() {
        // The enabled flags come from the Rack superclass. When navigation is disabled, the
        // current rack number comes back unchanged.
        if ( isNextEnabled )
            return go( 1 ); //1 means next
        else
            return _rackNumber;
    }

    /**
     * Navigation to the previous rack
     */
    public short previousRack() {
        if ( isPreviousEnabled )
            return go( -1 ); //-1 means previous
        else
            return _rackNumber;
    }

    /**
     * Method called when the button zoom is clicked.
     * Fire a property change
     */
    public void zoom() {

        // The selected slot counts from 1, and the analyser index counts from 0. If no module is
        // known in that slot, no event is fired.
        ModuleKey selectedModule = _rackAnalyzer.getModuleIdent( getSelectedSlot()-1 );

        if ( selectedModule != null ) {

            // A processor produces an event only for the subsets "", "CANopen" and "Ethernet". For
            // example, rack 2, selected slot 3 and subset "CANopen" gives "2-2-CANopen". Any other
            // subset fires nothing.
            if (selectedModule.getBusinessType()==PROCESSOR){
              if ( getSelectedSubset().equals("") )
                  firePropertyChange( "Selected Module", null, getRackNumber() + "-" + (getSelectedSlot()-1) + "-" + "CPU" );
              else if ( getSelectedSubset().equals("CANopen") )
                  firePropertyChange( "Selected Module", null, getRackNumber() + "-" + (getSelectedSlot()-1) + "-" + "CANopen" );
              else if( getSelectedSubset().equals("Ethernet") )
                  firePropertyChange("Selected Module", null, this.getRackNumber()+ "-"+ (getSelectedSlot()-1) + "-"+ "Ethernet" );
            }
            else if (selectedModule.getBusinessType()== DIGITAL)
                firePropertyChange( "Selected Module", null, getRackNumber() + "-" + (getSelectedSlot()-1) + "-TOR" );
            else if (selectedModule.getBusinessType()==0x21){
              // Within business type 0x21, product type 0x61 maps to "-EIA" and 0x90 maps to
              // "-NOC" or "-NOE". Other product types get no suffix.
              if (selectedModule.getProductType()==0x61)
                      firePropertyChange( "Selected Module", null, getRackNumber() +"-" + (getSelectedSlot()-1) + "-EIA" );
              else if (selectedModule.getProductType()==0x90) //NOC or NOE
              {
                // Only catalog reference 3 selects "-NOC". Every other reference keeps the "-NOE"
                // default.
                int ref = selectedModule.getCatalogReference();
                String strMod = "-NOE";	//default modules is NOE
                if (ref == 3)
                    strMod = "-NOC";
                    firePropertyChange( "Selected Module", null, getRackNumber() +"-" + (getSelectedSlot()-1) + strMod );
              }
              else //Fire an event without module type
                  firePropertyChange( "Selected Module", null, getRackNumber() +"-" + (getSelectedSlot()-1) );
              }
            else if ( selectedModule.getBusinessType()== ANALOG )
                firePropertyChange( "Selected Module", null, getRackNumber() +  "-" + (getSelectedSlot()-1) + "-ANA" );
            else //Fire an event without module type
                firePropertyChange( "Selected Module", null, getRackNumber() +"-" + (getSelectedSlot()-1) );
        }
    }

    /**
     * Fires a "Selected Comm" event with a fixed trailing 1. For rack 1 with slot 1 selected, the
     * value is "1-0-1".
     */
    public void pcmcia() {
          firePropertyChange("Selected Comm", null, this.getRackNumber()+ "-"+ (getSelectedSlot()-1) + "-"+ (1) );
    }
    /**
     * Same shape as pcmcia, but with a trailing 0 and "-Ter-". For rack 1 with slot 1 selected,
     * the value is "1-0-0-Ter-".
     */
    public void ter() {
        firePropertyChange("Selected Comm", null, this.getRackNumber()+ "-"+ (getSelectedSlot()-1) + "-"+ (0)+ "-Ter-" );
  }

    public void ethernet() {
          firePropertyChange("Selected Module", null, this.getRackNumber()+ "-"+ (getSelectedSlot()-1) + "-ETH" );
    }
    /**
     * Method called when the button Start is clicked
     * Start the thread
     */
    public void startAnalyse() {
        System.out.println("RackPanel : startAnalyse");


        // This polls the bean once a second, up to ten times, until it is connected. An interrupt
        // or the last poll gives up, and the analysis is not started.
        for (int tries = 0; !_comm.isConnected(); tries++){
                if (tries == 10)
                    return;
                try {
                    System.out.println("Waiting.....");
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
        }
        _rackAnalyzer.startAnalyse();
    }

    /**
     * Method called when the button Stop is clicked
     * Stop the thread
     */
    public void stopAnalyse() {
        _rackAnalyzer.stopAnalyse( ); //wait for the AnalyserThread to stop.
    }

    /**
     * Tears down the analyser if one exists. The result is true in every case.
     */
    public boolean destroy() {
        if( _rackAnalyzer != null ) {
        		_rackAnalyzer.destroy();
        }
        return true;
    }

    /* Implements the method propertyChange() of the interface PropertyChangeListener.
     * Updates the module on "Update Module" events, otherwise forwards the event to this' listeners
     */

    public void propertyChange(PropertyChangeEvent evt) {
        // Only this property name is handled here. Every other event from the analyser is passed
        // on to this panel's listeners unchanged.
        if  (evt.getPropertyName().equals("Update Module")) {
            if( moduleTable == null ) {
                try {
                    ConfTables table = _comm.getTables(); //todo change this, the table can change
                    moduleTable = table.getModulesTable();
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    // If loading fails, a LinkTable built from an empty string takes its place, so
                    // later updates do not retry the fetch.
                    moduleTable = new LinkTable( "" );
                }
            }

            StatusModule newValue = (StatusModule)evt.getNewValue();


           if ( newValue !=null ){

             // Five outcomes follow. A present module is drawn as configured or not configured. A
             // configured but absent module is drawn as not configured. A slot that is neither
             // present nor configured, or has invalid data, is emptied, and so is a null status.
             if ( newValue.containsValidData() ) {
                 int doubleSlot=0;

                if ( newValue.isPresent() ) {

                  ModuleKey presentKey= newValue.getPresentModuleIdent();
                  String reference;


                  // When the table has no entry for the key, the key's own text becomes the
                  // reference and the used-slot count stays 0.
                  ModuleData moduleData = (ModuleData)moduleTable.get(presentKey);
                  if (moduleData==null)
                    reference = presentKey.toString();
                  else {
                    reference = moduleData.getProductName();
                    doubleSlot = moduleData.getUsedSlotsNumber();
                  }

                  // Both branches mark the module as configured, so a present module that differs
                  // from the configured one is drawn the same as a match.
                  if ( newValue.isConfigured() ) {
                     if (presentKey.equals(newValue.getConfiguredModuleIdent())) {
                        setModule( newValue, reference, true, doubleSlot );
                      }
                      else {
                          setModule( newValue, reference, true, doubleSlot );
                      }
                  }
                  else {
                      System.out.println ("Module present but not configured");
                      setModule( newValue, reference, false, doubleSlot );
                  }
                }
                else if ( newValue.isConfigured() ) {
                    ModuleKey configuredKey = newValue.getConfiguredModuleIdent();

                    ModuleData moduleData = (ModuleData)moduleTable.get(configuredKey);
                    if (moduleData != null){
                        System.out.println ("Module configured but not present");
                        setModule( newValue, moduleData.getProductName(), false,moduleData.getUsedSlotsNumber() );
                    }
                    else{
                      // With no table data, the fixed text is drawn as the name and the status
                      // slot number is passed as the used-slot count.
                      setModule(newValue,"Absent&No Data", false, newValue.getSlot());
                    }
                }
                else {
                    System.out.println ("Module not present and not configured");
                    setEmptyModule( newValue );
                }
            }
            else {
              System.out.println ("Module no valid data");
              setEmptyModule( newValue );
            }
        } else {
          setEmptyModule( newValue );

        }

        }else{
            // Events are re-fired with the same name and values, but the source becomes this
            // panel.
            firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
        }
    }

    /* The method go() is called by the methods nextRack() and previousRack().
     * Stop the thread before changing the rackNumber
     * @return the current rack number
     */
    protected short go( int inc ) {
        // The analyser is stopped during the switch so no update for the old rack is applied after
        // the number changes. It is restarted only if it was running before.
        boolean wasRunning = false;

        if ( _rackAnalyzer.isRunning() ) {
            _rackAnalyzer.stopAnalyse();
            wasRunning = true;
        }

        if ( inc == -1 ) //previous
            _rackNumber = super._previousRack() ;
        else if ( inc == 1 ) //next
            _rackNumber = super._nextRack() ;

        // This runs for any inc, so a value other than 1 or -1 keeps the rack but still resets the
        // analyser to it.
        _rackAnalyzer.setRack( _rackNumber );

        // Restarting goes through startAnalyse, so it may wait up to ten seconds for the
        // connection.
        if ( wasRunning )
           startAnalyse();

        return _rackNumber;
    }


    public synchronized void addPropertyChangeListener( PropertyChangeListener listener ) {
        if ( listener == null ) return;

        // Java runs field initializers only after the superclass constructor returns, so this list
        // is null if the method is called during that constructor.
        if ( _changeListeners == null )
            _changeListeners = new Vector();

        _changeListeners.addElement( listener );
    }

    public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {


        if ( ( this._changeListeners == null )|| ( listener == null ))
        return;

        this._changeListeners.removeElement( listener );
    }

    /**
     * Unlike PropertyChangeSupport, this fires even when the old and new values are equal.
     */
    public void firePropertyChange( String prop, Object oldVal, Object newVal ) {
        if ( _changeListeners == null ) return;
        Vector target;

        synchronized (this) {
            // The listener list is copied under the lock and listeners are called outside it. A
            // listener that adds or removes listeners during delivery changes only later events.
            target = (Vector)_changeListeners.clone();
        }

        PropertyChangeEvent evt = new PropertyChangeEvent( this, prop, oldVal, newVal );
        for (int i = 0; i < target.size(); i++)
            ((PropertyChangeListener) target.elementAt(i)).propertyChange( evt );
    }

  /**
   * Splits the reference text into words and picks the model and version from them. For a
   * processor flagged by isUc, these are the first two words. For exactly three words, they are
   * the second and third words. Otherwise the whole text is the model, with no version. For
   * example, "ABC 123 4.5" gives model "123" and version "4.5".
   */
  private void setModule( StatusModule statusModule, String reference, boolean statusOK, int doubleSlot) {
    Vector descrs = new Vector();
    StringTokenizer tokenizer;

    //split the reference name into its words
    tokenizer = new StringTokenizer( reference );
    while( tokenizer.hasMoreTokens() ) {
        descrs.addElement( tokenizer.nextToken() );
    }

    if ( this.isUc(statusModule) ) {
        setModule( statusModule, (String)descrs.elementAt(0), (String)descrs.elementAt(1), statusOK, doubleSlot);
      }
    else if( descrs.size() == 3 ) {
        setModule( statusModule, (String)descrs.elementAt(1), (String)descrs.elementAt(2), statusOK, doubleSlot );
      }
    else {
        setModule( statusModule, reference, null , statusOK, doubleSlot);
      }
  }



  /**
   * The slot is shifted to the Rack's 1-based numbering. Without a version, the module is added
   * with generic.xml and labelled with the upper-cased model.
   */
  private void setModule( StatusModule newValue , String model, String version, boolean statusOK, int doubleSlot) {
   int slot = newValue.getSlot();
    if (version == null ) {
        addModule(slot+1, "generic.xml", model);
        setText( slot+1, "0", model.toUpperCase() );
        setRef(slot+1, model.toUpperCase());
     }
    else {
      // Everything from the first dot on is dropped, so "4.5" becomes "4". Model "123" then loads
      // "1234.xml" and is labelled "123 4".
      int idx = version.indexOf('.');
      if (idx != -1){
          version = version.substring(0,idx);
       }

      String modelName = model.toUpperCase() +" "+version.toUpperCase();

       addModule(slot+1, model.toLowerCase() + version.toLowerCase() + ".xml", modelName);

       setText(slot+1, "0", modelName);
       setRef(slot+1, modelName);
     }
     // LED states are encoded as 2-bit fields: run (bits 0-1), err (bits 2-3), io (bits 4-5)
     String binaryStates = Integer.toBinaryString( 0x100 | newValue.getLedsStates() ).substring( 1 );
     // A module drawn as not configured gets the noconf.jpg picture and the error action before
     // its LEDs are set.
     if (!statusOK) {
       setPicture( slot+1, "noconf.jpg");
       setErrorAction(slot+1);
     }

    // The states are padded to 8 digits, so every field is read. For example, 1 gives "00000001":
    // run 5, err 4, io 4. 38 gives "00100110": run 1, err 6, io 2. A field of "11" sets nothing.
    if( binaryStates.equals( "0" ) ) {
        setState( slot+1, "err", 4 );
        setState( slot+1, "run", 4 );
        setState( slot+1, "io", 4 );
    }
     else {
        // The fields are read from the end of the string, so only the value's low six bits matter.
        // For run, "10" means 1, "01" means 5 and "00" means 4.
        if( binaryStates.length() >= 2 ) {

            String substring = binaryStates.substring( binaryStates.length() -2 );

            if( substring.equals("10" )) {
                setState( slot+1, "run", 1 );
            }
            else if( substring.equals( "01" ) ) {
                setState( slot+1, "run", 5 );
            }
            else if( substring.equals( "00" ) ) {
                setState( slot+1, "run", 4 );
            }
        }

        // The io field is read here, before err. For io, "00" means 4, "01" means 6 and "10" means
        // 2.
        if( binaryStates.length() >= 6 ) {
            String substring = binaryStates.substring( binaryStates.length()-6, binaryStates.length()-4 );
            if( substring.equals( "00" ) ) {
                setState( slot+1, "io", 4 );
            }
            else if( substring.equals( "01" ) ) {
                setState( slot+1, "io", 6 );
            }
            else if( substring.equals( "10" ) ) {
                setState( slot+1, "io", 2 );
            }
          }
        // The err field uses the same mapping as io: "00" means 4, "01" means 6 and "10" means 2.
        if( binaryStates.length() >= 4 ) {
            String substring = binaryStates.substring( binaryStates.length()-4, binaryStates.length()-2 );
            if( substring.equals( "00" ) ) {
                setState( slot+1, "err", 4 );
            }
            else if( substring.equals( "01" ) ) {
                setState( slot+1, "err", 6 );
            }

            else if( substring.equals( "10" ) ) {
                setState( slot+1, "err", 2 );
            }
        }
      }

    }

    /**
     * Clears the Rack position slot+1 for this status.
     */
    private void setEmptyModule( StatusModule newValue ) {
        int slot = newValue.getSlot();
           removeModule(slot+1);
    }

    /**
     * Checks the present module's key, or the configured module's key when nothing is present. A
     * versioned module table decides through its isUc flag, and a key missing from that table
     * gives false. An unversioned table falls back to matching product range ATS20, business type
     * PROCESSOR and one of four product types.
     */
    private boolean isUc (StatusModule newValue){
        boolean result = false;
        ModuleKey moduleKey=null;

        if ( newValue.isPresent() ) {
                moduleKey = newValue.getPresentModuleIdent();
        } else {
                moduleKey = newValue.getConfiguredModuleIdent();
        }

        if (this.moduleTable.getVersion() > 0 ){
            ModuleData data = (ModuleData) this.moduleTable.get(moduleKey);
            result = (data !=null) ? data.isUc() : false;
        } else if ( (moduleKey.getProductRange() == ATS20)
                       &&(moduleKey.getBusinessType()==PROCESSOR)
                       &&(( moduleKey.getProductType()==TSX)
                       || ( moduleKey.getProductType()==TSX2)
                       || ( moduleKey.getProductType()==PCX)
                       || ( moduleKey.getProductType()==PMX)) ) {
                result = true;
        }
        return result;
    }
 }
