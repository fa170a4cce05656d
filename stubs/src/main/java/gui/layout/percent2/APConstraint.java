/* Small working replacement of the maker's base-library class APConstraint: only the members this program calls. */
package gui.layout.percent2;

/**
 * Where AnchorPercentLayout puts one component; built by chaining, e.g.
 * {@code APConstraint.constraint().left(5).rightPercent(50).top(10)}. Unset values are null.
 */
public class APConstraint {

	Integer left, right, top, leftPercent, rightPercent;

	public static APConstraint constraint() {
		return new APConstraint();
	}

	/**
	 * Left edge this many pixels right of the left edge, or of the leftPercent line when set.
	 */
	public APConstraint left(int px) {
		left = px;
		return this;
	}

	/**
	 * Right edge this many pixels left of the right edge, or of the rightPercent line when set.
	 */
	public APConstraint right(int px) {
		right = px;
		return this;
	}

	public APConstraint top(int px) {
		top = px;
		return this;
	}

	public APConstraint leftPercent(int percent) {
		leftPercent = percent;
		return this;
	}

	public APConstraint rightPercent(int percent) {
		rightPercent = percent;
		return this;
	}
}
