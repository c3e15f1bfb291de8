/*
 * Replacement of the Thinlet toolkit, written from its callers in this project: a view is an
 * XML file turned into AWT components (Swing labels and buttons, which AWT lacks icons and
 * tooltips for), found by name, and a button's action calls a public method of the Thinlet.
 */
package thinlet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A container filled with components parsed from XML views.
 * Elements: <code>panel</code> (<code>columns</code>: a grid of that many columns, none: one
 * row), <code>label</code> and <code>button</code> (<code>action</code>). Every element may have
 * <code>name</code>, <code>text</code>, <code>tooltip</code> (not shown by a panel),
 * <code>width</code>, <code>height</code>, <code>colspan</code> and <code>background</code>
 * (#rrggbb).
 */
public class Thinlet extends Container {

	private static final long serialVersionUID = 1L;

	private ResourceBundle bundle;

	public Thinlet() {
		setLayout(new BorderLayout());
	}

	/**
	 * Parses a view read beside the runtime class (or at an absolute resource path).
	 * @return the root component
	 */
	public Object parse(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException(path);
		try {
			return create(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(in).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(path + ": " + e);
		} finally {
			in.close();
		}
	}

	private Component create(Element e) throws IOException {
		String tag = e.getTagName();
		Component c;
		if ("panel".equals(tag)) {
			Panel panel = new Panel(new GridBagLayout());
			int columns = number(e, "columns", 0);
			int x = 0, y = 0;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element ce = (Element) n;
				int span = number(ce, "colspan", 1);
				if (columns > 0 && x > 0 && x + span > columns) {
					x = 0;
					y++;
				}
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridx = x;
				gc.gridy = y;
				gc.gridwidth = span;
				gc.anchor = GridBagConstraints.NORTHWEST;
				gc.insets = new Insets(2, 4, 2, 4);
				panel.add(create(ce), gc);
				x += span;
			}
			// the last column and the last row take the room left, so the grid stays top left
			GridBagLayout layout = (GridBagLayout) panel.getLayout();
			for (int i = 0; i < panel.getComponentCount(); i++) {
				GridBagConstraints gc = layout.getConstraints(panel.getComponent(i));
				if (gc.gridx + gc.gridwidth == columns
					|| (columns == 0 && i == panel.getComponentCount() - 1))
					gc.weightx = 1;
				if (gc.gridy == y)
					gc.weighty = 1;
				layout.setConstraints(panel.getComponent(i), gc);
			}
			c = panel;
		} else if ("label".equals(tag)) {
			c = new JLabel(caption(e.getAttribute("text")));
		} else if ("button".equals(tag)) {
			JButton button = new JButton(caption(e.getAttribute("text")));
			final String action = e.getAttribute("action");
			if (action.length() > 0)
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						try {
							Thinlet.this.getClass().getMethod(action).invoke(Thinlet.this);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			c = button;
		} else
			throw new IOException("unknown element " + tag);

		if (e.hasAttribute("name"))
			c.setName(e.getAttribute("name"));
		if (e.hasAttribute("tooltip") && c instanceof JComponent)
			((JComponent) c).setToolTipText(caption(e.getAttribute("tooltip")));
		if (e.hasAttribute("background")) {
			c.setBackground(Color.decode(e.getAttribute("background")));
			if (c instanceof JComponent)
				((JComponent) c).setOpaque(true);
		}
		if (e.hasAttribute("width") || e.hasAttribute("height")) {
			Dimension d = c.getPreferredSize();
			d = new Dimension(number(e, "width", d.width), number(e, "height", d.height));
			c.setPreferredSize(d);
			c.setMinimumSize(d);
		}
		return c;
	}

	private int number(Element e, String attribute, int none) {
		return e.hasAttribute(attribute) ? Integer.parseInt(e.getAttribute(attribute)) : none;
	}

	/** The bundle's text if the given text is one of its keys. */
	private String caption(String text) {
		return (bundle != null && bundle.containsKey(text)) ? bundle.getString(text) : text;
	}

	/** Adds a parsed component; it fills this Thinlet. */
	public void add(Object component) {
		add((Component) component, BorderLayout.CENTER);
	}

	/** The component of that name in the whole tree, or null. */
	public Object find(String name) {
		return find(this, name);
	}

	/** The component of that name within the given one (itself included), or null. */
	public Object find(Object component, String name) {
		Component c = (Component) component;
		if (name.equals(c.getName()))
			return c;
		if (c instanceof Container) {
			Container container = (Container) c;
			for (int i = 0; i < container.getComponentCount(); i++) {
				Object found = find(container.getComponent(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Sets the "text" or the "tooltip" of a label or a button. */
	public void setString(Object component, String key, String value) {
		if ("tooltip".equals(key))
			((JComponent) component).setToolTipText(value);
		else if (component instanceof JLabel)
			((JLabel) component).setText(value);
		else
			((AbstractButton) component).setText(value);
	}

	/** Sets whether a component is "enabled". */
	public void setBoolean(Object component, String key, boolean value) {
		((Component) component).setEnabled(value);
	}

	/** Sets the "icon" of a label or a button (null: none). */
	public void setIcon(Object component, String key, Image icon) {
		ImageIcon imageIcon = (icon == null) ? null : new ImageIcon(icon);
		if (component instanceof JLabel)
			((JLabel) component).setIcon(imageIcon);
		else
			((AbstractButton) component).setIcon(imageIcon);
	}

	/**
	 * Sets the bundle whose keys, as texts and tooltips of the views parsed next, are replaced
	 * by its texts.
	 */
	public void setResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}
}
