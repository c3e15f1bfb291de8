/*
 * Shows a rack number with two clickable arrows beside it, and reports each click to
 * property-change listeners. The panel uses a null layout, so setBounds puts a fixed-size
 * NumberPanel on the right and splits the rest into an upper and a lower arrow panel. Pressing the
 * upper arrow lowers the shared _rack field by one and fires "UP". Pressing the lower arrow raises
 * it by one and fires "DOWN". Each event carries the new value, and the displayed number is
 * updated first. setStyle decides which arrows are visible.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.common.NumberPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class RackNumberPanel extends Panel{
  /**
   * The inner arrow panels fire through this object directly. They pass a null old value, so
   * PropertyChangeSupport never drops an event as unchanged.
   */
  private  PropertyChangeSupport support=new PropertyChangeSupport(this);
  final static public short TOP = 0;
  final static public short MIDDLE = 1;
  final static public short BOTTOM = 2;
  protected Font insideFont=new Font("Arial Unicode MS",Font.BOLD,12);

  /**
   * The number box keeps this fixed size, and both arrow panels get whatever width is left to its
   * left.
   */
  protected Dimension  rnDim=new Dimension(25,25);
  protected Dimension d;
  protected NumberPanel numberPanel;
  protected int width,height;
  protected short style = TOP;
  protected boolean pressed;

  private UpPanel upP = new UpPanel(this);
  private BottomPanel bottomP = new BottomPanel(this);
  private int _rack;

  /**
   * The label is the starting rack number and is held in _rack, which the arrow panels change
   * directly. Because the layout is null, the children have no size until setBounds runs.
   */
  public RackNumberPanel(int label){

    _rack=label;
    setLayout(null);
    numberPanel= new NumberPanel(label);
    numberPanel.setFont(insideFont);
	upP = new UpPanel(this);
    bottomP = new BottomPanel(this);
	add(numberPanel);
    add(upP);
    add(bottomP);
    validate();
    repaint();
  }

  /**
   * TOP shows only the upper arrow, BOTTOM shows only the lower arrow, and MIDDLE shows both. Any
   * other value is stored but leaves the current visibility unchanged.
   */
  public void setStyle(short newStyle){
    style = newStyle;
    switch (style){
    case TOP :
      upP.setVisible(true);
      bottomP.setVisible(false);
      break;
    case MIDDLE :
      bottomP.setVisible(true);
      upP.setVisible(true);
      break;
    case BOTTOM :
      bottomP.setVisible(true);
      upP.setVisible(false);
      break;
    }
  }

/**
 * For a 60x40 panel, the number box goes to (35,7) with size 25x25. The upper arrow covers
 * (0,0,35,20) and the lower arrow covers (0,20,35,20), so the two arrows meet at the vertical
 * centre of the box.
 */
public void setBounds(int x,int y,int newWidth,int newHeight){
    super.setBounds(x,y,newWidth,newHeight);
    width=newWidth;
    height=newHeight;
    numberPanel.setBounds(width-rnDim.width,(height-rnDim.height)/2,rnDim.width,rnDim.height);
    upP.setBounds(0,0,width-rnDim.width,(height)/2);
    bottomP.setBounds(0, height/2, width-rnDim.width,height/2);
 }
  public void addPropertyChangeListener( PropertyChangeListener listener ){
      support.addPropertyChangeListener(listener);
   }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    support.removePropertyChangeListener(listener);
  }

/**
 * The upper arrow of the control. It is static, so it reaches the owner's number, counter and
 * listeners only through the reference given to its constructor.
 */
private static class UpPanel extends Panel{
  private boolean pressed , inside;
  private ActionListener actionListener;
  final RackNumberPanel rackNumberPanel;

