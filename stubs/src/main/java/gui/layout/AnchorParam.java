/* Small working replacement of the maker's base-library class AnchorParam: only the members this program calls. */
package gui.layout;

/**
 * One value of an AnchorLayoutConstraints: a distance to an edge of the container or a size, in
 * pixels.
 */
public class AnchorParam {

	final int index;
	final int value;

	private AnchorParam(int index, int value) {
		this.index = index;
		this.value = value;
	}

	public static AnchorParam left(int px) {
		return new AnchorParam(AnchorLayoutConstraints.LEFT, px);
	}

	public static AnchorParam right(int px) {
		return new AnchorParam(AnchorLayoutConstraints.RIGHT, px);
	}

	public static AnchorParam top(int px) {
		return new AnchorParam(AnchorLayoutConstraints.TOP, px);
	}

	public static AnchorParam bottom(int px) {
		return new AnchorParam(AnchorLayoutConstraints.BOTTOM, px);
	}

	public static AnchorParam width(int px) {
		return new AnchorParam(AnchorLayoutConstraints.WIDTH, px);
	}

	public static AnchorParam height(int px) {
		return new AnchorParam(AnchorLayoutConstraints.HEIGHT, px);
	}
}
