/* Small working replacement of the maker's base-library class PercentageLayout: only the members this program calls. */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component in a cell given in percent of the container.
 */
public class PercentageLayout implements LayoutManager2 {

	private Map<Component, Rectangle> cells = new HashMap<Component, Rectangle>();

	/**
	 * A cell at x, y (percent of the width and height) that is width and height percent large.
	 */
	public static Rectangle constraints(int x, int y, int width, int height) {
		return new Rectangle(x, y, width, height);
	}

	@Override
	public void addLayoutComponent(Component comp, Object c) {
		cells.put(comp, (Rectangle) c);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cells.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			Rectangle r = cells.get(c);
			int x = w * r.x / 100;
			int y = h * r.y / 100;
			// both edges rounded the same way, so neighbouring cells leave no gap
			c.setBounds(in.left + x, in.top + y, w * (r.x + r.width) / 100 - x, h * (r.y + r.height) / 100 - y);
		}
	}

	/**
	 * Large enough that every cell gets the preferred size of its component.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Rectangle r = cells.get(c);
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width * 100 / Math.max(1, r.width));
			h = Math.max(h, d.height * 100 / Math.max(1, r.height));
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
