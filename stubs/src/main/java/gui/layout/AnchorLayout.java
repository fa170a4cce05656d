/* Small working replacement of the maker's base-library class AnchorLayout: only the members this program calls. */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Anchors each component by distances to the container's edges. On an axis with both edges the
 * component stretches; with one edge it keeps its given or preferred size at that edge; with none
 * it sits at 0 of that axis.
 */
public class AnchorLayout implements LayoutManager2 {

	private Map<Component, AnchorLayoutConstraints> constraints = new HashMap<Component, AnchorLayoutConstraints>();

	public static AnchorLayoutConstraints getConstraints(AnchorParam... params) {
		AnchorLayoutConstraints c = new AnchorLayoutConstraints();
		for (AnchorParam p : params) {
			c.values[p.index] = p.value;
		}
		return c;
	}

	public static AnchorLayoutConstraints getConstraintsByBorder(int top, int left, int bottom, int right) {
		return getConstraints(AnchorParam.top(top), AnchorParam.left(left), AnchorParam.bottom(bottom),
				AnchorParam.right(right));
	}

	@Override
	public void addLayoutComponent(Component comp, Object c) {
		constraints.put(comp, (AnchorLayoutConstraints) c);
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
		Insets in = parent.getInsets();
		int[] area = { parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom };
		for (Component c : parent.getComponents()) {
			Integer[] v = values(c);
			Dimension p = c.getPreferredSize();
			int[] pref = { p.width, p.height };
			int[] pos = new int[2];
			int[] size = new int[2];
			for (int a = 0; a < 2; a++) {
				Integer lo = v[a], hi = v[a + 2];
				size[a] = v[a + 4] != null ? v[a + 4] : pref[a];
				if (lo != null && hi != null) {
					size[a] = area[a] - lo - hi;
				}
				pos[a] = lo != null ? lo : hi != null ? area[a] - hi - size[a] : 0;
			}
			c.setBounds(in.left + pos[0], in.top + pos[1], size[0], size[1]);
		}
	}

	/**
	 * The distances plus the given or the preferred size of every component; components
	 * at the start and at the end of an axis side by side.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// per axis: anchored at the start (or nowhere), at the end, at both edges
		int[][] need = new int[2][3];
		for (Component c : parent.getComponents()) {
			Integer[] v = values(c);
			Dimension d = c.getPreferredSize();
			int[] own = { d.width, d.height };
			for (int a = 0; a < 2; a++) {
				int n = (v[a + 4] != null ? v[a + 4] : own[a]) + (v[a] != null ? v[a] : 0)
						+ (v[a + 2] != null ? v[a + 2] : 0);
				int k = v[a + 2] == null ? 0 : v[a] == null ? 1 : 2;
				need[a][k] = Math.max(need[a][k], n);
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(Math.max(need[0][0] + need[0][1], need[0][2]) + in.left + in.right,
				Math.max(need[1][0] + need[1][1], need[1][2]) + in.top + in.bottom);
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

	private Integer[] values(Component c) {
		AnchorLayoutConstraints k = constraints.get(c);
		return k == null ? new Integer[6] : k.values;
	}
}