  public UpPanel(RackNumberPanel owner){
    rackNumberPanel = owner ;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * Draws a line along the bottom edge from the right side to the centre, then a line up to the
   * top. While the pointer is inside, the upright line turns red and a small arrowhead is filled
   * at its top.
   */
  public void paint(Graphics g){
    int x1,y1,x2,y2;
    x1= getSize().width;
    y1= getSize().height;
    x2 = x1/2;
    y2 = y1;
    g.setColor(Color.black);
    g.drawLine(x1,y1-1,x2,y2-1);
	if(inside)
	  g.setColor(Color.red);
    g.drawLine(x2, y2, x2, 0);
    if (inside){
      Polygon pol = new Polygon();
      pol.addPoint(x2,0);
      pol.addPoint(x2+4,5);
      pol.addPoint(x2-3,5);
      g.fillPolygon(pol);
    }
  }

  /**
   * The count changes on press, not on release, so each press fires one "UP" event with the
   * lowered number. Release only clears the pressed flag. Calling super keeps delivery to any
   * registered mouse listeners.
   */
  public void processMouseEvent(MouseEvent e){
    switch (e.getID()){
    case MouseEvent.MOUSE_PRESSED :
      pressed=true;
      rackNumberPanel._rack--;
      rackNumberPanel.numberPanel.setNumber(rackNumberPanel._rack);
      Integer rackValue = new Integer(rackNumberPanel._rack);
      rackNumberPanel.support.firePropertyChange("UP",null, rackValue);
      repaint();
      break;
    case MouseEvent.MOUSE_RELEASED :
      if (pressed){
        pressed=false;
        repaint();
      }
      break;
    case MouseEvent.MOUSE_ENTERED :
	  inside = true;
      repaint();
      break;
	case MouseEvent.MOUSE_EXITED : 
      if(inside){
          inside = false;
          repaint();
      }
      break;
    }
    super.processMouseEvent(e);
  }
} // end of  up Panel


  /**
   * Mirror of the upper arrow: it sits in the lower half and raises the rack number instead of
   * lowering it.
   */
  private static class BottomPanel extends Panel{
    private boolean pressed, inside;
    private ActionListener actionListener;
    final RackNumberPanel rackNumberPanel;

    public BottomPanel(RackNumberPanel owner){
        rackNumberPanel = owner ;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
      }

    /**
     * Draws a line along the top edge from the right side to the centre, then a line down to the
     * bottom. While the pointer is inside, a red arrowhead points down at the bottom.
     */
    public void paint(Graphics g){
      int x1,y1,x2,y2;
      x1   = getSize().width;
      y1  = 0;
      x2 = x1/2;
      y2 = y1;
      g.setColor(Color.black);
      g.drawLine(x1,y1,x2,y2);
      if(inside)
	  g.setColor(Color.red);
      g.drawLine(x2, y2, x2, getSize().height);
      if(inside){
	  Polygon pol = new Polygon();
	  y2 = getSize().height;
	  pol.addPoint(x2,y2);
	  pol.addPoint(x2+4,y2-5);
	  pol.addPoint(x2-3,y2-5);
	  g.fillPolygon(pol);
      }   
    }
    
    /**
     * On press, _rack goes up by one and a "DOWN" event carries the new value. Unlike the upper
     * arrow, this then invalidates and repaints the whole owner panel, not just this arrow.
     */
    public void processMouseEvent(MouseEvent e){
      switch (e.getID()){
	case MouseEvent.MOUSE_PRESSED : 
        pressed=true;
        rackNumberPanel._rack++;
        rackNumberPanel.numberPanel.setNumber(rackNumberPanel._rack);
        Integer rackValue = new Integer(rackNumberPanel._rack);
        rackNumberPanel.support.firePropertyChange("DOWN", null, rackValue);
        rackNumberPanel.invalidate();
        rackNumberPanel.repaint();
        break;
      case MouseEvent.MOUSE_RELEASED : 
        if(pressed){
            pressed=false;
            repaint();
        }
        break;
      case MouseEvent.MOUSE_ENTERED :
	  inside = true;
        repaint();
        break;
      case MouseEvent.MOUSE_EXITED :
        if(inside){
            inside = false;
            repaint();
        }
        break;
        }
      super.processMouseEvent(e);
    }
}// end of class bottomPanel
}
