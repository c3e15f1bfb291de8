/*
 * Shows the diagnostics screen of an analog module: an LED panel on top and an ANAPanel with one
 * column per channel below. start launches a daemon Launch thread. When the communication is
 * connected, that thread probes the module to count its channels and to tell input channels from
 * output channels. It then builds the analog, state and %S12 monitors, hands them to the panel and
 * registers them. stop waits for that thread, clears the panel and deregisters whatever monitors
 * were built. The monitor arrays and moduleType are fields written by the thread and read by stop
 * and the panel.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.GetNumber;
import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;

public class ANAApplet extends ModuleApplet {

	private static final long serialVersionUID = 850881886926271371L;

	LedPanel			ledPanel;
	CommonPanel			commonPanel;
	ANAPanel			anaPanel;

	/**
	 * Each of these three arrays has one entry per channel. stop indexes inputValues and
	 * outputValues by the length of states, so all three are built with nbChannels entries.
	 */
	MonitorAnalogicChannel inputValues[];
	/**
	 * Entries stay null for input channels, because only output channels get an output monitor.
	 */
	MonitorAnalogicChannel outputValues[];
	MonitorVariable states[];
	MonitorNumber plcState;
	Launch helper;
	/**
	 * Holds MODULE_TYPE_INPUT or MODULE_TYPE_OUTPUT for each channel. setModuleType fills it, and
	 * the panel reads it on every refresh.
	 */
	int moduleType[];
	/**
	 * setNumberChannel sets this count, and setModuleType sizes moduleType from it, so the count
	 * has to be found first.
	 */
	short nbChannels = 0;



	public ANAApplet() {

	}

	public ANAApplet(boolean shareCommBean,CommApplet appletManager) {
		super(shareCommBean,appletManager);

	}

	public void init() {

		super.init();

		setLayout(null);
		setBackground(Color.white);
		setForeground(Color.black);
		String[] names = {localStrings.getString("LED_RUN"), localStrings.getString("LED_ERR"),localStrings.getString("LED_I/O")};
		Color[] colors = {Color.green,Color.red,Color.red};
		ledPanel = new LedPanel(names,colors,localStrings);
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90,0);
		add(ledPanel);

		anaPanel = new ANAPanel(localStrings);
		module.addPropertyChangeListener(anaPanel);
		anaPanel.setLocation(5,120);
		add(anaPanel);
		getComm().addPropertyChangeListener(this);


	}

	public void start() {

		super.start();
		//start a new thread to prepare variable monitors
		helper  = new Launch(this, localStrings);
		// As a daemon, the thread does not keep the JVM running on its own.
		helper.setDaemon(true);
		helper.start();
		paint(getGraphics());

	}

	public void stop() {

		// The thread that builds and registers the monitors is waited for, so that they are all
		// there to deregister, or none when it found no connection.
		try {
			helper.join();
		} catch (InterruptedException e) {
		}
		anaPanel.clearPanel();
		// states stays null when the thread found no connection, which skips both loops.
		for (int i=0; states != null && i<states.length; i++) {
			inputValues[i].deregister();
			if (outputValues[i]!=null) outputValues[i].deregister();
		}
		for (int i=0; states != null && i<states.length; i++) {
			states[i].deregister();
		}
		if (plcState != null)
			plcState.deregister();

		super.stop();
	}


	//check type of all channels (by looking for input udt of each channel)
	public void setModuleType(int rack, int slot)
	{
		// Reads one word at %IW rack.slot.channel.3 for each channel. A successful read marks the
		// channel as input and any exception marks it as output. For example, with rack 0 and slot
		// 2, channel 1 reads %IW0.2.1.3.
		GetNumber distribution = new GetNumber(getComm().getServer());
		distribution.setDatatype((short)4);
		// With zero channels the array is empty and the loop does nothing.
		moduleType = new int[nbChannels];
		for(int channel=0; channel<nbChannels; channel++) {
			distribution.setAddress("%IW" + rack + "." + slot + "." + channel + ".3");
			distribution.setQuantity((short)1);
			try {
				distribution.readValues();
				System.out.println("Channel #" + channel + " is Input");
				moduleType[channel] = ANAPanel.MODULE_TYPE_INPUT;
			}
			catch (Exception e) {
				System.out.println("Channel #" + channel + " is Output");
				moduleType[channel] = ANAPanel.MODULE_TYPE_OUTPUT;
			}
		}

	}

	public void setNumberChannel(int rack, int slot,String address)
	{

		// Counts channels by reading %MW rack.slot.i.2 for i from 0 up to 31 and stopping at the
		// first read that throws. If reads succeed for 0 to 7 and fail at 8, the break leaves i at
		// 8. If all 32 reads succeed, the loop ends with i at 32.
		GetNumber distribution = new GetNumber(getComm().getServer());
		distribution.setDatatype((short)4);
	        short i = 0;
		for (i=0;i<32;i++) {
			distribution.setAddress("%MW" + rack + "." + slot + "." + i + ".2");
			distribution.setQuantity((short)1);
			try {
				distribution.readValues();
			}
			catch (Exception e) {
				break;
			}
		}
		nbChannels = i;
	}

	static class Launch extends Thread {

		SysDiagStrings strings;
		final ANAApplet applet;

		Launch(ANAApplet applet,SysDiagStrings s) {
			this.applet = applet;
			strings = s;

		}

	public void run() {
			// The back button stays disabled while monitors are built and is enabled again only at
			// the end of the connected branch.
			applet.disableBackButton();

			applet.anaPanel.title.setFont(DefaultFont.bold12);
			applet.anaPanel.title.setForeground(Color.red);
			applet.anaPanel.title.setText(strings.getString("ANA_PNLWAIT_LBL"));

			if (applet.getComm().isConnected()) {
				applet.nbChannels = 0;
				applet.setNumberChannel(applet.rack,applet.slot,"");
				applet.setModuleType(applet.rack,applet.slot);
				// Every channel gets an input monitor of two words. The panel takes word 0 as the
				// value and bit 1 of word 1 as the forced flag.
				applet.inputValues = new MonitorAnalogicChannel[applet.nbChannels];
				for(int channel=0; channel<applet.nbChannels; channel++) {
					applet.inputValues[channel] = new MonitorAnalogicChannel(applet.getComm());
					applet.inputValues[channel].setBaseIndex(true,applet.rack,applet.slot,String.valueOf(channel));
					applet.inputValues[channel].setQuantity((short)2,true);
					applet.inputValues[channel].setDatatype((short)4);
				}
				applet.outputValues = new MonitorAnalogicChannel[applet.nbChannels];
				for(int channel=0; channel<applet.nbChannels; channel++) {
					if (applet.moduleType[channel] == ANAPanel.MODULE_TYPE_OUTPUT) {
						applet.outputValues[channel] = new MonitorAnalogicChannel(applet.getComm());
						applet.outputValues[channel].setBaseIndex(false,applet.rack,applet.slot,String.valueOf(channel));
						applet.outputValues[channel].setQuantity((short)1);
						applet.outputValues[channel].setDatatype((short)4);
					}
					else {
						applet.outputValues[channel] = null;
					}
				}


				applet.states = new MonitorVariable[applet.nbChannels];
				for(int channel=0; channel<applet.states.length; channel++) {
					applet.states[channel] = new MonitorVariable(applet.getComm());
					applet.states[channel].setBaseIndex(applet.rack,applet.slot,channel + ".2");
					applet.states[channel].setQuantity((short)1);
				}
				applet.plcState = new MonitorNumber(applet.getComm().getAdaptor());
				applet.plcState.setDatatype((short)1);
				applet.plcState.setQuantity((short)1);
				applet.plcState.setAddress("%S12");


				// moduleType and the monitors reach the panel before any monitor is registered, so
				// the panel's arrays are set before the first change event can arrive.
				applet.anaPanel.setModuleType(applet.moduleType);
				applet.anaPanel.setMonitors(applet.inputValues,applet.outputValues,applet.states,applet.plcState);
				for(int channel=0; channel<applet.nbChannels; channel++) {
					applet.inputValues[channel].register();
					if (applet.outputValues[channel] != null) applet.outputValues[channel].register();

					applet.states[channel].register();
				}
				applet.plcState.register();

				applet.anaPanel.title.setFont(DefaultFont.bold14);
				applet.anaPanel.title.setForeground(Color.black);
				applet.anaPanel.title.setText(strings.getString("ANA_PNLTITLE_LBL"));
				applet.enableBackButton();

			}
		}

	}


}
