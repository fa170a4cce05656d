/* Small working replacement of the maker's base-library class ButtonHandler: only the members this program calls. */
package gui.util.buttonhandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Buttons of which one at a time is selected, known by their index in the order added.
 */
public class ButtonHandler {

	private ButtonGroup group = new ButtonGroup();
	private List<AbstractButton> buttons = new ArrayList<AbstractButton>();

	public void add(AbstractButton[] b) {
		for (AbstractButton button : b) {
			group.add(button);
			buttons.add(button);
		}
	}

	public void setSelectedButton(AbstractButton b) {
		b.setSelected(true);
	}

	/**
	 * -1 selects none.
	 */
	public void setSelectedButton(int index) {
		if (index < 0) {
			group.clearSelection();
		} else {
			buttons.get(index).setSelected(true);
		}
	}

	/**
	 * The index of the selected button, -1 when none is.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}
}
