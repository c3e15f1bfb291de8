/*
 * Lays out the values of an analog module on two pages: channels 0 to 7 on the first and 8 to 15
 * on the second. A button and its +8/-8 label switch pages when there are more than eight
 * channels. The constructor builds the fixed labels. setMonitors then creates one value label and
 * one state label per channel and listens to the channel, state and PLC state monitors. Each
 * property change updates the labels of the affected channel, while clearPanel and showHideDatas
 * blank or hide them. setModuleType must come before the monitors fire, since every refresh reads
 * moduleType.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ANAPanel extends Panel implements PropertyChangeListener,MouseListener {

	private static final long serialVersionUID = 5597809571601458417L;
	
	protected int[] moduleType;
	public static final int MODULE_TYPE_INPUT = 1;
	public static final int MODULE_TYPE_OUTPUT = 2;

	protected Label[] iVals;
	/**
	 * inputTitle, outputTitle, numbers, E_LBL and F_LBL are static and shared by every instance.
	 * Each constructor replaces numbers and the two strings and adds both titles to itself.
	 */
	protected static Label inputTitle = new Label("%IW",Label.LEFT) ;
	protected Label[] oVals;
	protected static Label outputTitle = new Label("%QW",Label.LEFT) ;
	/**
	 * setMonitors sets this from the number of state monitors. Until then it is zero, so
	 * refreshAllChannels does nothing.
	 */
	protected int channelNb = 0;
	static Label[] numbers;
	MonitorVariable[] stateMonitor;
	MonitorNumber plcStateMonitor;
	MonitorAnalogicChannel[] inputs,outputs;
	Label[] states;


	Panel[] statesPanel = new Panel[2], subpanels = new Panel[2];
	Button button = new Button("");
	Label[] helps = new Label[4];
	String[]  helpContents;
	Color[] helpColors = {Color.red,Color.black,Color.blue,Color.black};

	Label title = new Label("",Label.CENTER);

	Label buttonLabel;
	/**
	 * 0 while subpanels[0] is shown, 1 while subpanels[1] is.
	 */
	int currentPanel;
	private static String E_LBL; 
	private static String F_LBL;

	public ANAPanel(SysDiagStrings strings) {

		E_LBL = strings.getString("TOR_E_LBL");
		F_LBL = strings.getString("TOR_F_LBL");
	
	 	// Even entries are the short legend letters and odd entries their meanings; the legend
	 	// loop below relies on this pairing.
	 	helpContents  = new String[] {E_LBL,"="+strings.getString("TOR_ERROR_LBL"),F_LBL,"="+strings.getString("TOR_FORCED_LBL"),};
		int height =20;
		int width =250;

		// The height is 20*6+80 = 200, and the legend row is placed 22 pixels above that bottom
		// edge.
		setSize(760,height*6+80);
		subpanels[0] = new Panel();
		subpanels[1] = new Panel();

		subpanels[0].setLayout(null);
		subpanels[0].setSize(660,120);
		subpanels[1].setLayout(null);
		subpanels[1].setSize(660,120);

		setLayout(null);
		title.setSize(200,40);
	        title.setFont(DefaultFont.bold14);

		title.setLocation(10,1);
		add(title);

		//Create channel number labels
		numbers = new Label[16];
		// Channels 0 to 7 go to the first page and 8 to 15 to the second, 80 pixels per column.
		// Channel 10 sits at x=(10-8)*80=160. All start hidden until setMonitors shows the ones
		// that exist.
		for(int i=15; i>=0; i--) {
			numbers[i] = new Label(strings.getString("ANA_CHANNEL_LBL") + ' ' + i, Label.RIGHT);
			numbers[i].setSize(80,30);
			numbers[i].setFont(DefaultFont.italic12);
			numbers[i].setVisible(false);

			if (i <= 7) {
				numbers[i].setLocation(i * 80,20);
				subpanels[0].add(numbers[i]);
				}
			else {
				numbers[i].setLocation((i - 8) * 80,20);
				subpanels[1].add(numbers[i]);
			}
		}

		Label numbersTitle = new Label(strings.getString("ANA_CHANNELS_LBL"),Label.LEFT);
		numbersTitle.setFont(DefaultFont.italic14);
		numbersTitle.setLocation(10,70);
		numbersTitle.setSize(70,20);
		add(numbersTitle);
		//8 channels per board...


			statesPanel[0] = new Panel();
			statesPanel[0].setSize(640,20);
			statesPanel[0].setLocation(0,80);
			statesPanel[0].setLayout(null);

			// Both state rows use the same position inside their own page, since only one page is
			// visible at a time.
			statesPanel[1] = new Panel();
			statesPanel[1].setSize(640,20);
			statesPanel[1].setLocation(0,80);
			statesPanel[1].setLayout(null);

			subpanels[0].add(statesPanel[0]);
			subpanels[1].add(statesPanel[1]);

			Label statesTitle = new Label(strings.getString("ANA_STATES_LBL"),Label.LEFT);
			statesTitle.setFont(DefaultFont.italic12);
			statesTitle.setLocation(10,125);
			statesTitle.setSize(70,20);
			add(statesTitle);

		inputTitle.setFont(DefaultFont.bold12);
		inputTitle.setLocation(10,105);
		inputTitle.setSize(70,20);
		add(inputTitle);


		outputTitle.setFont(DefaultFont.bold12);
		outputTitle.setLocation(10,145);
		outputTitle.setSize(70,20);
		add(outputTitle);


		button.setSize(15,15);
		button.setForeground(Color.white);
		button.setBackground(Color.black);
		// The button sits at x=550 and its label at x=567. Neither is added here; setMonitors adds
		// them only when there are more than eight channels.
		button.setLocation(width*2 +50,15);
		button.addMouseListener(this);

		buttonLabel = new Label(" +8");
		buttonLabel.setLocation(width*2 +67,5);
		buttonLabel.setSize(50,35);
	        buttonLabel.setFont(DefaultFont.normal14);
		buttonLabel.addMouseListener(this);


		subpanels[0].setLocation(80,46);
		subpanels[1].setLocation(80,46);

		subpanels[0].setVisible(true);
		subpanels[1].setVisible(false);
		currentPanel = 0;

		add(subpanels[0]);
		add(subpanels[1]);


		int x=0;
		// Legend labels alternate between a 30-pixel letter and a 100-pixel description with 10
		// pixels to spare, so x runs 250, 280, 390, 420.
		for( int i = 0 ;i< helps.length ; i++) {
			if (i % 2 ==0) {
				helps[i] = new Label(helpContents[i],Label.RIGHT);
				helps[i].setSize(30,20);
				helps[i].setLocation(250+x,getSize().height-22);
				
				helps[i].setForeground(helpColors[i]);
				x+=30;
			}
			else {
				helps[i] = new Label(helpContents[i],Label.LEFT);
				helps[i].setSize(100,20);
				helps[i].setLocation(250+x,getSize().height-22);

				helps[i].setForeground(helpColors[i]);
				x+=110;
			}

			add(helps[i]);
		}

	}


	public void setModuleType(int[] moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * Shows the hidden page, hides the other, swaps the label between +8 and -8, and returns the
	 * new page index.
	 */
	public int change() {

		int rc;
		if (subpanels[0].isVisible()) {
			subpanels[0].setVisible(false);
			subpanels[1].setVisible(true);
			buttonLabel.setText(" -8");
			rc = currentPanel = 1;
		}
		else {
			subpanels[1].setVisible(false);
			subpanels[0].setVisible(true);
			rc = currentPanel = 0;
			buttonLabel.setText(" +8");
		}

		return rc;
	}

	public void setMonitors(MonitorAnalogicChannel[] inputs,MonitorAnalogicChannel[] outputs, MonitorVariable[] states, MonitorNumber plcState) {

		this.paint(this.getGraphics());

		// inputs and outputs are indexed with the same i as states, so they must hold at least as
		// many entries.
		this.channelNb = states.length;
		iVals = new Label[channelNb];
		oVals = new Label[channelNb];
		this.states = new Label[channelNb];

		if (channelNb > 8) {
			add(buttonLabel);
			add(button);
		}


		for (int i = 0 ; i < channelNb ; i++){
			iVals[i] = new Label("",Label.CENTER);
			iVals[i].setForeground(new Color(0x4400));
			// The page comes from the loop index, but the column comes from the monitor's
			// getIndex(). For channel 9 with index 9, the label goes to the second page at
			// x=10+1*80=90.
			if (i < 8) {
				iVals[i].setSize(80,20);
				iVals[i].setLocation(10 + inputs[i].getIndex() * 80, 60);
				subpanels[0].add(iVals[i]);
			}
			else {

				iVals[i].setSize(80,20);
				iVals[i].setLocation(10 + (inputs[i].getIndex() - 8) * 80, 60);
				subpanels[1].add(iVals[i]);
			}
			inputs[i].addPropertyChangeListener(this);
		}

		for (int i = 0 ; i < channelNb ; i++) {
			// A label is made for every channel so that clearPanel can walk oVals. Only output
			// channels, whose monitor is non-null, get their label placed, added and listened to.
			oVals[i] = new Label("",Label.CENTER);
			if (outputs[i]!=null) {
				oVals[i].setForeground(new Color(0x4400));
				if (i < 8) {
					oVals[i].setSize(80,20);
					oVals[i].setLocation(10 + outputs[i].getIndex() * 80,100);
					subpanels[0].add(oVals[i]);
				}
				else {
					oVals[i].setSize(80,20);
					oVals[i].setLocation(10 + (outputs[i].getIndex() - 8) * 80,100);
					subpanels[1].add(oVals[i]);
				}
				outputs[i].addPropertyChangeListener(this);
			}
		}

		for (int i = 0  ;  i < states.length ; i++) {
			this.states[i] = new Label("-",Label.CENTER);
			this.states[i].setForeground(new Color(0x4400));
			if (i < 8) {
				this.states[i].setSize(80,20);
				this.states[i].setLocation(10 + i * 80,0);
				statesPanel[0].add(this.states[i]);
			}
			else {

				this.states[i].setSize(80,20);
				this.states[i].setLocation(10 + (i-8) * 80,0);
				statesPanel[1].add(this.states[i]);
			}
			states[i].addPropertyChangeListener(this);
		}

		this.stateMonitor = states;
		this.plcStateMonitor = plcState;
		this.outputs = outputs;
		this.inputs = inputs;
		// plcState events fail both casts in propertyChange and so refresh every channel.
		this.plcStateMonitor.addPropertyChangeListener(this);


		// Shows the channel number labels 0 to channelNb-1 and hides the rest of the 16.
		for (int i = 0 ; i < numbers.length ; i++) {
			if ( i >= channelNb)  { numbers[i].setVisible(false);}
			else { numbers[i].setVisible(true); }
		}

	}

	public void propertyChange(PropertyChangeEvent evt) {

		MonitorAnalogicChannel mfc;
		String prop = evt.getPropertyName();
		// The source type picks the action. An analog channel refreshes itself, a state monitor
		// refreshes its channel state, and any other source (the second cast fails) refreshes
		// every channel.
		if (prop.equals("value") || prop.equals("values")) {
			try {
				mfc  = (MonitorAnalogicChannel) evt.getSource();
				refreshChannel(mfc.getIndex());


			 }
			catch (ClassCastException e) {
				try  {
					for ( int i = 0 ; i < stateMonitor.length; i++) {
						if (stateMonitor[i] == (MonitorVariable) evt.getSource()) {
							int state  = stateMonitor[i].getValue().intValue();
							// A channel is forced when bit 1 of its second input word is set; a
							// word of 3 gives 3&2=2. For output channels, the PLC state value must
							// also be above zero.
							boolean forced = ((inputs[i].getValues(1).intValue() & 2) == 2) && ((moduleType[i] != ANAPanel.MODULE_TYPE_OUTPUT)||(plcStateMonitor.getValue().intValue() > 0));
							refreshChannelState(i,state,forced);

						}
					}
				}catch (ClassCastException ex) {
					System.out.println("%S12 = " + plcStateMonitor.getValue().intValue());
					refreshAllChannels();
				}
			}
		}
		else if (prop.equals("Absent")) {
			// The data is shown when the event carries a new value and hidden when that value is
			// null.
			showHideDatas(evt.getNewValue()!=null);
		}

	}

	 /**
	  * The text ranks forced above error, while the colour ranks error above forced. State 0 and
	  * not forced gives a black dash, and state 0 and forced gives a blue F label. Any non-zero
	  * state is red, with the F label if forced and the E label otherwise.
	  */
	 private void refreshChannelState(int channel, int state, boolean forced) {

		states[channel].setForeground((state==0 && !forced)?Color.black:(state != 0)? Color.red :Color.blue);
		states[channel].setText((state==0 && !forced)? "-" : forced ? F_LBL : E_LBL);

	}

	private void refreshChannel(int channel) {
		// Input channels show word 0 of their input monitor in iVals, while output channels write
		// to oVals.
		if (moduleType[channel] == MODULE_TYPE_INPUT) {

			boolean forced = (inputs[channel].getValues(1).intValue() & 2) == 2;
			iVals[channel].setText(String.valueOf(inputs[channel].getValues(0).intValue()));

			refreshChannelState(channel, stateMonitor[channel].getValue().intValue(), forced);
		}
		else {
			// The output branch reads outputs[channel], which the applet creates for every channel
			// marked as output.
			boolean forced = ((inputs[channel].getValues(1).intValue() & 2) == 2) &&(plcStateMonitor.getValue().intValue() > 0);
			if (forced) {
				// forced = read back values
				oVals[channel].setText(String.valueOf(inputs[channel].getValues(0).intValue()));
			}
			else {
				oVals[channel].setText(String.valueOf(outputs[channel].getValues(0).intValue()));
			}

			refreshChannelState(channel, stateMonitor[channel].getValue().intValue(), forced);
		}

	}

	private void refreshAllChannels()
	{
		for(int channel=0; channel<channelNb; channel++)
		{
			refreshChannel(channel);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
	 	// Frames the 46-pixel header strip and the whole panel, then paints the children.
	 	g.clipRect(0, 0, d.width,d.height);
        	g.setColor(getForeground());

		 g.drawRect(0,0,d.width-1,45);

		g.drawRect(0,0,d.width-1,d.height-1);

		paintComponents(g);
	}

	public void repaint(Graphics g) {
		// Calls validate in place of clearing, the same as update.
		validate();
	}

	public void update(Graphics g) {
       		// overrides super doing clearrect
		validate();
    	}

	public void mouseClicked(MouseEvent e) {;}

    	public void mousePressed(MouseEvent e) {;}

    	public void mouseReleased(MouseEvent e) {
		// Both the button and its label switch the page.
		if ( (e.getSource() == button) || (e.getSource()==buttonLabel)){
			change();
		}
	}

    	public void mouseEntered(MouseEvent e) {;}

    	public void mouseExited(MouseEvent e) {;}

	public void clearPanel() {
		try {
			// The page toggle is removed here; the next setMonitors adds it back only when there
			// are more than eight channels.
			remove(buttonLabel);
			remove(button);
			if (iVals != null) {
				for(int i=0; i<iVals.length; i++){
					iVals[i].setVisible(false);
					iVals[i].setText("");
				}
			}
			iVals = null;
			if (oVals != null) {
				for(int i=0; i<oVals.length; i++){
					oVals[i].setVisible(false);
					oVals[i].setText("");
				}
			}
			oVals = null;
			// Goes back to the first page, so a later setMonitors starts there with the +8 label.
			if (currentPanel == 1) change();
			// When setMonitors never ran, states is null, and the NullPointerException thrown here
			// is swallowed by the catch.
			for(int i=0; i<states.length; i++){
				states[i].setVisible(false);
				states[i].setText("");
			}
			states = null;
		}
		catch (Exception e) {;}
	}
	public void showHideDatas(boolean showHide) {
		try {
			if (iVals != null) {
				for(int i=0; i<iVals.length; i++){
					iVals[i].setVisible(showHide);
				}
			}
			if (oVals != null) {
				for(int i=0; i<oVals.length; i++){
					oVals[i].setVisible(showHide);
				}
			}
			// As in clearPanel, a null states array ends the method through the swallowed
			// exception, after the value labels were already updated.
			for(int i=0; i<states.length; i++){
				states[i].setVisible(showHide);
			}
		}
		catch (Exception e) {;}
	}

}
