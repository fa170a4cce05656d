/* Small working replacement of the maker's base-library class AnchorPercentLayout: only the members this program calls. */
package gui.layout.percent2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Places components horizontally by pixel and percent anchors (see APConstraint), with their
 * preferred heights. A component with a top is that many pixels below the top; one without is
 * right below the last component added with a top, so such components share a row.
 */
public class AnchorPercentLayout implements LayoutManager2 {

	private Map<Component, APConstraint> constraints = new LinkedHashMap<Component, APConstraint>();

	@Override
	public void addLayoutComponent(Component comp, Object c) {
		constraints.put(comp, (APConstraint) c);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		layout(parent, true);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int w = 0;
		for (Map.Entry<Component, APConstraint> e : constraints.entrySet()) {
			APConstraint k = e.getValue();
			int n = e.getKey().getPreferredSize().width + value(k.left) + value(k.right);
			int percent = (k.rightPercent != null ? k.rightPercent : 100) - value(k.leftPercent);
			w = Math.max(w, n * 100 / Math.max(1, percent));
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, layout(parent, false) + in.top + in.bottom);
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

	private static int value(Integer i) {
		return i != null ? i : 0;
	}

	/**
	 * Goes through the components in the order added, placing them when place is true; returns the
	 * height they need.
	 */
	private int layout(Container parent, boolean place) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int row = 0, height = 0;
		for (Map.Entry<Component, APConstraint> e : constraints.entrySet()) {
			APConstraint k = e.getValue();
			Dimension p = e.getKey().getPreferredSize();
			int y = row;
			if (k.top != null) {
				y = k.top;
				row = y + p.height;
			}
			height = Math.max(height, y + p.height);
			if (place) {
				boolean hasLeft = k.left != null || k.leftPercent != null;
				boolean hasRight = k.right != null || k.rightPercent != null;
				int l = w * value(k.leftPercent) / 100 + value(k.left);
				int r = (k.rightPercent != null ? w * k.rightPercent / 100 : w) - value(k.right);
				if (!hasLeft) {
					l = hasRight ? r - p.width : 0;
				}
				if (!hasRight) {
					r = l + p.width;
				}
				e.getKey().setBounds(in.left + l, in.top + y, r - l, p.height);
			}
		}
		return height;
	}
}
