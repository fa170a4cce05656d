/* Small working replacement of the maker's base-library class AnchorLayoutConstraints: only the members this program calls. */
package gui.layout;

/**
 * Where AnchorLayout puts one component. Unset values are null; the x axis uses LEFT, RIGHT and
 * WIDTH, the y axis TOP, BOTTOM and HEIGHT (index of the x value + 1).
 */
public class AnchorLayoutConstraints {

	static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, WIDTH = 4, HEIGHT = 5;

	final Integer[] values = new Integer[6];

	/**
	 * That size at the top left of the container.
	 */
	public static AnchorLayoutConstraints getBySize(int width, int height) {
		return AnchorLayout.getConstraints(AnchorParam.width(width), AnchorParam.height(height));
	}
}
